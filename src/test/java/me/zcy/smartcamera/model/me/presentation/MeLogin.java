package me.zcy.smartcamera.model.me.presentation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.UserInfo;
import me.zcy.smartcamera.login.data.repository.LoginRepositoryImpl;
import me.zcy.smartcamera.module.user.data.repository.UserRepositoryImpl;
import stubs.server.StandInServer;

/** The me screens' tests: a login against the server stand-in, and waiting on the main looper. */
public class MeLogin {

    /** SMS login (the session goes to the store); the name then carries "###saasId" as the CRM step leaves it */
    public static UserInfo login(String phone) {
        LoginRepositoryImpl login = new LoginRepositoryImpl();
        login.checkSmsCode(phone).blockingFirst();
        UserInfo info = login.login(phone, StandInServer.get().smsCode(phone), 1).blockingFirst();
        UserRequest request = new UserRequest();
        request.setId(info.getUserId());
        request.setName(info.getUser().getName().split("###")[0] + "###42");
        UserRepositoryImpl users = new UserRepositoryImpl();
        users.updateUser(request).blockingFirst();
        return users.getUserInfo(info.getUserId()).blockingFirst();
    }

    /**
     * The H5 screen is the h5 helper's and not in this build yet: its route points at a plain
     * activity here, so a test sees the navigation (path and extras) that the Me screens start.
     */
    @SuppressWarnings("unchecked")
    public static void routeH5() throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        java.lang.reflect.Field routes = warehouse.getDeclaredField("routes");
        routes.setAccessible(true);
        java.util.Map<String, RouteMeta> map = (java.util.Map<String, RouteMeta>) routes.get(null);
        if (!map.containsKey("/web/h5")) {
            try {
                Class.forName("me.zcy.smartcamera.model.web.presentation.H5Activity");
            } catch (ClassNotFoundException notYet) {
                map.put("/web/h5", RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/web/h5", "web", -1, Integer.MIN_VALUE));
            }
        }
    }

    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}

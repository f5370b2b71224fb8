/*
 * Test helpers that log a user in against StandInServer, add family members and detection records
 * over HTTP, and report where the app navigated next. login() also calls watchLostRoutes(), which
 * registers Lost with ARouter as its DegradeService. From then on, postcards for unregistered
 * paths land in the static LOST list, which navigated() drains oldest first. So navigated() sees
 * lost routes only after a login() in the same test. Both waitFor() and navigated() work by idling
 * the Robolectric main looper between short real sleeps.
 */
package me.zcy.smartcamera.model.record.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.domain.smartcamera.domain.response.UserInfo;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.login.data.repository.LoginRepositoryImpl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StandInServer;

/** Login, members and records on the server stand-in, and where the app navigated next (test menu and records). */
public class MenuTestSupport {

    /** postcards ARouter could not route: screens of other areas not in the build yet */
    static final List<Postcard> LOST = new ArrayList<>();

    /**
     * Registered by watchLostRoutes(). Each postcard ARouter reports as lost is appended to LOST,
     * in the order it arrives.
     */
    public static class Lost implements DegradeService {
        @Override
        public void onLost(Context context, Postcard postcard) {
            LOST.add(postcard);
        }

        @Override
        public void init(Context context) {
        }
    }

    /**
     * Logs in like the SMS screen: checkSmsCode first, then login with the code StandInServer
     * holds for that phone. Each call is blocked to its first value, so the method is synchronous.
     * The lost-route hook is installed afterwards and starts empty.
     */
    public static UserInfo login(String phone) {
        LoginRepositoryImpl login = new LoginRepositoryImpl();
        login.checkSmsCode(phone).blockingFirst();
        UserInfo info = login.login(phone, StandInServer.get().smsCode(phone), 1).blockingFirst();
        watchLostRoutes();
        return info;
    }

    /**
     * Saves a family member for owner through /mobile/family/save, authorised by the owner's jwt
     * header, and returns the new member's id read from data.id of the JSON reply.
     */
    public static String addMember(UserInfo owner, String name, String gender) throws Exception {
        RequestBody body = new FormBody.Builder().add("owerId", owner.getUserId()).add("nickName", name)
                .add("gender", gender).add("realtion", "2").add("relationName", name).build();
        try (Response response = call(new Request.Builder().url(ServerApi.BASE_URL + "/mobile/family/save")
                .header("jwt", owner.getJwt()).post(body).build())) {
            String json = response.body().string();
            return com.alibaba.fastjson.JSON.parseObject(json).getJSONObject("data").getString("id");
        }
    }

    /** a detection upload of that member and test, as the scan screens make it */
    public static void addRecords(String familyId, int code, int count) throws Exception {
        // Uploads count records one after another; a count of zero or less sends nothing. Each
        // upload carries a three-byte file part named strip.png and sends no jwt header.
        for (int i = 0; i < count; i++) {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("familyid", familyId)
                    .addFormDataPart("detection_code", String.valueOf(code))
                    .addFormDataPart("files", "strip.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                    .build();
            try (Response response = call(new Request.Builder()
                    .url(ServerApi.BASE_URL + "/mobile/detection/saveDetection").post(body).build())) {
                // The first unsuccessful status fails the test; try-with-resources closes each
                // response either way.
                assertTrue(response.isSuccessful());
            }
        }
    }

    private static Response call(Request request) throws Exception {
        // Each call builds a new client and runs the request synchronously; the caller must close
        // the returned response.
        return new OkHttpClient().newCall(request).execute();
    }

    /** Runs the main looper at least once first, so a click's debounce (ButterKnife) is over on return. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is real wall-clock time, ten seconds from now, and it is checked before
        // each pass. fail() throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The real sleep gives background threads time to post their results to the main
            // looper before the condition is read again.
            Thread.sleep(10);
        } while (!condition.getAsBoolean());
    }

    /**
     * The extras of the next ARouter navigation to path: the activity started for it, or, while that
     * route's screen is not in the build, the postcard ARouter lost.
     */
    public static Bundle navigated(Activity from, String path) throws InterruptedException {
        // Resolving the route first decides what to wait for. completion() fills in the
        // destination class, or it throws when the path is not registered, in which case expected
        // is null and only LOST is watched.
        Postcard expected = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(expected);
        } catch (NoRouteFoundException e) {
            expected = null;
        }
        // At most 500 passes of at least 10 ms each, so about five seconds or more before fail().
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (expected == null && !LOST.isEmpty()) {
                // The oldest lost postcard is consumed, so a later call sees the next one.
                Postcard lost = LOST.remove(0);
                assertEquals(path, lost.getPath());
                return lost.getExtras();
            }
            // The start may be recorded on the activity or on the application, depending on which
            // context started it, so both are checked.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (expected != null && next != null) {
                assertEquals(expected.getDestination().getName(), next.getComponent().getClassName());
                return next.getExtras();
            }
            Thread.sleep(10);
        }
        // fail() throws, so the return below is never reached.
        fail("no navigation to " + path);
        return null;
    }

    /** hands ARouter's lost postcards to Lost (ARouter asks for a DegradeService when a route is missing) */
    @SuppressWarnings("unchecked")
    private static void watchLostRoutes() {
        // LOST is static and shared across tests; clearing it keeps postcards from an earlier test
        // out of this one.
        LOST.clear();
        try {
            // Warehouse holds ARouter's route tables in static fields. providersIndex maps a
            // provider interface name to its route, and routes maps a path to its route. With both
            // entries, a DegradeService lookup resolves to Lost.
            Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, Lost.class, "/menutest/lost", "menutest", null, -1, Integer.MIN_VALUE);
            java.lang.reflect.Field index = warehouse.getDeclaredField("providersIndex");
            java.lang.reflect.Field routes = warehouse.getDeclaredField("routes");
            index.setAccessible(true);
            routes.setAccessible(true);
            ((Map<String, RouteMeta>) index.get(null)).put(DegradeService.class.getName(), meta);
            ((Map<String, RouteMeta>) routes.get(null)).put(meta.getPath(), meta);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Looking the service up now confirms both entries work, and lets ARouter create its Lost
        // instance before any navigation misses a route.
        assertNotNull(ARouter.getInstance().navigation(DegradeService.class));
    }
}

/*
 * Robolectric tests of SetActivity, PriSetActivity's permission rows and MeMenuAdapter's click on
 * a menu entry. SetActivity is opened through Navigation.navigateSet, the same route the Me page
 * uses, and built from the started intent. The test object itself subscribes to EventBus, and
 * onEvent collects each MessageEvent message in events so the screen's broadcasts can be checked.
 * Each register is paired with an unregister in a finally block, so a failing assert does not
 * leave the instance subscribed. Server-side effects are checked by reading the user back through
 * UserRepositoryImpl after MeLogin.login has set up the session.
 */
package me.zcy.smartcamera.model.me.presentation;

import static me.zcy.smartcamera.model.me.presentation.MeLogin.await;
import static me.zcy.smartcamera.model.me.presentation.MeLogin.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhengsr.skinlib.f_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import me.domain.smartcamera.domain.response.MeMenuBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.UserDetectionType;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.domain.smartcamera.rxretrofit.exception.ServerException;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.adapter.MeMenuAdapter;
import me.zcy.smartcamera.module.user.data.repository.UserRepositoryImpl;
import zuo.biao.library.e.q;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /**
     * Messages seen by onEvent in posting order; checks use contains, so unrelated events do not
     * affect them.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * EventBus finds this method by the annotation and calls it for each MessageEvent posted while
     * this instance is registered.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    /** the settings screen as the Me page opens it (route /main/set with the user) */
    private SetActivity openSettings(UserInfo info) throws InterruptedException {
        // navigateSet starts an intent instead of creating the activity; nextStarted polls for it,
        // so the user extra arrives as the route packs it.
        Navigation.navigateSet(info);
        Intent intent = nextStarted();
        assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SetActivity.class, intent).setup().get();
    }

    @Test
    public void modeSwitchAndDetectionTypeAreSaved() throws Exception {
        UserInfo info = MeLogin.login("13900000101");
        SetActivity set = openSettings(info);
        // Registered only after setup, so events posted while the screen starts are not collected.
        EventBus.getDefault().register(this);
        try {
            set.findViewById(R.id.checkBox_2).performClick();
            assertEquals(1, q.j().o("USER_TYPE_SWITCH", 0));
            assertTrue(events.contains("刷新用户信息"));
            // doctor mode: the bundled skin is loaded and its colour replaces the app's
            assertTrue(f_2.g());
            assertEquals(0xFF00897B, f_2.c(R.color.colorPrimary));
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // A second SetActivity built from the same intent, so the second half starts from a
        // freshly set-up screen rather than the state the first clicks left.
        set = Robolectric.buildActivity(SetActivity.class, set.getIntent()).setup().get();
        set.findViewById(R.id.checkBox_1).performClick();
        assertEquals(0, q.j().o("USER_TYPE_SWITCH", 1));
        assertFalse(f_2.g());
        set.findViewById(R.id.checkBox_u4_2).performClick();
        assertTrue(await(() -> "10021002".equals(q.j().s("DECTION_U14_TYPE\u00a0"))));
        UserInfo after = new UserRepositoryImpl().getUserInfo(info.getUserId()).blockingFirst();
        // The server copy must hold an entry with detection code 0 and type 10021002; |= keeps the
        // flag true once any entry matches.
        boolean saved = false;
        for (UserDetectionType type : after.getUserDetectionTypeList()) {
            saved |= type.getDetectionCode() == 0 && "10021002".equals(type.getDetectionType());
        }
        assertTrue(saved);

        // the user, detection types and all, goes to the next screen in a parcel
        Navigation.navigateSet(after);
        // Writing the started intent to a Parcel and reading it back puts UserInfo and its
        // detection-type list through their Parcelable code, which an intent passed in memory
        // would not.
        Parcel parcel = Parcel.obtain();
        nextStarted().writeToParcel(parcel, 0);
        // The read position goes back to 0; otherwise createFromParcel would begin where writing
        // stopped.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The bundle needs a class loader that can find UserInfo when it unparcels the extra.
        delivered.setExtrasClassLoader(UserInfo.class.getClassLoader());
        UserInfo received = delivered.getParcelableExtra("user");
        assertEquals(after.getUserDetectionTypeList().size(), received.getUserDetectionTypeList().size());
    }

    @Test
    public void accountDeletionClosesTheAccountAndLogsOut() throws Exception {
        UserInfo info = MeLogin.login("13900000102");
        SetActivity set = openSettings(info);
        EventBus.getDefault().register(this);
        try {
            // cancelled: nothing is sent, the session still works
            set.findViewById(R.id.ll_logout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.cancel).performClick();
            assertFalse(set.isFinishing());
            assertNotNull(new UserRepositoryImpl().getUserInfo(info.getUserId()).blockingFirst());

            set.findViewById(R.id.ll_logout).performClick();
            // Confirming closes the account; the screen then finishes and posts the logout
            // message, and both are waited for below.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            assertTrue(await(set::isFinishing));
            assertTrue(events.contains("退出登录"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Once the account is closed, the same fetch must fail. blockingFirst rethrows a
        // RuntimeException as is and wraps a checked one, so ServerException is accepted either as
        // the exception itself or as its cause.
        try {
            new UserRepositoryImpl().getUserInfo(info.getUserId()).blockingFirst();
            fail("the closed account's session still works");
        } catch (RuntimeException e) {
            Throwable cause = e instanceof ServerException ? e : e.getCause();
            // String.valueOf(cause) becomes the failure message, showing what came back instead.
            assertTrue(String.valueOf(cause), cause instanceof ServerException);
        }
    }

    @Test
    public void permissionRowsShowGrantsAndOpenTheAppSettings() {
        // Only CAMERA is granted, so row 0 is expected to read 已开启 and the storage row 未开启.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PriSetActivity page = Robolectric.buildActivity(PriSetActivity.class).setup().get();
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        // The list is measured and laid out at 480x800 so its child views exist for getChildAt.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("已开启", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_allow)).getText().toString());
        assertEquals("存储权限", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_permission)).getText().toString());
        assertEquals("未开启", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_allow)).getText().toString());

        // A tap on the row whose permission is off is expected to open this app's system details
        // settings.
        rows.getChildAt(1).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void menuUrlWithFragmentKeepsUserIdAndJwt() throws Exception {
        // Registers a plain activity for /web/h5 when no H5 activity class is present, so the
        // adapter's navigation can start and be observed.
        MeLogin.routeH5();
        // These are the values the adapter is expected to append as userId and jwt.
        q.j().D("USERINFO_USERID", "77");
        q.j().D("JWT", "token-x");
        MeMenuAdapter adapter = new MeMenuAdapter();
        MeMenuBean.DataBean item = new MeMenuBean.DataBean();
        item.setTitle("商城");
        // The URL has both a query and a fragment: added parameters must be joined with '&' after
        // a=1 and stay before #/home for the checks below to pass.
        item.setUrl("https://shop.example/index.html?a=1#/home");
        // BaseQuickAdapter.setNewData keeps the list it is given as its data, so a mutable
        // ArrayList is passed instead of the immutable List.of result.
        adapter.setNewData(new ArrayList<>(List.of(item)));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(0, 0);
        // A layout pass creates row 0 so it can be clicked.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();

        Intent h5 = nextStarted();
        String url = h5.getStringExtra("mUrl");
        assertTrue(url, url.startsWith("https://shop.example/index.html?a=1&url="));
        assertTrue(url, url.contains("&userId=77&jwt=token-x&_="));
        assertTrue(url, url.endsWith("#/home"));
    }
}

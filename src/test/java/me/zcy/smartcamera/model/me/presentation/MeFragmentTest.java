/*
 * Robolectric tests of MeFragment hosted in a bare FragmentActivity, each starting from a
 * MeLogin.login that leaves a session and user in place. The first test follows StandInServer's
 * published menu and the fetched user into the name label and the menu adapter. It then seeds
 * files in two picture folders and the app's cache dir and checks that a click on the settings row
 * removes them. The second confirms logout through its dialog and checks that the JWT value is
 * emptied, LoginActivity is started and the host finishes. MeLogin.await idles the main looper
 * between polls so asynchronous loads can land.
 */
package me.zcy.smartcamera.model.me.presentation;

import static me.zcy.smartcamera.model.me.presentation.MeLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import me.domain.smartcamera.domain.response.UserInfo;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.domain.smartcamera.domain.response.MeMenuBean;
import me.zcy.smartcamera.model.Login.presentation.LoginActivity;
import stubs.server.StandInServer;
import zuo.biao.library.e.q;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /** the Me tab as MainActivity hosts it (MainActivity is the home helper's) */
    private static FragmentActivity showMe(MeFragment me) {
        // setup() takes the host through create, start and resume, so the fragment added next gets
        // its view at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously into the content frame, so its views can be
        // found through host.findViewById as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        return host;
    }

    @Test
    public void showsTheUserTheServerMenuAndClearsTheCache() throws Exception {
        UserInfo info = MeLogin.login("13900000301");
        // Published before the fragment exists, so the menu request made when it is shown returns
        // this entry first.
        StandInServer.get().publishMenu("健康商城", "https://mall.example/index?a=1");
        MeFragment me = new MeFragment();
        FragmentActivity host = showMe(me);
        TextView name = host.findViewById(R.id.username_tv);
        // Before onUserInfoLoaded runs, the label holds the nickName value read through q.j(), not
        // the server user's name.
        assertEquals(q.j().s("nickName"), name.getText().toString());
        BaseQuickAdapter<?, ?> menu = (BaseQuickAdapter<?, ?>) ((RecyclerView) host.findViewById(R.id.recycler_view)).getAdapter();
        // The menu loads asynchronously; await polls up to 500 times with 10 ms sleeps, about five
        // seconds, and returns false if the list stays empty.
        assertTrue(await(() -> !menu.getData().isEmpty()));
        assertEquals("健康商城", ((MeMenuBean.DataBean) menu.getData().get(0)).getTitle());

        // MeLogin stored the name with a "###42" suffix, so after this call the label shows only
        // the part before "###" and 42 is read back under USER_SAAS_ID.
        me.onUserInfoLoaded(info);
        assertEquals(info.getUser().getName().split("###")[0], name.getText().toString());
        assertEquals("42", q.j().s("USER_SAAS_ID"));

        File pictures = host.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File draw = new File(pictures, "OpenCvDraw");
        File stb = new File(pictures, "STBImage");
        File cache = MyApplication.getInstance().getDir("cache", 0);
        for (File dir : new File[]{draw, stb}) {
            // mkdirs and createNewFile both return false when the item already exists, so a
            // leftover from an earlier run fails here instead of making the deletion checks
            // meaningless.
            assertTrue(dir.mkdirs() && new File(dir, "a.png").createNewFile());
        }
        assertTrue(new File(cache, "b.bin").createNewFile());
        host.findViewById(R.id.linear_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce is let go on the main looper
        assertFalse(draw.exists());
        assertFalse(stb.exists());
        assertFalse(new File(cache, "b.bin").exists());
    }

    @Test
    public void logoutClearsTheStoreAndOpensLogin() throws Exception {
        MeLogin.login("13900000302");
        FragmentActivity host = showMe(new MeFragment());
        // The logout button opens a dialog first; the click on its textViewStart view is what
        // triggers the effects checked below.
        host.findViewById(R.id.unlogin_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewStart).performClick();
        assertEquals("", q.j().s("JWT"));
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The host finishes after starting LoginActivity, so isFinishing is polled rather than
        // read once.
        assertTrue(await(host::isFinishing));
    }
}

/*
 * Opens each web screen through the Navigation route the app uses, then drives it as its page
 * would by calling the JavaScriptBridge registered on its WebView. The static helpers turn the
 * application's next started Intent into a built activity and find a WebView's shadow and bridge.
 * Where work finishes off the main thread, the tests poll with waitFor. Covered are H5Activity,
 * GuideActivity, CustomH5Activity, the H5 fragment, GuiWebDialog and the print-dialog handoff
 * after a screenshot. The server-side effects are read back from StandInServer.
 */
package me.zcy.smartcamera.model.web.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.LanYaBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.JavaScriptBridge;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.g.c.DialogHelper;
import me.zcy.smartcamera.model.scan.presentation.ScanActivity;
import me.zcy.smartcamera.model.timer.presentation.BvActivity;
import me.zcy.smartcamera.model.timer.presentation.dialog.GuiWebDialog;
import me.zcy.smartcamera.model.web.presentation.dialog.BlueDailog;
import me.zcy.smartcamera.share.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

import zuo.biao.library.e.q;

/** The web screens, opened through their routes as the app opens them; each page calls the bridge as its JS would. */
@RunWith(RobolectricTestRunner.class)
public class H5ScreensTest {

    /** loops the main looper until the condition holds (ARouter, the screenshot timer and OkHttp run on other threads) */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each moving the looper clock by 10 ms and sleeping 10 ms of real
        // time, so about five seconds of each before giving up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the clock moves on: frames (layout) run
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        // Returns false instead of throwing, so each caller decides to assert on the timeout.
        return false;
    }

    static Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda keep the Intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Each poll takes the next started activity off the queue; if none appears in time, null
        // is returned.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent intent = nextStarted();
        // Fails early when the route started some other screen, then builds the expected one with
        // that Intent so its extras reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ShadowWebView web(View root, int id) {
        return shadowOf((WebView) root.findViewById(id));
    }

    static JavaScriptBridge page(View root, int id) {
        // The bridge is the object the screen registered under the JavaScript name androidJs.
        return (JavaScriptBridge) web(root, id).getJavascriptInterface("androidJs");
    }

    @Test
    public void browserLoadsItsUrlUnderItsTitle() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Navigation.getH5Activity("帮助中心", "https://server.example/mobile/help", null);
        H5Activity screen = open(H5Activity.class);
        assertEquals("https://server.example/mobile/help", web(screen.getWindow().getDecorView(), R.id.web_view).getLastLoadedUrl());
        assertEquals("帮助中心", ((TextView) screen.findViewById(R.id.tv_tittle)).getText().toString());
    }

    @Test
    public void resultPagePostsItsResultsToTheCrm() throws Exception {
        q.j().D("USER_SAAS_ID", "saas-7");
        Robolectric.buildActivity(Activity.class).setup();
        String url = "https://server.example/mobile/detection/result?batchid=b1";
        Navigation.getH5Activity("检测结果", url, "0", "b1");
        H5Activity screen = open(H5Activity.class);
        WebView webView = screen.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // onPageFinished is called by hand, as the WebView would call it when the result page has
        // loaded.
        shadow.getWebViewClient().onPageFinished(webView, url);
        // On finishing, the client evaluated a script that reads the page's .ml-item elements.
        assertTrue(shadow.getLastEvaluatedJavascript().contains(".ml-item"));
        int before = StandInServer.get().customers().size();
        // the page's JSON.stringify result, as the WebView hands it over (a JSON string literal)
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"[{\\\"name\\\":\\\"白细胞\\\",\\\"value\\\":\\\"阴性\\\"}]\"");
        // Waits until StandInServer holds one more customer record than before the callback.
        assertTrue(waitFor(() -> StandInServer.get().customers().size() > before));
        // A copy, so removing fields below leaves the server's stored record as it was.
        Map<String, Object> record = new HashMap<>(StandInServer.get().customers().get(before));
        assertEquals("saas-7", record.get("relation_id"));
        assertTrue(String.valueOf(record.get("main_mhxmeu")).contains("<td>白细胞</td>"));
        assertTrue(String.valueOf(record.get("main_mhxmeu")).contains(">阴性</td>"));
        // The signature covers every field except sign and uuid; recomputing it over the rest with
        // SignUtil must give the posted sign.
        String sign = (String) record.remove("sign");
        record.remove("uuid");
        assertEquals(SignUtil.buildSignature(record), sign);
    }

    @Test
    public void guidePageStartsTheTimerOrTheScan() throws Exception {
        MedicalBean medical = new MedicalBean();
        medical.setDetection_code(1);
        FamliyBean.DataBean family = new FamliyBean.DataBean();
        // The running time preset here is expected to travel on to the timer as its type_leixing
        // extra.
        MyApplication.getInstance().testType = "600000";
        Robolectric.buildActivity(Activity.class).setup();
        Navigation.navigateToWebGuide("操作指引", "https://server.example/mobile/guide", 2, family, medical);
        GuideActivity guide = open(GuideActivity.class);
        View root = guide.getWindow().getDecorView();
        assertEquals("https://server.example/mobile/guide", web(root, R.id.web_view).getLastLoadedUrl());
        // pagecontrol with index timekeeping starts BvActivity with checkId 1 and the preset time,
        // and closes the guide.
        page(root, R.id.web_view).share("{\"method\":\"pagecontrol\",\"index\":\"timekeeping\"}");
        Intent timer = nextStarted();
        assertEquals(BvActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals(1, timer.getIntExtra("checkId", -1));
        assertEquals("600000", timer.getStringExtra("type_leixing"));
        assertTrue(guide.isFinishing());

        Navigation.navigateToWebGuide("操作指引", "https://server.example/mobile/guide", 2, family, medical);
        guide = open(GuideActivity.class);
        // With index scan the guide starts ScanActivity with checkId 1 instead, and testType is
        // emptied.
        page(guide.getWindow().getDecorView(), R.id.web_view).share("{\"method\":\"pagecontrol\",\"index\":\"scan\"}");
        Intent scan = nextStarted();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("checkId", -1));
        assertEquals("", MyApplication.getInstance().testType);
    }

    @Test
    public void customBrowserLoadsTheAddressTypedIn() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Navigation.getCustomH5Activity("调试", "https://server.example/a", null);
        CustomH5Activity screen = open(CustomH5Activity.class);
        View root = screen.getWindow().getDecorView();
        assertEquals("https://server.example/a", web(root, R.id.web_view).getLastLoadedUrl());
        ((EditText) screen.findViewById(R.id.edit_url)).setText("https://server.example/b");
        // btn_load loads whatever address is in edit_url into the same WebView.
        screen.findViewById(R.id.btn_load).performClick();
        assertEquals("https://server.example/b", web(root, R.id.web_view).getLastLoadedUrl());
    }

    @Test
    public void fragmentShowsItsPageUnderItsTitle() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = Navigation.getH5Fragment("资讯", "https://server.example/news", null);
        // commitNow runs the transaction at once, so getView returns the created view on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        assertEquals("https://server.example/news", web(root, R.id.webview_fragment).getLastLoadedUrl());
        assertEquals("资讯", ((TextView) root.findViewById(R.id.tv_tittle)).getText().toString());
        // The fragment shows its rl_head header with the title set.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_head).getVisibility());
    }

    @Test
    public void guideDialogShowsItsPageAndClosesForTheTimer() {
        TBaseActivity host = Robolectric.buildActivity(TBaseActivity.class).setup().get();
        GuiWebDialog dialog = DialogHelper.showGuiWebDialog(host, "https://server.example/mobile/guide");
        // Idling runs the posted fragment transaction, so the dialog is showing before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("https://server.example/mobile/guide", web(dialog.getView(), R.id.web_view).getLastLoadedUrl());
        // A timekeeping page control sent from inside the dialog dismisses it, so it is no longer
        // added.
        page(dialog.getView(), R.id.web_view).share("{\"method\":\"pagecontrol\",\"index\":\"timekeeping\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void blueprintHandsTheScreenshotToThePrintDialog() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Navigation.getH5Activity("报告", "https://server.example/mobile/report", null);
        H5Activity screen = open(H5Activity.class);
        View webView = screen.findViewById(R.id.web_view);
        webView.setRight(320); // Robolectric's WebView has no engine to give it a size (its setFrame is the engine's)
        webView.setBottom(400);
        page(screen.getWindow().getDecorView(), R.id.web_view).share("{\"method\":\"blueprint\"}");
        BlueDailog[] shown = new BlueDailog[1];
        // Waits until a BlueDailog is among the screen's dialog fragments.
        assertTrue(waitFor(() -> {
            for (Fragment f : screen.getDialogFragmentManager().getFragments()) {
                if (f instanceof BlueDailog) shown[0] = (BlueDailog) f;
            }
            return shown[0] != null;
        }));
        // The screenshot is kept in the static sScreenshot and is still usable when the dialog
        // opens.
        assertTrue(H5Activity.sScreenshot != null && !H5Activity.sScreenshot.isRecycled());
        // The dialog receives a LanYaBean in its arguments under the key bluetooth.
        assertTrue(shown[0].getArguments().getParcelable("bluetooth") instanceof LanYaBean);
    }
}

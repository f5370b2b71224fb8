/*
 * Calls the JavaScriptBridge, the WebView client set up by WebViewManager, and
 * LocalHtmlLoadActivity directly, the way a page and the WebView would. PageBridge replaces every
 * screen-facing hook with a recorder, so the tests can see which ones share dispatches to for each
 * method. The test class itself subscribes to EventBus during the share tests to collect the
 * messages posted on the way. The client tests pass URLs and load errors into
 * shouldOverrideUrlLoading and onReceivedError, and read what was loaded or started.
 */
package me.zcy.smartcamera.model.web.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import me.domain.smartcamera.domain.response.LanYaBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.JavaScriptBridge;
import me.zcy.smartcamera.web.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import zuo.biao.library.e.q;
import zuo.biao.library.model.ShareInfo;
import zuo.biao.library.model.WebResult;

/** The H5 pages' bridge, URL handling and error page, called as a page and the WebView would. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /** records what the bridge hands to its screen */
    static class PageBridge extends JavaScriptBridge {
        /**
         * Each overridden hook adds one line here in call order, so a whole dispatch sequence can
         * be compared as a single list.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void openPage(int index, String title) { calls.add("openPage " + index + " " + title); }
        @Override protected void closeWindow() { calls.add("closeWindow"); }
        @Override public void shareInfo(ShareInfo shareInfo) { calls.add("share " + shareInfo.getTitle() + " " + shareInfo.getUrl()); }
        @Override public void openLanYa(LanYaBean bean) { calls.add("openLanYa " + bean); }
        @Override protected void notifyPush(WebResult result) { calls.add("notifyPush " + result.getHead()); }
        @Override protected void reLogin() { calls.add("reLogin"); }
    }

    /**
     * Filled by onEvent only while this test instance is registered with EventBus.
     */
    final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Test
    public void getAppDataReturnsTheSignedInUser() {
        q.j().D("USERINFO_PHONE", "13800000000");
        q.j().D("JWT", "jwt-1");
        // getAppData returns a JSON string, which is parsed to check its fields by name.
        JSONObject data = JSON.parseObject(new PageBridge().getAppData());
        assertEquals("13800000000", data.getString("mobile"));
        assertEquals("jwt-1", data.getString("jwt"));
        assertEquals("Android:1.6.4", data.getString("version"));
        assertEquals("versionNum:64", data.getString("versionNum"));
    }

    @Test
    public void shareDispatchesOnMethod() {
        PageBridge bridge = new PageBridge();
        // Registered only for the calls below and unregistered in finally, so a failure cannot
        // leave this instance subscribed for later tests.
        EventBus.getDefault().register(this);
        try {
            bridge.share("{\"method\":\"pagecontrol\",\"index\":\"close\"}");
            bridge.share("{\"method\":\"share\",\"title\":\"报告\",\"url\":\"https://server.example/r\"}");
            bridge.share("{\"method\":\"chat\"}");
            bridge.share("{\"method\":\"blueprint\"}");
            bridge.share("{\"method\":\"notipush\",\"head\":\"新消息\"}");
            bridge.share("{\"method\":\"reLogin\"}");
            // The group is itself a JSON string nested inside the message, so its quotes are
            // escaped twice.
            bridge.share("{\"method\":\"switchClinic\",\"group\":\"{\\\"groupId\\\":7,\\\"groupName\\\":\\\"一诊所\\\"}\"}");
            // 支付替身总是答未支付
            bridge.share("{\"method\":\"wxpay\",\"appid\":\"wxid\",\"prepayid\":\"p1\",\"nonceStr\":\"n\",\"timestamp\":\"1\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\"}");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Six of the eight messages reach a hook: close gives closeWindow, chat gives openPage 0
        // with its title, and blueprint calls openLanYa with no bean. switchClinic and wxpay add
        // no hook call.
        assertEquals(java.util.Arrays.asList("closeWindow", "share 报告 https://server.example/r", "openPage 0 客服",
                "openLanYa null", "notifyPush 新消息", "reLogin"), bridge.calls);
        assertEquals(7, q.j().n("group_id"));
        assertEquals("一诊所", q.j().s("group_name"));
        assertTrue(events.contains("收到消息"));
        assertTrue(events.contains("微信支付失败"));
    }

    @Test
    public void shareRefusesAnUnknownMethod() {
        PageBridge bridge = new PageBridge();
        EventBus.getDefault().register(this);
        try {
            // An unknown method and text that is not JSON both leave every hook and event
            // untouched, and neither throws out of share.
            bridge.share("{\"method\":\"formatDisk\",\"index\":\"close\"}");
            bridge.share("not json");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(bridge.calls.isEmpty());
        assertTrue(events.isEmpty());
    }

    private X5WebView configuredWebView(Activity activity) {
        X5WebView webView = new X5WebView(activity);
        // configure installs the web client and the chrome client on the view; the listeners here
        // do nothing, since these tests only use the client.
        new WebViewManager().configure(webView, new CustomWebChromeClient.PageListener() {
            @Override public void onTitleReceived(WebView view, String title) { }
            @Override public void onPageStarted() { }
        }, new CustomWebChromeClient.FileChooserListener() {
            @Override public void onFileChooser(ValueCallback<Uri> callback) { }
            @Override public void onFileChooserMulti(ValueCallback<Uri[]> callback) { }
        });
        return webView;
    }

    @Test
    public void urlHandlersClaimTheirUrlsAndFailedLoadsShowTheErrorPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView webView = configuredWebView(activity);
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();

        String payCallback = "https://server.example/mobile/authPay/callback.action?order=1";
        // The pay callback is claimed (true) and loaded into the same view, while a shop URL
        // returns false and is left to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, payCallback));
        assertEquals(payCallback, shadow.getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://server.example/mobile/shop/shopindex"));

        // A tel: link is claimed and turned into an ACTION_VIEW Intent carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:4000000000"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // A failed load replaces the page with ERROR_PAGE_URL plus a _ parameter, the error code
        // (ERROR_HOST_LOOKUP, −2, gives &state=-2) and the failing URL as backurl.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://server.example/mobile/tutorial/list");
        String errorPage = shadow.getLastLoadedUrl();
        assertTrue(errorPage, errorPage.startsWith(H5WebViewClient.ERROR_PAGE_URL + "?_="));
        assertTrue(errorPage.contains("&state=" + WebViewClient.ERROR_HOST_LOOKUP));
        assertTrue(errorPage.endsWith("&backurl=https://server.example/mobile/tutorial/list"));
    }

    @Test
    public void theErrorPageGetsTheWholeFailingUrlAndIsNotReplacedWhenItFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView webView = configuredWebView(activity);
        ShadowWebView shadow = shadowOf(webView);
        String failing = "https://server.example/mobile/shop/list?a=1&b=2";
        shadow.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", failing);
        String errorPage = shadow.getLastLoadedUrl();
        // For getQueryParameter to return the whole failing URL, its own ? and & must arrive
        // escaped in the error page; otherwise b=2 would be read as a parameter of the error page
        // itself.
        assertEquals(failing, Uri.parse(errorPage).getQueryParameter("backurl"));

        // the error page itself failing does not load another error page
        shadow.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", errorPage);
        // When the failing URL is the error page, nothing new is loaded, so a broken error page
        // cannot reload itself endlessly.
        assertEquals(errorPage, shadow.getLastLoadedUrl());
    }

    @Test
    public void localHtmlScreenLoadsItsPathWithItsTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only builds and starts the Intent; the screen is then built from that Intent, so
        // the path and title come from its extras.
        LocalHtmlLoadActivity.start(host, "file:///android_asset/guide.html", "使用说明");
        Intent intent = shadowOf(host).getNextStartedActivity();
        LocalHtmlLoadActivity screen = Robolectric.buildActivity(LocalHtmlLoadActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/guide.html", shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("使用说明", ((TextView) screen.findViewById(R.id.tv_tittle)).getText().toString());
    }
}

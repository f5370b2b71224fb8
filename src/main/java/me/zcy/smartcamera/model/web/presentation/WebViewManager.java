/*
 * Sets up an X5WebView for hybrid pages and loads content into it. configure must run first: it
 * builds the chrome and web clients, stores the page listener, and routes navigation checks to
 * shouldOverrideUrl. That method opens app schemes through intents and passes http and https links
 * to UrlHandlerDispatcher. After configure, setProgressListener, loadUrl and loadHtml can be used,
 * and clearWebView wipes stored data and destroys the view.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EncodingUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.web.X5WebView;

import zuo.biao.library.e.q;

public class WebViewManager {
    private static final String EMPTY = "";

    public CustomWebChromeClient.PageListener pageListener;
    private H5WebViewClient.UrlOverrideListener navigationListener;
    private WebSettings webSettings;
    private static final String[] webSchemes = {"http", "https"};
    /**
     * Only these schemes are routed to the dispatcher; List.contains compares exactly, so a scheme
     * written HTTPS would not match.
     */
    private List<String> schemeList = Arrays.asList(webSchemes);


    private CustomWebChromeClient chromeClient;

    private Map<String, Object> createEmptyParams(String url) {
        return new HashMap<>();
    }

    /**
     * Appends every entry as key=value joined by &, starting with ? or & depending on whether url
     * already has a query: a?x=1 with {k=v} gives a?x=1&k=v. A null or empty map returns url
     * unchanged.
     */
    private String appendParams(String url, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder paramsStrBuilder = new StringBuilder();
            for (String key : params.keySet()) {
                paramsStrBuilder.append(key).append("=").append(params.get(key)).append("&");
            }

            // The builder always ends with a trailing & at this point, and this cut removes it.
            String paramsStr = paramsStrBuilder.length() > 0 ? paramsStrBuilder.substring(0, paramsStrBuilder.length() - 1)
                    : EMPTY;

            if (url.contains("?")) {
                url = url.concat("&").concat(paramsStr);
            } else {
                url = url.concat("?").concat(paramsStr);
            }
        }
        return url;
    }

    /**
     * createInstance must come before CookieSyncManager.getInstance, which is used at the end to
     * flush the removals; session cookies and then all cookies are removed from the shared
     * CookieManager.
     */
    public static void clearCookies() {
        CookieSyncManager.createInstance(MyApplication.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Decides whether the app takes over a navigation: true means it is handled here, false lets
     * the WebView load it. pageListener must already be set by configure, because it is called
     * before any check.
     */
    private boolean shouldOverrideUrl(WebView webView, String url) {
        LogUtils.d("targetUrl", "" + url);

        pageListener.onPageStarted();

        try {
            if (url.startsWith("weixin://") //微信
                    || url.startsWith("alipays://") //支付宝
                    || url.startsWith("mailto:") //邮箱
                    || url.startsWith("tel:")//电话
                    || url.startsWith("dianping://")//大众点评
                    ) {
                // Links in the listed app schemes, such as tel:123, are handed to whatever
                // activity handles ACTION_VIEW, started from the WebView's context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.getContext().startActivity(intent);
                return true;
            }
            Uri targetUri = Uri.parse(url);

            String scheme = targetUri.getScheme();

            if (!TextUtils.isEmpty(scheme)) {
                if (schemeList.contains(scheme)) {
                    return UrlHandlerDispatcher.getInstance().dispatch(webView, targetUri, url);
                }
            }
            return false;
        } catch (Exception e) {

        }

        // 出错时也视为已处理
        return true;
    }

    /**
     * 清除webview的所有数据
     */
    public void clearWebView(X5WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            // Removes the WebView database files and then the whole application cache directory; a
            // failure here is printed and teardown still continues.
            webView.getContext().deleteDatabase("webview.db");
            webView.getContext().deleteDatabase("webviewCache.db");

            final File cacheDirFile = webView.getContext().getApplicationContext().getCacheDir().getAbsoluteFile();
            FileUtil.deleteDirectory(cacheDirFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加载空白页
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        // Loading a minimal page with JavaScript off replaces the current content before caches
        // and history are cleared.
        webView.loadData("<a></a>", "text/html", "utf-8");

        webView.clearCache(true);
        webView.clearHistory();

        webView.destroyDrawingCache();
        webView.removeAllViews();
        webView.clearView();

        webView.clearDisappearingChildren();
        webView.freeMemory();
        webView.clearFocus();
        webView.clearMatches();

        webView.clearSslPreferences();

        // 销毁WebView内部
        webView.destroy();

        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }

    public H5WebViewClient.UrlOverrideListener getNavigationListener() {
        if (navigationListener == null) {
            navigationListener = new H5WebViewClient.UrlOverrideListener() {
                @Override
                public boolean shouldOverrideUrl(WebView webView, String targetUrl) {
                    return WebViewManager.this.shouldOverrideUrl(webView, targetUrl);
                }

                @Override
                public void onPageFinished(WebView view, String title) {

                }
            };
        }
        return navigationListener;
    }

    /**
     * 初始化WebView的相关属性
     */
    public void configure(final X5WebView webView, CustomWebChromeClient.PageListener pageListener, CustomWebChromeClient.FileChooserListener chooserListener) {
        // A null view returns before anything is created or stored.
        if (webView == null) {
            return;
        }

        chromeClient = new CustomWebChromeClient();
        H5WebViewClient webViewClient = new H5WebViewClient();

        chromeClient.setPageListener(pageListener);
        // Stored here as well because shouldOverrideUrl calls onPageStarted on it for each
        // navigation it checks.
        this.pageListener = pageListener;
        chromeClient.setFileChooserListener(chooserListener);

        // Uses a listener set earlier through setNavigationListener, or else one that calls
        // shouldOverrideUrl; a listener set after configure does not reach this client.
        webViewClient.setOverrideListener(getNavigationListener());


        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Database and app-cache files go into private app directories named database and cache,
        // with the app cache capped at 8 * 1024 * 1024 bytes, which is 8 MiB.
        String dir = MyApplication.getInstance().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setDatabaseEnabled(true);

        String cacheDirPath = MyApplication.getInstance().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);


        String userAgentString = webSettings.getUserAgentString();
        // Pages see the stock user agent followed by stb|<phone>|Android:<model>|1.6.4, where the
        // phone is what q.j().s returns for the key USERINFO_PHONE.
        webSettings.setUserAgentString(userAgentString + " stb|" + q.j().s("USERINFO_PHONE") + "|Android:" + DeviceUtils.getModel() + "|1.6.4");


        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        // Returning false leaves every key event to the WebView's default handling.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // Downloads are not fetched in the page; the URL goes to an external ACTION_VIEW activity,
        // and NEW_TASK is required because the start comes from the application context rather
        // than an activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }
        });

        // Consuming long clicks suppresses the WebView's default long-press behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setVerticalScrollbarOverlay(true);
    }

    public void loadHtml(X5WebView webView, String htmlString) {
        if (TextUtils.isEmpty(htmlString) || webView == null) {
            return;
        }
        webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
    }

    public void loadUrl(X5WebView webView, String url, String data) {
        if (TextUtils.isEmpty(url) || webView == null) {
            return;
        }

        // With null params, appendParams returns url as given.
        String realUrl = appendParams(url, null);

        // Without data, the page is requested with extra HTTP headers for device, version 1.6.4
        // and versionNum 64, plus phone, userid and jwt only when q.j().s returns a non-empty
        // value for their keys.
        if (TextUtils.isEmpty(data)) {
            Map<String, String> map = new HashMap<>();
            map.put("device", DeviceUtils.getModel());
            map.put("version", "1.6.4");
            map.put("versionNum", String.valueOf(64));

            String phone = q.j().s("USERINFO_PHONE");
            String userId = q.j().s("USERINFO_USERID");
            String token = q.j().s("JWT");
            if (!TextUtils.isEmpty(phone)) map.put("phone", phone);
            if (!TextUtils.isEmpty(userId)) map.put("userid", userId);
            if (!TextUtils.isEmpty(token)) map.put("jwt", token);

            webView.loadUrl(realUrl, map);
        } else {
            // With data, the request becomes a POST whose body is data converted by
            // EncodingUtils.getBytes with the charset name BASE64.
            webView.postUrl(realUrl, EncodingUtils.getBytes(data, "BASE64"));
        }

    }

    public void setNavigationListener(H5WebViewClient.UrlOverrideListener listener) {
        this.navigationListener = listener;
    }

    /**
     * configure must have run first, since chromeClient is created there and is used here without
     * a null check.
     */
    public void setProgressListener(CustomWebChromeClient.ProgressListener listener) {
        chromeClient.setProgressListener(listener);
    }


}

/*
 * WebViewClient that replaces a failed page load with a hosted error page carrying the error
 * details, cancels loads that hit SSL certificate errors, and lets an optional UrlOverrideListener
 * decide URL navigation.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import zuo.biao.library.e.q;

public class H5WebViewClient extends WebViewClient {
    /**
     * H5页面加载出错时跳转到的错误页面网址
     */
    public static final String ERROR_PAGE_URL = "https://app.vendor.example/error/50x.html";
    /**
     * Optional; when it is null, shouldOverrideUrlLoading falls back to the WebViewClient default.
     */
    private UrlOverrideListener mOverrideListener;

    public void setOverrideListener(UrlOverrideListener overrideListener) {
        mOverrideListener = overrideListener;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // 网页界面加载错误时显示的界面。
        LogUtils.d("error:" +  errorCode+ "  description:" +  description+ "  failingUrl:" + failingUrl);
        // ERROR_UNKNOWN errors are only logged, and no error page is shown for them.
        if(errorCode == WebViewClient.ERROR_UNKNOWN) {
            return;
        }
        // Failures of the error page itself are skipped, so an error page cannot trigger another
        // error-page load in a loop.
        if (failingUrl != null && failingUrl.startsWith(ERROR_PAGE_URL)) {
            return;
        }

        String errorUrl = ERROR_PAGE_URL + "?_=" + System.currentTimeMillis() + "&state=" + errorCode + "&title=&detail=" +Uri.encode(description)+"&backurl="+Uri.encode(failingUrl, ":/") ;
        // 开始拼接错误描述 详细的看html的内容
        Map<String, String> params = new HashMap<>();
        // These entries are sent as extra HTTP request headers on the error-page load, not as
        // query parameters.
        params.put("device", DeviceUtils.getModel());
        params.put("version", "1.6.4");
        params.put("versionNum", String.valueOf(64));
        String phone = q.j().s("USERINFO_PHONE");
        String userid = q.j().s("USERINFO_USERID");
        String jwt = q.j().s("JWT");
        // The phone, user id and JWT headers are added only when q.j().s returns a non-empty value
        // for their key.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }

        if (!TextUtils.isEmpty(userid)) {
            params.put("userid", userid);
        }

        if (!TextUtils.isEmpty(jwt)) {
            params.put("jwt", jwt);
        }


        LogUtils.d("errorUrl:" + errorUrl);
        view.loadUrl(errorUrl, params);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时中止加载
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener's answer replaces the default, and true stops the web view from loading url
        // itself.
        if (mOverrideListener != null) {
            return mOverrideListener.shouldOverrideUrl(view, url);
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    public interface UrlOverrideListener {
        boolean shouldOverrideUrl(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }
}

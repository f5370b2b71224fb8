/*
 * Handles the auth-pay callback link by loading it into the given WebView; the dispatcher picks
 * this handler when a URL's path equals CALLBACK_PATH exactly.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.net.Uri;
import android.webkit.WebView;

public class AuthPayUrlHandler implements UrlHandler {
    //开通鉴权支付的回调路径
    public static final String OPEN_CARD_PATH = "channel_server_hohhot/channel/openCard/response";
    private static final String CALLBACK_PATH = "/mobile/authPay/callback.action";

    @Override
    public void handleUrl(WebView webView, Uri targetUri, String url) {
        webView.loadUrl(url);
    }

    @Override
    public String getPath() {
        return CALLBACK_PATH;
    }
}

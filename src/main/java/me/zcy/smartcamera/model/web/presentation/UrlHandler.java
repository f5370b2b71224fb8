/*
 * Contract for a handler that takes over navigation to URLs whose path equals getPath().
 */
package me.zcy.smartcamera.model.web.presentation;

import android.net.Uri;
import android.webkit.WebView;

public interface UrlHandler {
    void handleUrl(WebView webView, Uri targetUri, String url);

    String getPath();
}

/*
 * Holds one lazily created registry of URL handlers and routes a URL to the first handler whose
 * path equals the URL's path. The handler list is filled once from HANDLER_CLASSES in the private
 * constructor. WebViewManager calls dispatch for http and https links to learn whether a handler
 * took them.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理链接需要跳转的类型
 */
public class UrlHandlerDispatcher {

    private final List<UrlHandler> handlers = new ArrayList<>();
    /**
     * Each class listed here needs a public no-argument constructor; a class that fails to
     * instantiate is left out of the list.
     */
    private static Class[] HANDLER_CLASSES = new Class[]{AuthPayUrlHandler.class};

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final UrlHandlerDispatcher INSTANCE = new UrlHandlerDispatcher();
    }

    public static UrlHandlerDispatcher getInstance() {
        return UrlHandlerDispatcher.SingletonHolder.INSTANCE;
    }

    private void registerHandlers() {
        for (Class handlerClass : HANDLER_CLASSES) {
            try {
                UrlHandler handler = (UrlHandler) handlerClass.newInstance();
                handlers.add(handler);
            } catch (Exception e) {

            }
        }
    }

    //有业务处理的链接则返回true
    public boolean dispatch(WebView webView, Uri targetUri, String url) {
        if (targetUri == null) {
            return false;
        }

        String path = targetUri.getPath();

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            for (UrlHandler handler : handlers) {
                //某些列表项需要进行特殊判断
                if (handler instanceof AuthPayUrlHandler) {
                    if (TextUtils.equals(handler.getPath(), path)) {
                        handler.handleUrl(webView, targetUri, url);
                        return true;
                    }
                    continue;
                }

                if (TextUtils.equals(handler.getPath(), path)) {
                    handler.handleUrl(webView, targetUri, url);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    private UrlHandlerDispatcher() {
        registerHandlers();
    }
}

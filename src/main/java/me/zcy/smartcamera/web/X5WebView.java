/*
 * Subclasses the platform android.webkit.WebView without adding behaviour; each of its three
 * constructors passes its arguments straight to the matching superclass constructor, so it can be
 * created from code or inflated from XML.
 */
package me.zcy.smartcamera.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用内网页控件，页面与帮助类都按 android.webkit 的类型使用它
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

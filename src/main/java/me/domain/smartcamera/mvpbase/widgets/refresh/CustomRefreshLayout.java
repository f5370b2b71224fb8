/*
 * Subclasses SmartRefreshLayout without changing behavior, exposing the code and XML-inflation
 * constructors so the type works both in code and in layouts.
 */
package me.domain.smartcamera.mvpbase.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 列表页的下拉刷新/上拉加载布局
 */
public class CustomRefreshLayout extends SmartRefreshLayout {

    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Declares one callback, onInitialize, which receives a RefreshLayout marked non-null.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 初始化监听器
 */
public interface OnInitializeListener {

    void onInitialize(@NonNull RefreshLayout statusQuery);

}

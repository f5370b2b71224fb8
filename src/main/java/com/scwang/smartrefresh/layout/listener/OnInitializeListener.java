package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.o0;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 初始化监听器
 */
public interface OnInitializeListener {

    /**
     * Initialization callback; SimpleMultiPurposeListener gives it an empty body.
     */
    void onInitialize(@o0 RefreshLayout statusQuery);

}

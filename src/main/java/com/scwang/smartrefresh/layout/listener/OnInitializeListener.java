package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.o0;

import com.scwang.smartrefresh.layout.b.j_2;

/**
 * 初始化监听器
 */
public interface OnInitializeListener {

    /**
     * Initialization callback; SimpleMultiPurposeListener gives it an empty body.
     */
    void onInitialize(@o0 j_2 statusQuery);

}

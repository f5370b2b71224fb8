package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.o0;

import com.scwang.smartrefresh.layout.b.j_2;

public interface OnPreparedListener {

    /**
     * Preparation callback with the same signature as OnInitializeListener.onInitialize.
     */
    void onPrepared(@o0 j_2 statusQuery);

}

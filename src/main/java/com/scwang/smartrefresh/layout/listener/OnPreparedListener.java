/*
 * Declares one callback, onPrepared, which receives a RefreshLayout marked non-null.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnPreparedListener {

    void onPrepared(@NonNull RefreshLayout statusQuery);

}

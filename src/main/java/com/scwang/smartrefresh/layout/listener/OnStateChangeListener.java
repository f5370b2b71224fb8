package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.RestrictTo;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.c.b_2;

/**
 * 状态改变监听器<br>
 * State change callback
 */
public interface OnStateChangeListener {

    /**
     * @param oldState 改变前的状态<br>
     *                 Event before changing
     * @param newState 改变后的状态<br>
     *                 Changed by event
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull RefreshLayout statusQuery, @NonNull b_2 oldState, @NonNull b_2 newState);

}

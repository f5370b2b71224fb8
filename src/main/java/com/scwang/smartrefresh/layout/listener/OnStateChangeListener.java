package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.RestrictTo;
import androidx.annotation.o0;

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
    void onStateChanged(@o0 RefreshLayout statusQuery, @o0 b_2 oldState, @o0 b_2 newState);

}

/*
 * Implements MultiPurposeListener with an empty body for every method, including those it inherits
 * from the interfaces it extends. A caller can subclass it and override only the events it cares
 * about. Because the class is concrete, it can also be registered as it is, and then every event
 * is ignored.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.b.f_2;
import com.scwang.smartrefresh.layout.b.g_2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.c.b_2;

public class SimpleMultiPurposeListener implements MultiPurposeListener {


    /**
     * Moving callbacks pass the drag flag, percent and offset through unchanged; nothing is
     * computed or stored here.
     */
    @Override
    public void onHeaderMoving(f_2 header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void onFooterMoving(g_2 footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
    }

    @Override
    public void onHeaderStartAnimator(f_2 header, int headerHeight, int extendHeight) {
    }

    @Override
    public void onHeaderFinish(f_2 header, boolean success) {
    }

    @Override
    public void onPrepared(@NonNull RefreshLayout statusQuery) {

    }

    @Override
    public void onFooterFinish(g_2 footer, boolean success) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout statusQuery, @NonNull b_2 oldState, @NonNull b_2 newState) {
    }

    @Override
    public void onHeaderReleased(f_2 header, int headerHeight, int extendHeight) {
    }

    @Override
    public void onInitialize(@NonNull RefreshLayout statusQuery) {
    }

    @Override
    public void onFooterStartAnimator(g_2 footer, int footerHeight, int extendHeight) {
    }

    @Override
    public void onFooterReleased(g_2 footer, int footerHeight, int extendHeight) {

    }

    /**
     * S and e are not declared in MultiPurposeListener or the three named interfaces it extends.
     * They come from the extended e_2 interface and, like the rest, do nothing.
     */
    @Override
    public void S(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void e(@NonNull RefreshLayout refreshLayout) {
    }
}

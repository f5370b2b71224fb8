/*
 * Gathers several callback interfaces into one listener type and adds paired header and footer
 * callbacks for moving, release, animation start and finish. One object can then receive all of
 * these events. The parameter types f_2, g_2 and e_2 are used as they stand.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.b.f_2;
import com.scwang.smartrefresh.layout.b.g_2;
import com.scwang.smartrefresh.layout.d.e_2;

/**
 * 综合监听器<br>
 */
public interface MultiPurposeListener extends e_2, OnStateChangeListener, OnInitializeListener, OnPreparedListener {

    void onHeaderMoving(f_2 header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);

    void onFooterMoving(g_2 footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight);

    void onHeaderStartAnimator(f_2 header, int headerHeight, int extendHeight);

    void onHeaderFinish(f_2 header, boolean success);

    void onHeaderReleased(f_2 header, int headerHeight, int extendHeight);


    void onFooterFinish(g_2 footer, boolean success);

    void onFooterStartAnimator(g_2 footer, int footerHeight, int extendHeight);

    void onFooterReleased(g_2 footer, int footerHeight, int extendHeight);

}

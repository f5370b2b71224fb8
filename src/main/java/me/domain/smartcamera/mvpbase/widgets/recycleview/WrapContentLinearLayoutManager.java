/*
 * Adds no behavior of its own. The constructor passes context, orientation and reverseLayout
 * straight to LinearLayoutManager.
 */
package me.domain.smartcamera.mvpbase.widgets.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 列表页的LinearLayoutManager
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}

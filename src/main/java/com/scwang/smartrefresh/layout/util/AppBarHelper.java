/*
 * Reports the scroll position of app bars when the content view is a CoordinatorLayout.
 * attachAppBar turns off nested scrolling on the object returned by kernel.g(). It then has
 * bindAppBars register an offset listener on each direct AppBarLayout child. Each offset change
 * reaches the given listener as two booleans. Each call to attachAppBar adds further listeners.
 */
package com.scwang.smartrefresh.layout.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.b.i_2;
import com.scwang.smartrefresh.layout.d.a_2;

public class AppBarHelper {

    public static void attachAppBar(View contentView, i_2 kernel, a_2 listener) {
        // Catching Throwable rather than Exception also traps Errors such as NoClassDefFoundError;
        // any failure is only printed, so the caller never receives it.
        try {
            if (contentView instanceof CoordinatorLayout) {
                kernel.g().setEnableNestedScroll(false);
                bindAppBars((ViewGroup) contentView, listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 监听直接子 View 中每个 AppBarLayout 的偏移
    private static void bindAppBars(ViewGroup parent, final a_2 listener) {
        // Only direct children are examined, so an AppBarLayout nested deeper in the hierarchy
        // gets no listener.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                        // With totalScrollRange 300, offset 0 gives (true, false), because the bar
                        // is fully expanded. Offset -300 gives (false, true), because -300 + 300
                        // <= 0 means fully collapsed. Offset -120 gives (false, false).
                        listener.a(verticalOffset >= 0, verticalOffset + layout.getTotalScrollRange() <= 0);
                    }
                });
            }
        }
    }

}

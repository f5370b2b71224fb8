/*
 * A ViewPager that accepts swipes by default; after setCanTouch(false) it neither intercepts nor
 * handles touch events, so they go to its pages or parents.
 */
package me.zcy.smartcamera.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class TouchHandleViewPager extends ViewPager {
    private boolean touchEnabled = true;
    public TouchHandleViewPager(@NonNull Context context) {
        super(context);
    }

    public TouchHandleViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.touchEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.touchEnabled && super.onTouchEvent(ev);
    }

    /**
     * The flag is checked on every event, so turning it off mid-gesture also leaves the later
     * events of that gesture unhandled by the pager.
     */
    public void setCanTouch(boolean canTouch) {
        this.touchEnabled = canTouch;
    }
}

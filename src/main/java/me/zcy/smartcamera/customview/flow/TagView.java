/*
 * FrameLayout that holds one tag view as child 0 and carries a checked flag. It exposes the flag
 * as android.R.attr.state_checked so that drawables and selectors can follow it.
 */
package me.zcy.smartcamera.customview.flow;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * 自定义flowLayout的儿子
 */
public class TagView extends FrameLayout implements Checkable {

    private boolean checked; //标记是否被选中

    private static final int[] CHECKED_STATE_ARRAY = {android.R.attr.state_checked};

    public TagView(Context context) {
        super(context);
    }

    public View getTagView() {
        return getChildAt(0);
    }



    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged in without growing the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);



        if (isChecked())
            mergeDrawableStates(drawableState, CHECKED_STATE_ARRAY);

        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only when the flag actually changes.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}

/*
 * Lays the RadioGroup's children out in wrapping rows instead of a single line. onMeasure adds
 * margin-inclusive child widths until the next child would overflow the available width, then
 * starts a new row, and reports the widest row and the summed row heights. onLayout repeats the
 * same wrapping against the laid-out width to place each child. Both passes cast child layout
 * params to MarginLayoutParams.
 */
package me.zcy.smartcamera.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class MyRadioGroup extends RadioGroup {
    private static final String TAG = "RadioGroupEx";
    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // horizontalPadding and verticalPadding act as the x and y cursors for the next child, and
        // both start inside the padding.
        int horizontalPadding = getPaddingLeft();
        int verticalPadding = getPaddingTop();
        int maxHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth()
                    + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight()
                    + layoutParams.topMargin + layoutParams.bottomMargin;

            // A child that does not fit in the remaining space starts a new row, placed below the
            // tallest child of the current row.
            if (horizontalPadding + childWidth + getPaddingRight() > r - l) {
                horizontalPadding = getPaddingLeft();
                verticalPadding += maxHeight;
                maxHeight = childHeight;
            } else {
                maxHeight = Math.max(maxHeight, childHeight);
            }

            int left = horizontalPadding + layoutParams.leftMargin;
            int top = verticalPadding + layoutParams.topMargin;
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();

            child.layout(left, top, right, bottom);

            horizontalPadding += childWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int measuredWidth = 0;
        int measuredHeight = 0;
        int width = 0;
        int height = 0;
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth()
                    + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight()
                    + layoutParams.topMargin + layoutParams.bottomMargin;
            // Example: widthSize 300, no padding and three 120 px children. The third child would
            // make 360, so it opens a second row; the reported width is 240 and the height is the
            // two row heights added together.
            if ((width + childWidth + getPaddingLeft() + getPaddingRight()) > widthSize) {
                measuredWidth = Math.max(width, measuredWidth);
                measuredHeight += height;
                width = childWidth;
                height = childHeight;
            } else {
                width += childWidth;
                height = Math.max(height, childHeight);
            }
            // No overflow ever closes the last child's row, so it is added here. With no children,
            // both totals stay 0 and only the padding is reported.
            if (i == childCount - 1) {
                measuredWidth = Math.max(width, measuredWidth);
                measuredHeight += height;
            }
        }
        measuredWidth += getPaddingLeft() + getPaddingRight();
        measuredHeight += getPaddingTop() + getPaddingBottom();
        // An EXACTLY spec wins over the content size; in any other mode the wrapped content size
        // is used, even when it exceeds an AT_MOST limit.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : measuredWidth,
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : measuredHeight);
    }


}

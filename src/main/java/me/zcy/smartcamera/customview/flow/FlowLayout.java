/*
 * ViewGroup that lays children out left to right and starts a new row when the next child, margins
 * included, would pass the padded width. onMeasure walks the visible children to sum row widths
 * and heights. onLayout repeats the same wrap test, records the rows, then places each row
 * according to gravity. Gravity comes from the TagFlowLayout styleable and is swapped for
 * right-to-left locales. Every child must carry MarginLayoutParams, which the generateLayoutParams
 * overrides supply.
 */
package me.zcy.smartcamera.customview.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.zcy.smartcamera.R;

/**
 * 可以自动换行的FlowLayout布局
 */
public class FlowLayout extends ViewGroup {

    private static final String TAG = "FlowLayout";

    /**
     * Rows from the latest onLayout; lineViews, lineHeights and lineWidths share one index per row
     * and are cleared at the start of each pass.
     */
    protected List<List<View>> lineViews = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<Integer>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * onLayout switches on these values to pick each row's starting x.
     */
    private static final int GRAVITY_UNSET = -1;
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_END = 1;
    private int gravity;
    /**
     * The row being filled during onLayout.
     */
    private List<View> currentLine = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 测量 - 设置view大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //获取测量方式和容器建议宽高 View.MeasureSpec.EXACTLY表示已经精确了
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        //最终的测量宽高
        int finalWidth = 0;
        int finalHeight = 0;
        //记录当前行的高度和宽度
        int childHeight = 0;
        // Running width and tallest height of the open row, not of a single child.
        int childWidth = 0;

        int totalChildCount = getChildCount();
        for (int index = 0; index < totalChildCount; index++) {
            View childView = getChildAt(index);

            // GONE children take no space. When the last child is GONE, the loop leaves through
            // continue, so the open row is closed here instead of at the bottom check.
            if (childView.getVisibility() == GONE) {
                if (index == totalChildCount - 1) {
                    finalWidth = Math.max(childWidth, finalWidth);
                    finalHeight += childHeight;
                }
                continue;
            }
            // measureChild allows for this layout's padding but not for the child's margins, so
            // the margins are added by hand below.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            //获取子view的margin值
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
            //子view 总宽度和高度  childView的实际宽高 加上 margin值即为一个元素占的空间
            int childViewWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int childViewHeight = childView.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            //换行
            if ((childWidth + childViewWidth) > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                finalWidth = Math.max(finalWidth, childWidth);
                finalHeight += childHeight;
                childWidth = childViewWidth;
                childHeight = childViewHeight;
            } else {
                childWidth += childViewWidth;
                childHeight = Math.max(childHeight, childViewHeight);
            }

            // The last row is never followed by a wrap, so its width and height are added here.
            if (index == totalChildCount - 1) {
                finalWidth = Math.max(childWidth, finalWidth);
                finalHeight += childHeight;
            }
        }

        // EXACTLY keeps the given size; AT_MOST and UNSPECIFIED both use content plus padding,
        // with no clamp to the AT_MOST limit.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : finalWidth + getPaddingLeft() + getPaddingRight(),
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : finalHeight + getPaddingTop() + getPaddingBottom());
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 1 of the TagFlowLayout styleable is read as gravity; a missing attribute leaves
        // GRAVITY_UNSET.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        gravity = a.getInt(1, GRAVITY_UNSET);
        // With an RTL default locale, an unset gravity becomes end and end becomes unset; center
        // stays.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            if (gravity == GRAVITY_UNSET) {
                gravity = GRAVITY_END;
            } else if (gravity == GRAVITY_END) {
                gravity = GRAVITY_UNSET;
            }
        }
        a.recycle();
    }

    /**
     * MarginLayoutParams, because onMeasure and onLayout cast every child's params to that type.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //清空
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        // The laid-out width is used for both the wrap test and the gravity offsets.
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // Same margin-inclusive wrap test as onMeasure, so the rows match what was measured; a
            // first visible child that is wider than the space on its own causes an empty row of
            // height 0 to be stored before it.
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            //换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin
                    > width - getPaddingLeft() - getPaddingRight()) {
                //记录上一行的高度
                lineHeights.add(lineHeight);
                lineViews.add(currentLine); //将一行中的view集合 添加到总的集合中
                lineWidths.add(lineWidth); // 记录宽度
                //计算新一行的高度
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                // A new list is required because the old one is now held in lineViews; clearing it
                // would empty the stored row.
                currentLine = new ArrayList<>();
            }
            //累加行宽
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            //计算新的行高
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentLine.add(child); //将当前view记录
        }
        //为了最后的换行
        lineHeights.add(lineHeight);
        // The open row is always stored, so with no visible children there is one empty row of
        // width and height 0.
        lineWidths.add(lineWidth);
        lineViews.add(currentLine);

        //设置子View的位置
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lineViews.size();

        for (int i = 0; i < lineNum; i++) {
            currentLine = lineViews.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);

            switch (gravity) {
                case GRAVITY_UNSET:
                    left = getPaddingLeft();
                    break;
                case GRAVITY_CENTER:
                    // Width 400, row 240 and padding 10 give left = 10 + (400 − 240) / 2 = 90, so
                    // the row spans 90 to 330.
                    left = getPaddingLeft() + (width - lineWidth) / 2;
                    break;
                case GRAVITY_END:
                    // For example, width 400, row 240 and padding 10 on each side give left = 400
                    // − 240 − 10 = 150, so the row ends at 390. The reversal places the first
                    // child rightmost.
                    left = width - lineWidth - getPaddingRight();
                    // The reversal changes the stored list, so after an end-gravity pass lineViews
                    // holds each row with its last child first.
                    Collections.reverse(currentLine);
                    break;
            }

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // Each child sits inside its margins; left then moves by width plus both margins,
                // the same amount summed into lineWidth.
                int leftChild = left + lp.leftMargin;
                int topChild = top + lp.topMargin;
                int rightChild = leftChild + child.getMeasuredWidth();
                int bottomChild = topChild + child.getMeasuredHeight();

                child.layout(leftChild, topChild, rightChild, bottomChild);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            // Rows stack by their tallest margin-inclusive child, starting from the top padding.
            top += lineHeight;
        }
    }
}

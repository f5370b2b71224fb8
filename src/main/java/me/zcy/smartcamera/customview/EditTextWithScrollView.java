/*
 * An EditText that keeps a scrolling parent from taking its drags until its own text has scrolled
 * to the top or bottom. Each touch sequence starts with its flags reset. onTouchEvent asks the
 * parent not to intercept, and the gesture is handed back when onScrollChanged reaches an end or
 * when a drag fails to scroll the text.
 */
package me.zcy.smartcamera.customview;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 处理 EditText 嵌套滑动的问题
 *
 */
public class EditTextWithScrollView extends AppCompatEditText {

    /**
     * 手指在屏幕滑动的最小间隔，避免其他地方变化引起的滑动误判
     */
    private final int moveThreshold = 20;
    private boolean atEdge = false; // EditText是否已经滑到顶/底部
    private boolean scrolled = false; // EditText是否在本次触摸事件中发生了滑动
    private float downRawY = 0;
    /**
     * Largest vertical scroll offset: the laid-out text height plus the total top and bottom
     * padding, minus the view height.
     */
    private int scrollRange;

    public EditTextWithScrollView(Context context) {
        this(context, null);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            atEdge = false;
            scrolled = false;
            // Zero marks the start point as unset; onTouchEvent records it on the first move, not
            // on the down event.
            downRawY = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        scrollRange =
                layout.getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolled = true;
        scrollRange = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom()
                - getHeight();
        // Both ends count, so reaching either the first line or the last line lets the parent
        // intercept again.
        if (t == scrollRange || t == 0) {
            // EditText已经滑到顶/底部
            getParent().requestDisallowInterceptTouchEvent(false);
            atEdge = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (!atEdge) {
            // EditText未滑到顶部或底部时，禁止父控件拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (downRawY == 0) {
                downRawY = event.getRawY();
            }
            // Example: a first move at raw Y 500 and a later one at 525 differ by 25, which is
            // above the 20 px threshold.
            if (Math.abs(downRawY - event.getRawY()) > moveThreshold) {
                if (!scrolled) {
                    // move移动指定距离后，EditText仍然没有滑动，就认定EditText滑动到顶部或底部，防止EditText不能完全滑动完
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        return result;
    }
}

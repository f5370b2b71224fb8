/*
 * A TextView that shifts its drawing so the text and its left compound drawable, taken as one
 * block, sit centred horizontally; drawables on the other sides are not measured.
 */
package me.zcy.smartcamera.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            //setCompoundDrawables顺序为： 左、上、右、下
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                float textWidth;
                // 测量文字的长度
                    textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth;
                drawableWidth = leftDrawable.getIntrinsicWidth();
                // 文字与左侧图标整体居中
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Half of the free width goes on the left: a 300 px view with 100 px of text, a 24
                // px icon and 8 px of padding gives a 132 px block and an 84 px shift.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        // The translation is applied before the superclass draws, so the text and the icon move
        // together.
        super.onDraw(canvas);
    }
}

/*
 * Draws a circular spirit level: a ring of levelRadius around the view centre, a fixed inner
 * circle of bubbleRadius, and a bubble bitmap placed from the roll and pitch. updateAngles turns
 * the angles into a bitmap position, clamps it inside the ring and invalidates. onDraw then checks
 * whether the bubble lies near the centre and, if it does, draws the ring in activeColor. The
 * centre is set only in onMeasure, and updateAngles reads the bubble bitmap's size, so angle
 * updates belong after the first measure pass and a successful bitmap load.
 */
package me.zcy.smartcamera.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import me.zcy.smartcamera.R;

public class LevelView extends View {

    /**
     * 俯仰角与倾斜角
     */
    private double pitchAngle = -90;
    private double rollAngle = -90;

    /**
     * 容差值
     */
    private int alignTolerance = 40;

    /**
     * Top-left corner where the bubble bitmap is drawn, not the bubble's middle. It stays null
     * until the first updateAngles call, and drawBubble and isInTolerance both check for that.
     */
    private PointF bubbleCenter;

    private int bubbleColor;
    private int fillColor;
    private int ringColor;
    private int activeColor;

    private float ringStrokeWidth;
    private float bubbleStrokeWidth;
    private float bubbleRadius;

    /**
     * Result of the tolerance check from the latest onDraw, read by isCentered.
     */
    private boolean centered;
    private float bubbleInset;
    private float levelRadius = 0;
    private Paint ringPaint;
    private Paint bubblePaint;
    private PointF center = new PointF();
    private Bitmap waterBitmap;

    public LevelView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateSize(widthMeasureSpec, heightMeasureSpec);
    }

    // 更新大小
    private void updateSize(int widthMeasureSpec, int heightMeasureSpec) {
        // 1.获取宽度值
        int widthSize = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        int heightSize = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.UNSPECIFIED);
        // 2.取较小值最为尺寸
        int size = Math.min(widthSize, heightSize);
        // 3.计算中心点坐标, 并且缓存
        int radius = size / 2;
        // Using the smaller side keeps the level square: a smaller value of 300 gives a radius of
        // 150 and a centre at (150, 150).
        this.center.set(radius, radius);
    }

    /**
     * @param roll  与水平面夹角
     * @param pitch 与平面的角度
     * @param radius 平面半径
     * @return PointF
     */
    private PointF computeBubblePosition(double roll, double pitch, double radius) {
        // The offset grows linearly with the angle, so π/2 moves the bubble a full radius: with a
        // radius of 100, a roll of π/4 shifts it 50 px right. Subtracting half the bitmap size
        // turns the middle into the top-left draw position.
        double x = this.center.x + (roll * (radius / Math.toRadians(90)))
                - this.waterBitmap.getWidth() / 2;
        double y = this.center.y + (pitch * (radius / Math.toRadians(90)))
                - this.waterBitmap.getHeight() / 2;
        return new PointF((float) x, (float) y);
    }

    // 绘制气泡
    private void drawBubble(Canvas canvas) {
        if (this.waterBitmap != null && this.bubbleCenter != null) {
            canvas.drawBitmap(this.waterBitmap, bubbleCenter.x, bubbleCenter.y, null);
        }
    }

    /**
     * 根据资源ID获取bitmap
     *
     * @param drawableId 图片ID
     */
    private Bitmap loadDrawableBitmap(int drawableId) {
        // A missing drawable yields null. Any exception also yields null, such as a failed cast
        // for a drawable that is neither adaptive nor a BitmapDrawable.
        try {
            Bitmap bitmap = null;
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
            if (drawable == null) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
                // Adaptive icons have no backing bitmap, so they are rendered into a new ARGB_8888
                // bitmap at their intrinsic size.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } else {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();
            }
            return bitmap;
        } catch (Exception exception) {
            return null;
        }
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.LevelView, defStyle, 0);
        // Attributes are read by position in the LevelView styleable array, so these indices must
        // follow that declared order. Any attribute left unset keeps its field's current value,
        // which is 0 for every one of them.
        bubbleColor = a.getColor(2, bubbleColor);
        fillColor = a.getColor(0, fillColor);
        ringColor = a.getColor(7, ringColor);
        activeColor = a.getColor(5, activeColor);
        levelRadius = a.getDimension(8, levelRadius);
        bubbleInset = a.getDimension(1, bubbleInset);
        ringStrokeWidth = a.getDimension(6, ringStrokeWidth);
        bubbleStrokeWidth =
                a.getDimension(4, bubbleStrokeWidth);
        bubbleRadius = a.getDimension(3, bubbleRadius);
        a.recycle();

        // The paints are built after the attributes are read, so they take the styled colours and
        // widths. ringPaint's colour is replaced again on every draw.
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setAntiAlias(true);

        bubblePaint = new Paint();
        bubblePaint.setColor(bubbleColor);
        bubblePaint.setStyle(Paint.Style.STROKE);
        bubblePaint.setStrokeWidth(bubbleStrokeWidth);
        bubblePaint.setAntiAlias(true);

        waterBitmap = loadDrawableBitmap(R.mipmap.water);
    }

    private boolean isInTolerance(PointF bubbleCenter) {
        if (bubbleCenter == null) {
            return false;
        }
        // Adding half the bitmap size turns the stored top-left into the bubble's middle before it
        // is compared with the centre on each axis. Example: a top-left x of 100, a 40 px bitmap
        // and a centre x of 110 give |100 + 20 − 110| = 10, which is inside the 40 px tolerance.
        if (Math.abs(bubbleCenter.x - this.center.x + this.waterBitmap.getWidth() / 2) <
                alignTolerance && Math.abs(bubbleCenter.y - this.center.y + this.waterBitmap.getHeight() / 2)
                < alignTolerance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the point onto the circle of the given radius around the centre, keeping its
     * direction, and mutates and returns the same PointF. Example: centre (150, 150), point (300,
     * 150) and radius 90 give (240, 150).
     */
    private PointF clampToCircle(PointF cartesianPoint, double radius) {
        // 计算角度
        double angle = Math.atan2(cartesianPoint.y - center.y, cartesianPoint.x - center.x);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        // 根据角度计算坐标值
        cartesianPoint.set(
                (float) (center.x + radius * Math.cos(angle)),
                (float) (center.y + radius * Math.sin(angle))
        );
        return cartesianPoint;
    }

    /**
     * 判断坐标点是否在 半径为 radius 的圆外部
     */
    private boolean isOutsideCircle(PointF point, float radius) {
        float dx = (point.x - this.center.x);
        float dy = (point.y - this.center.y);
        float distanceSquared = dx * dx + dy * dy;
        // Comparing squared distances avoids a square root; a point exactly on the circle counts
        // as inside and is not clamped.
        return (distanceSquared - radius * radius) > 0; // 点距圆心的距离大于半径，点在圆外部
    }

    public boolean isCentered() {
        return centered;
    }

    /**
     * 前后 俯仰角度
     *
     * @return pitchAngle
     */
    public double getPitchAngle() {
        return pitchAngle;
    }

    /**
     * 倾斜角度
     *
     * @return rollAngle
     */
    public double getRollAngle() {
        return rollAngle;
    }

    /**
     * 设置新的角度
     *
     * @param roll  倾斜角度
     * @param pitch 前后 俯仰角度
     */
    public void updateAngles(double roll, double pitch) {
        // The angles are stored unclamped; only the drawn position is clamped. For example,
        // levelRadius 100 and inset 10 keep the bubble's middle within 90 px of the centre.
        this.pitchAngle = pitch;
        this.rollAngle = roll;
        // 3.计算气泡位置, 并缓存
        float newRadius = levelRadius - bubbleInset;
        this.bubbleCenter = computeBubblePosition(roll, pitch, levelRadius);
        // The clamp works on the bubble's middle; the bitmap is still drawn from its top-left.
        this.bubbleCenter.offset(this.waterBitmap.getWidth() / 2, this.waterBitmap.getHeight() / 2);
        if (isOutsideCircle(this.bubbleCenter, newRadius)) {
            clampToCircle(this.bubbleCenter, newRadius);
        }
        // Restores the top-left form that drawBubble and isInTolerance expect.
        this.bubbleCenter.offset(-(this.waterBitmap.getWidth() / 2), -(this.waterBitmap.getHeight() / 2));
        // 4.重绘
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw, so isCentered reports the state of the last frame.
        this.centered = isInTolerance(bubbleCenter);
        // 绘制圆环， 内空的圆
        int color = this.centered ? activeColor : ringColor;
        ringPaint.setColor(color);
        // The inner circle always uses bubblePaint; only the outer ring changes colour.
        canvas.drawCircle(this.center.x, this.center.y, bubbleRadius, bubblePaint);

        // 绘制外层圆环
        canvas.drawCircle(this.center.x, this.center.y, this.levelRadius, ringPaint);

        // 绘制气泡
        drawBubble(canvas);
    }
}

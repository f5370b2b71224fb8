// Stand-in for pqpo SmartCamera's MaskView (me.pqpo.smartcameralib, not served): a centred frame of the
// given size drawn over the camera view, the rest dimmed.
package me.pqpo.smartcameralib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class MaskView extends View {

    private final Paint linePaint = new Paint();
    private final Paint maskPaint = new Paint();
    private int maskWidth;
    private int maskHeight;
    private int maskRadius;
    private boolean showScanLine;

    public MaskView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(100);
    }

    public void setMaskSize(int width, int height) {
        maskWidth = width;
        maskHeight = height;
        invalidate();
    }

    public void setMaskLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setMaskLineWidth(int width) {
        linePaint.setStrokeWidth(width);
    }

    public void setMaskRadius(int radius) {
        maskRadius = radius;
    }

    public void setMaskAlpha(int alpha) {
        maskPaint.setAlpha(alpha);
    }

    /**
     * In this stub the three scan-line setters do nothing and onDraw never draws a scan line,
     * whatever setShowScanLine was given, unlike SmartCamera's MaskView, which animates a gradient
     * scan line inside the frame.
     */
    public void setScanLineGradient(int startColor, int endColor) {
    }

    public void setScanSpeed(int speed) {
    }

    public void setScanGradientSpread(int spread) {
    }

    public void setShowScanLine(boolean show) {
        showScanLine = show;
    }

    public int getMaskWidth() {
        return maskWidth;
    }

    public int getMaskHeight() {
        return maskHeight;
    }

    /** the frame in this view's coordinates, centred in a width x height area */
    public Rect getMaskRect(int width, int height) {
        int w = Math.min(maskWidth, width), h = Math.min(maskHeight, height);
        int left = (width - w) / 2, top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getMaskRect(getWidth(), getHeight());
        canvas.drawRect(0, 0, getWidth(), r.top, maskPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, maskPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, maskPaint);
        canvas.drawRoundRect(r.left, r.top, r.right, r.bottom, maskRadius, maskRadius, linePaint);
    }
}

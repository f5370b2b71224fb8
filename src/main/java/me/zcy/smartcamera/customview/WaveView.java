/*
 * Draws an endlessly scrolling filled sine wave. onSizeChanged samples one full sine period, one
 * value per pixel column. Each onDraw paints a vertical line per column from the wave down to the
 * bottom edge, rotates the samples left by scrollStep and calls invalidate, so the view keeps
 * redrawing itself. waveValues exists only after onSizeChanged, which has to run before the first
 * draw.
 */
package me.zcy.smartcamera.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.uuzuche.lib_zxing.b_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {

    // 缓存
    private List<Float> shiftBuffer = new ArrayList<>();
    private int viewWidth, viewHeight;
    // 振幅
    private int amplitude = 50;
    // 每次滚动多少个点
    private int scrollStep = 5;
    // 波动值
    private List<Float> waveValues;
    // 角速度
    private float angularStep;
    // 画笔
    private Paint wavePaint;
    private DrawFilter drawFilter;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        amplitude = b_2.a(context, 30);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.parseColor("#FFFFFF"));

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void drawWave(Canvas canvas) {
        // 根据波动值绘制线条
        for (int i = 0; i < waveValues.size(); i++) {
            // x, w-wave, x, h
            canvas.drawLine(i, viewHeight - waveValues.get(i) - (amplitude * 2), i, viewHeight, wavePaint);
        }
        // 更新波动值 先移除
        shiftBuffer.clear();
        int i = 0;
        for (Iterator<Float> iterator = waveValues.iterator(); iterator.hasNext(); ) {
            shiftBuffer.add(iterator.next());
            iterator.remove();
            i++;
            if (i == scrollStep) {
                break;
            }
        }
        // Each frame moves 5 samples, so a 360 px wave returns to its starting shape after 72
        // frames.
        waveValues.addAll(shiftBuffer);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        drawWave(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // 2PI 除以自定义View宽度取得每个像素的弧度s（像素距离）
        angularStep = (float) (2 * Math.PI / viewWidth);
        waveValues = new ArrayList<>();
        // 记录每一个像素点的高度，填充波动值队列
        for (int i = 0; i < viewWidth; i++) {
            float h1 = (float) (0 + amplitude * Math.sin(angularStep * i));
            waveValues.add(h1);
        }
    }

}

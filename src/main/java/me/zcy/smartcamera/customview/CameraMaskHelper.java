/*
 * Builds a MaskView for a SmartCameraView, sizes its window from the view width, and writes static
 * SmartScanner detection settings. setup() runs initScanMaskForType with the stored
 * detectionFunction and then configureScanner, so setDetectionFunction must be called before setup
 * for any type other than 0. Each init method sizes the mask at once, using the display width
 * while the camera view is still unmeasured. It then posts a runnable that sizes the mask again
 * once the view has a width. Every init call replaces the maskView field, and the posted runnables
 * resize whatever that field holds when they run.
 */
package me.zcy.smartcamera.customview;

import android.content.Context;
import android.hardware.Camera;

import com.blankj.utilcode.util.ScreenUtils;
import com.uuzuche.lib_zxing.b_2;

import java.util.concurrent.atomic.AtomicInteger;

import lib.base.utils.log.LogUtil;
import me.pqpo.smartcameralib.MaskView;
import me.pqpo.smartcameralib.SmartCameraView;
import me.pqpo.smartcameralib.SmartScanner;
import me.zcy.smartcamera.R;

/**
 * 相机遮罩配置助手
 */
public class CameraMaskHelper {

    /**
     * Every mask built here is attached to this view, and its width sets the mask width.
     */
    private SmartCameraView cameraView;
    private Context context;
    /**
     * Reassigned by each init method; a posted resize reads this field when it runs, so it acts on
     * the latest mask.
     */
    private MaskView maskView;
    /** 检测方式：2 为上下两半的二维码卡 */
    private int detectionFunction;

    public CameraMaskHelper(SmartCameraView cameraView, Context context) {
        this.cameraView = cameraView;
        this.context = context;
    }

    public void setDetectionFunction(int detectionFunction) {
        this.detectionFunction = detectionFunction;
    }

    /**
     * 按检测方式初始化遮罩并配置扫描器
     */
    public void setup() {
        initScanMaskForType(detectionFunction);
        configureScanner();
    }

    /**
     * 初始化扫描遮罩
     */
    public void initScanMask(int squareShare) {
        maskView = new MaskView(context);
        // 设置遮罩线条颜色
        maskView.setMaskLineColor(0xff00adb5);
        // 设置扫描线渐变颜色
        maskView.setScanLineGradient(0xff00adb5, 0x0000adb5);
        // 设置遮罩线条宽度
        maskView.setMaskLineWidth(2);
        // 设置遮罩圆角
        maskView.setMaskRadius(5);
        // 设置扫描动画速度
        maskView.setScanSpeed(2);
        // 设置扫描动画渐变扩散宽度
        maskView.setScanGradientSpread(80);
        // 开启扫描线动画
        maskView.setShowScanLine(true);

        // The width sits in an AtomicInteger so that the posted lambda gets the same holder;
        // resizeMaskAfterLayout overwrites it with the laid-out width.
        AtomicInteger width = new AtomicInteger(cameraView.getWidth());
        LogUtil.print("maskView width = " + width);
        // getWidth returns 0 before the view is measured, so the display width in pixels is used
        // until the posted resize runs.
        if (width.get() == 0) {
            width.set(context.getResources().getDisplayMetrics().widthPixels);
        }

        LogUtil.print("maskView width2 = " + width);
        ScreenUtils.getScreenHeight();
        // Both branches make the window R.dimen.dpWith pixels narrower than the width. Value 2
        // takes its height from b_2.a(context, 220). Any other value uses 0.38 of 80% of the
        // width: width 1080 gives (int)(0.38 * 864) = 328.
        if (squareShare == 2) {
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) ((b_2.a(context, 220))));
        } else {
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) (0.38 * (width.get() * 0.8f)));
        }

        // 等待布局完成后重新设置尺寸
        cameraView.post(() -> resizeMaskAfterLayout(width, squareShare));

        // The mask is attached with its provisional size; the posted runnable runs later from the
        // view's message queue and resizes it in place.
        cameraView.setMaskView(maskView);
    }

    /**
     * 布局完成后重新调整遮罩尺寸
     */
    private void resizeMaskAfterLayout(AtomicInteger width, int squareShare) {
        // By now getWidth usually reports the laid-out width; the zero fallback still covers a
        // view that is not yet measured.
        width.set(cameraView.getWidth());
        LogUtil.print("maskView width = " + width);
        if (width.get() == 0) {
            width.set(context.getResources().getDisplayMetrics().widthPixels);
        }

        LogUtil.print("maskView width2 = " + width);
        // Same height rules as initScanMask, so the first frame and the corrected frame agree only
        // while both copies match.
        if (squareShare==2){
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) ((b_2.a(context, 220))));
        } else {
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) (0.38 * (width.get() * 0.8f)));
        }
    }

    /**
     * 显示透明遮罩
     */
    public void showTransparentMask() {
        maskView = new MaskView(context);

        // 设置遮罩线条颜色
        maskView.setMaskLineColor(context.getResources().getColor(R.color.transparent));
        // 设置遮罩线条宽度
        maskView.setMaskLineWidth(0);
        // 关闭扫描线动画
        maskView.setShowScanLine(false);
        // 设置遮罩透明度
        maskView.setMaskAlpha(180);

        AtomicInteger width = new AtomicInteger(cameraView.getWidth());
        LogUtil.print("maskView width = " + width);
        if (width.get() == 0) {
            width.set(context.getResources().getDisplayMetrics().widthPixels);
        }

        LogUtil.print("maskView width2 = " + width);
        // The window is imageWidth wide and 70% as tall, independent of the camera view width; an
        // imageWidth of 200 gives a height of (int)(200 * 0.7) = 140.
        int imageWidth = b_2.a(context, 80);
        maskView.setMaskSize(imageWidth, (int) (imageWidth * 0.7));

        // 等待布局完成后重新设置尺寸
        cameraView.post(() -> applySquareMaskSize(imageWidth));

        cameraView.setMaskView(maskView);
    }

    /**
     * 应用遮罩尺寸
     */
    private void applySquareMaskSize(int imageWidth) {
        maskView.setMaskSize(imageWidth, (int) (imageWidth * 0.7));
    }

    /**
     * 配置扫描器参数
     */
    public void configureScanner() {
        // Apart from setFlash, every line writes static SmartScanner fields, so these values are
        // shared process-wide and outlive this helper.
        cameraView.setFlash(0);
        // 开启Debug模式
        SmartScanner.DEBUG = true;
        // Canny边缘检测低阈值设置
        SmartScanner.cannyThreshold1 = 20;
        // Canny边缘检测高阈值设置
        SmartScanner.cannyThreshold2 = 50;
        // 霍夫直线检测阈值设置
        SmartScanner.houghLinesThreshold = 130;
        // 霍夫直线检测最短线段设置
        SmartScanner.houghLinesMinLineLength = 80;
        // 霍夫直线检测最大线段间隙大小
        SmartScanner.houghLinesMaxLineGap = 10;
        // 高斯模糊半径
        SmartScanner.gaussianBlurRadius = 3;
        // 检测区域比例
        SmartScanner.detectionRatio = 0.02f;
        // 最小长度比例
        SmartScanner.checkMinLengthRatio = 0.8f;
        // 图片最大尺寸
        SmartScanner.maxSize=1000;
        // 角度阈值
        SmartScanner.angleThreshold = 5f;
    }

    /**
     * 启用连续自动对焦并打开闪光灯
     */
    public void enableContinuousAutoFocus() {
        // A null result from cameraView.getCamera().t() skips the focus and flash change, and so
        // does a camera that lacks FOCUS_MODE_CONTINUOUS_PICTURE; the flash mode is only set
        // together with the focus mode.
        Camera.Parameters parameters = cameraView.getCamera().t();
        if (parameters != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        }
        // Runs whether or not the modes above were set.
        cameraView.getAutoFocus();
    }

    /**
     * 按类型初始化扫描遮罩
     */
    public void initScanMaskForType(int squareShare) {
        maskView = new MaskView(context);
        maskView.setMaskLineColor(0xff00adb5);
        maskView.setScanLineGradient(0xff00adb5, 0x0000adb5);
        maskView.setMaskLineWidth(2);
        maskView.setMaskRadius(5);
        maskView.setScanSpeed(2);
        maskView.setScanGradientSpread(80);
        maskView.setShowScanLine(true);

        AtomicInteger width = new AtomicInteger(cameraView.getWidth());
        LogUtil.print("maskView width = " + width);
        if (width.get() == 0) {
            width.set(context.getResources().getDisplayMetrics().widthPixels);
        }

        LogUtil.print("maskView width2 = " + width);
        ScreenUtils.getScreenHeight();
        // Value 2 takes its height from b_2.a(context, 220); 1 and every other value use
        // b_2.a(context, 160). The width is always the view width minus R.dimen.dpWith.
        if (squareShare == 2) {
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) ((b_2.a(context, 220))));
        } else if(squareShare==1){
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) ((b_2.a(context, 160))));
        } else {
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) ((b_2.a(context, 160))));
        }

        // 等待布局完成后重新设置尺寸
        cameraView.post(() -> resizeScanMaskAfterLayout(width, squareShare));

        cameraView.setMaskView(maskView);
    }

    /**
     * 布局完成后重新调整扫描遮罩尺寸
     */
    private void resizeScanMaskAfterLayout(AtomicInteger width, int squareShare) {
        // Posted from initScanMaskForType; it repeats the same fallback and height rules with the
        // laid-out width.
        width.set(cameraView.getWidth());
        LogUtil.print("maskView width = " + width);
        if (width.get() == 0) {
            width.set(context.getResources().getDisplayMetrics().widthPixels);
        }

        LogUtil.print("maskView width2 = " + width);
        if (squareShare==2){
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) ((b_2.a(context, 220))));
        } else if(squareShare==1){
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) ((b_2.a(context, 160))));
        } else {
            maskView.setMaskSize(width.get() - context.getResources().getDimensionPixelSize(R.dimen.dpWith), (int) ((b_2.a(context, 160))));
        }
    }
}

// Stand-in for pqpo SmartCamera's SmartCameraView (me.pqpo.smartcameralib, not served): the stand-in
// CameraView with a MaskView over it; crops are taken inside the mask, mapped onto the image (which
// fills the view's width, centred).
package me.pqpo.smartcameralib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.android.cameraview.CameraView;

import me.pqpo.smartcameralib.utils.BitmapUtil;

public class SmartCameraView extends CameraView {

    public interface CropCallback {
        void onCropped(Bitmap bitmap);
    }

    private final SmartScanner smartScanner = new SmartScanner();
    private MaskView maskView;
    private boolean scanning;

    public SmartCameraView(Context context) {
        super(context);
    }

    public SmartCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskView(MaskView maskView) {
        if (this.maskView != null) {
            removeView(this.maskView);
        }
        this.maskView = maskView;
        addView(maskView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public MaskView getMaskView() {
        return maskView;
    }

    public SmartScanner getSmartScanner() {
        return smartScanner;
    }

    public CameraView getCamera() {
        return this;
    }

    /**
     * In this stub startScan and stopScan only flip the scanning flag, and no preview frame ever
     * reaches the SmartScanner, unlike SmartCamera, where scanning runs edge detection on the
     * camera's preview frames.
     */
    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** the stand-in's frames come upright */
    public int getPreviewRotation() {
        return 0;
    }

    public boolean focusOnTouch(int x, int y) {
        return getAutoFocus();
    }

    public Rect getAdjustPreviewMaskRect() {
        android.hardware.Camera.Parameters p = t();
        if (p == null) {
            return null;
        }
        return maskRectOn(p.getPreviewSize().width, p.getPreviewSize().height);
    }

    public Rect getAdjustPictureMaskRect() {
        return getAdjustPreviewMaskRect();
    }

    /** Decodes the picture, turns it upright and hands on the part inside the mask. */
    public void cropJpegImage(byte[] data, CropCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            callback.onCropped(null);
            return;
        }
        int rotation = BitmapUtil.getOrientation(data);
        if (rotation != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Rect rect = maskRectOn(bitmap.getWidth(), bitmap.getHeight());
        callback.onCropped(rect == null ? null : Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height()));
    }

    private Rect maskRectOn(int imageWidth, int imageHeight) {
        if (maskView == null) {
            return null;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int viewWidth = getWidth() > 0 ? getWidth() : dm.widthPixels;
        float scale = (float) imageWidth / viewWidth;
        int w = Math.min(imageWidth, Math.round(maskView.getMaskWidth() * scale));
        int h = Math.min(imageHeight, Math.round(maskView.getMaskHeight() * scale));
        if (w <= 0 || h <= 0) {
            return null;
        }
        int left = (imageWidth - w) / 2, top = (imageHeight - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}

// Stand-in for Google's cameraview CameraView (com.google.android.cameraview, not served): a device stand-in
// with no camera. Its preview frames (NV21) and its pictures come from the image file that the system
// property "smartcamera.camera.image" names; the file is read again on each start().
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    /** the setting naming the image the stand-in camera sees */
    public static final String IMAGE_PROPERTY = "smartcamera.camera.image";
    /** time between two preview frames */
    public static final long FRAME_INTERVAL_MS = 100;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void onPicturePreview(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera.Parameters parameters;
    private byte[] picture;
    private byte[] frame;
    private boolean opened;
    private int flash;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!opened) {
                return;
            }
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onPicturePreview(CameraView.this, frame);
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the stand-in camera: reads the image, then hands a frame to the callbacks every 100 ms. */
    public void start() {
        if (opened) {
            return;
        }
        String path = System.getProperty(IMAGE_PROPERTY);
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image == null) {
            return;
        }
        try {
            picture = Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return;
        }
        int width = image.getWidth() & ~1, height = image.getHeight() & ~1;
        int[] argb = new int[width * height];
        image.getPixels(argb, 0, width, 0, 0, width, height);
        frame = toNv21(argb, width, height);
        parameters = newParameters(width, height);
        opened = true;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
        handler.postDelayed(nextFrame, FRAME_INTERVAL_MS);
    }

    public void stop() {
        if (!opened) {
            return;
        }
        opened = false;
        handler.removeCallbacks(nextFrame);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** The picture is the image file's own bytes. */
    public void takePicture() {
        if (!opened) {
            return;
        }
        final byte[] data = picture;
        handler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onPictureTaken(CameraView.this, data);
            }
        });
    }

    /** the camera parameters (preview size = the image's size), null before the first start */
    public Camera.Parameters t() {
        return parameters;
    }

    /**
     * This stub only stores the value and switches no light, whereas cameraview hands the flash
     * mode on to the open camera.
     */
    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    /**
     * In this stub this reports only whether the camera is open, whereas cameraview reports its
     * auto-focus setting.
     */
    public boolean getAutoFocus() {
        return opened;
    }

    private static Camera.Parameters newParameters(int width, int height) {
        try {
            java.lang.reflect.Method empty = Camera.class.getDeclaredMethod("getEmptyParameters");
            Camera.Parameters p = (Camera.Parameters) empty.invoke(null);
            p.setPreviewSize(width, height);
            p.set("focus-mode-values", Camera.Parameters.FOCUS_MODE_AUTO + "," + Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            p.set("flash-mode-values", Camera.Parameters.FLASH_MODE_OFF + "," + Camera.Parameters.FLASH_MODE_TORCH);
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    /** ARGB pixels to NV21: the Y plane, then interleaved V and U for each 2x2 block. */
    static byte[] toNv21(int[] argb, int width, int height) {
        byte[] out = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }
}

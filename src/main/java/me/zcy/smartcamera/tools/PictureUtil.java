/*
 * Turns camera data into cropped Bitmaps and saves Bitmaps as PNG files. The two preview paths
 * convert YUV preview bytes through a shared YuvToBitmapConverter created on first use, rotate by
 * the view's preview rotation and crop to the preview mask rectangle from SmartCameraView. The
 * JPEG path decodes, rotates by the JPEG's orientation and crops to the picture mask. Work runs on
 * RxJava schedulers, and callbacks are invoked from those background threads. recognizeCard also
 * tries to read a barcode from a strip of the preview and keeps the first text containing JH in
 * the static cardNumber; once that is non-empty, later calls skip decoding.
 */
package me.zcy.smartcamera.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.cameraview.CameraView;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.domain.smartcamera.base.image.YuvToBitmapConverter;
import me.pqpo.smartcameralib.SmartCameraView;
import me.pqpo.smartcameralib.utils.BitmapUtil;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.callback.BitmapCallback;
import me.zcy.smartcamera.callback.ImageSaveCallback;

public class PictureUtil {

    /**
     * Shared across all calls and threads; recognizeCard writes it only while it is empty, so the
     * first accepted barcode text stays.
     */
    public static String cardNumber;
    public static final String CROP_JPEG_TAG = "cropJpegImage";

    /**
     * Encodes at JPEG quality 100; returns null for a null or already recycled bitmap.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            return stream.toByteArray();
        }
        return null;
    }

    /**
     * Cuts a cropWidth by cropHeight region that starts one third of the way across the top edge.
     * For a 900-wide bitmap the crop starts at x=300, so a cropWidth above 600 makes createBitmap
     * throw.
     */
    public static Bitmap cropCenterRegion(Bitmap bitmap, int cropWidth, int cropHeight) {

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        int startX = imgWidth / 3;
        int startY = 0;
        return Bitmap.createBitmap(bitmap, startX, startY, cropWidth, cropHeight, null, false);
    }

    /**
     * Created on first use from the camera view's context and then reused by both preview paths.
     */
    private static YuvToBitmapConverter bitmapProcessor;

    /**
     * Converts one preview frame to a Bitmap on the single scheduler thread, then rotates it and
     * crops it to the preview mask. In mode 2 the mask is split into top and bottom halves
     * delivered through onBitmapPair; any other mode gets the whole crop through onBitmap.
     * Failures are reported as onBitmap(null).
     */
    public static void cropPictureFromPreview(final byte[] data, final int mode, final SmartCameraView cameraView, final CameraView cameraKitView, final BitmapCallback callback) {
        // Empty or null input is reported synchronously on the caller's thread, before any
        // scheduler hop.
        if (data == null || data.length == 0) {
            callback.onBitmap(null);
            return;
        }
    Flowable.just(data).observeOn(Schedulers.single()).map(bytes -> {
            Bitmap bitmap = null;
            Camera.Parameters parameters = cameraKitView.t();
            // The current preview size tells the converter how the YUV bytes are laid out.
            final int width = parameters.getPreviewSize().width;
            final int height = parameters.getPreviewSize().height;
            try {
                if (bitmapProcessor == null && cameraView != null && cameraView.getContext() != null) {
                    bitmapProcessor = new YuvToBitmapConverter(cameraView.getContext());
                }
                bitmap = bitmapProcessor.yuvToBitmap(bytes, width, height);
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onBitmap(null);
            return bitmap;
        }).subscribe(bitmap -> {
            if (bitmap != null) {
                try {
                    int rotation = cameraView.getPreviewRotation();
                    if (rotation != 0) {
                        android.graphics.Matrix matrix = new android.graphics.Matrix();
                        matrix.setRotate(rotation);
                        // createBitmap with a rotation matrix returns a bitmap sized to the
                        // rotated bounds; for example 640x480 becomes 480x640 at 90 degrees.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    Rect rect = cameraView.getAdjustPreviewMaskRect();
                    if (rect != null) {
                        Bitmap cropBitmap = cropBitmap(rect, bitmap);
                        if (mode == 2) {
                            LogUtils.d("裁剪2");
                            // Half the mask height, rounded down. A mask from y=100 to y=401 gives
                            // centerY=150, so the halves span 100 to 250 and 250 to 401, and the
                            // bottom half takes the odd row.
                            int centerY = (rect.bottom - rect.top) / 2;
                            Rect top = new Rect(rect.left, rect.top, rect.right, rect.top + centerY);
                            Rect bottom = new Rect(rect.left, rect.top + centerY, rect.right, rect.bottom);
                            Bitmap bitmapTop = cropBitmap(top, bitmap);
                            Bitmap bitmapBottom = cropBitmap(bottom, bitmap);
                            callback.onBitmapPair(bitmapTop, bitmapBottom);
                        } else {
                            callback.onBitmap(cropBitmap);
                        }
                    } else {
                        LogUtils.d("裁剪失败1");
                        callback.onBitmap(null);
                    }

                } catch (Exception e) {
                    callback.onBitmap(null);
                    e.printStackTrace();
                } finally {
                    // Recycles the full rotated frame once the crops have been made.
                    bitmap.recycle();
                }


            } else {
                callback.onBitmap(null);
            }

        }, Throwable::printStackTrace);


    }

    /**
     * Runs on the computation scheduler. It rotates the luminance plane and tries to decode a
     * barcode while cardNumber is empty. It then converts, rotates and crops the frame and passes
     * the crop, together with cardNumber, to onImageSaved. Failures are reported as
     * onImageSaved(null, "").
     */
    public static void recognizeCard(final byte[] data, final int mode, final SmartCameraView cameraView, final CameraView cameraKitView, final ImageSaveCallback callback) {

        if (data == null || data.length == 0) {
            callback.onImageSaved(null, "");
            return;
        }
        LogUtils.d("rgCard:" + cardNumber);
        Flowable.just(data).observeOn(Schedulers.computation()).subscribeOn(Schedulers.computation()).map(bytes -> {
            Bitmap bitmap = null;
            Camera.Parameters parameters = cameraKitView.t();
            final int width = parameters.getPreviewSize().width;
            final int height = parameters.getPreviewSize().height;

            // Rotate the luminance plane by 90 degrees for the barcode reader
            byte[] rotatedData = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * width + x;
                    if (i < bytes.length) {
                        // Pixel (x, y) of the width-by-height frame lands at row x, column
                        // height-1-y of a height-wide image, a clockwise quarter turn; with width
                        // 4 and height 2, pixel (0,0) goes to index 1 and (0,1) to index 0. Only
                        // the first width*height bytes are copied, and if the input is shorter the
                        // remaining entries stay 0.
                        rotatedData[x * height + height - y - 1] = bytes[i];
                    } else {
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(cardNumber)) {

                // Decode only a strip at the top of the mask
                Rect rect = cameraView.getAdjustPreviewMaskRect();
                double left = rect.left;
                left += rect.width() * 0.1;
                int cropLeft = (int) left;
                // Width and height are swapped to match the rotated buffer. The window starts 10%
                // in from the mask's left edge and covers 80% of its width and the top 30% of its
                // height; a mask at left 100, top 200, 500 wide and 300 high gives a window at
                // (150, 200) of 400 by 90.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                        rotatedData, height, width,
                        (int) (cropLeft),
                        rect.top,
                        (int) (rect.width() * 0.8),
                        (int) (rect.height() * 0.3),
                        false);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

                MultiFormatReader reader = new MultiFormatReader();
                try {
                    Map<DecodeHintType, Object> hints = new HashMap<>();
                    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                    // TRY_HARDER makes the reader search more thoroughly. decode throws when no
                    // barcode is found, and the exception is ignored so the frame is still
                    // cropped.
                    Result result = reader.decode(binaryBitmap, hints);
                    if (result != null) {
                        String text = result.getText();
                        if (!TextUtils.isEmpty(text)) {
                            // Only text containing JH is kept; anything else leaves cardNumber
                            // empty for the next frame.
                            if (text.contains("JH")) {
                                cardNumber = result.getText();
                                LogUtils.d("RGCARD:" + cardNumber);
                            }
                        }

                    }
                } catch (Exception e) {

                }
            }

            if (bitmapProcessor == null && cameraView.getContext() != null) {
                bitmapProcessor = new YuvToBitmapConverter(cameraView.getContext());
            }
            bitmap = bitmapProcessor.yuvToBitmap(bytes, width, height);
            if (bitmap == null) {
                callback.onImageSaved(null, "");
                // RxJava 2 does not allow map to return null, so a 1x1 placeholder is emitted
                // instead, and the width check in the subscriber drops it.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            return bitmap;
        }).subscribe(bitmap -> {
            // Bitmaps 10 pixels wide or narrower, including the placeholder, get no further
            // callback, because the failure was already reported in map.
            if (bitmap != null && bitmap.getWidth() > 10) {
                try {
                    int rotation = cameraView.getPreviewRotation();
                    if (rotation != 0) {
                        android.graphics.Matrix matrix = new android.graphics.Matrix();
                        matrix.setRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    Rect rect = cameraView.getAdjustPreviewMaskRect();

                    if (rect != null) {
                        Bitmap cropBitmap = cropBitmap(rect, bitmap);

                        callback.onImageSaved(cropBitmap, cardNumber);
                    } else {
                        LogUtils.d("裁剪失败1");
                        callback.onImageSaved(null, "");
                    }

                } catch (Exception e) {
                    callback.onImageSaved(null, "");
                    e.printStackTrace();
                } finally {
                    bitmap.recycle();
                }


            }

        }, throwable -> {
            throwable.printStackTrace();
            callback.onImageSaved(null, "");
        });

    }

    /**
     * Decodes the full JPEG, rotates it by the angle BitmapUtil.getOrientation reads from the same
     * bytes, and crops to the picture mask rather than the preview mask, with the same mode 2
     * split as cropPictureFromPreview. Runs on the single scheduler thread, and the full bitmap is
     * recycled before each success callback.
     */
    public static void cropPictureFromJpeg(final byte[] data, final int mode, final SmartCameraView cameraView, final BitmapCallback callback) {
        if (data == null || data.length == 0) {
            callback.onBitmap(null);
            return;
        }
        Flowable.just(data).observeOn(Schedulers.single()).map(bytes -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                callback.onBitmap(null);
            } else {
                int rotation = BitmapUtil.getOrientation(data);
                if (rotation != 0) {
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    matrix.setRotate(rotation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }

            return bitmap;
        }).subscribe(bitmap -> {
            if (bitmap != null) {
                try {
                    Rect rect = cameraView.getAdjustPictureMaskRect();
                    LogUtils.d("裁剪1");
                    if (rect == null) {
                        LogUtils.d("裁剪失败1");
                        bitmap.recycle();
                        callback.onBitmap(null);
                        return;
                    }
                    Bitmap cropBitmap = cropBitmap(rect, bitmap);
                    if (mode == 2) {
                        LogUtils.d("裁剪2");
                        int centerY = (rect.bottom - rect.top) / 2;
                        Rect top = new Rect(rect.left, rect.top, rect.right, rect.top + centerY);
                        Rect bottom = new Rect(rect.left, rect.top + centerY, rect.right, rect.bottom);
                        Bitmap bitmapTop = cropBitmap(top, bitmap);
                        Bitmap bitmapBottom = cropBitmap(bottom, bitmap);
                        bitmap.recycle();
                        callback.onBitmapPair(bitmapTop, bitmapBottom);
                    } else {
                        bitmap.recycle();
                        callback.onBitmap(cropBitmap);
                    }


                } catch (Exception e) {
                    callback.onBitmap(null);
                    e.printStackTrace();
                }
            } else {
                callback.onBitmap(null);
            }

        }, Throwable::printStackTrace);
    }

    /**
     * Returns null for a null rect or an empty bitmap. Otherwise createBitmap throws
     * IllegalArgumentException if the rect extends past the bitmap; the callers catch this and
     * report null.
     */
    public static Bitmap cropBitmap(Rect rect, Bitmap bitmap) {
        if (rect == null || bitmap.getWidth() <= 0) {
            return null;
        }
        int w = rect.width();
        int h = rect.height();
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, w, h);

    }

    /**
     * Writes the bitmap as PNG to a fixed file name in the app's external pictures directory,
     * replacing the previous file, and returns the file, or null on I/O failure. The file goes in
     * the pictures directory itself, next to the OpenCv subdirectory created just before. The
     * quality value 90 has no effect, as PNG is lossless.
     */
    public static File saveBitmapToPictures(Bitmap mBitmap) {
        Log.e("", "保存图片");
        String path = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath().toString();
        FileUtil.createDirectory(path + File.separator + "OpenCv");


        File fileImage = new File(path, "aaa.png");
        if (fileImage.exists()) {
            fileImage.delete();
        }
        try (FileOutputStream outStream = new FileOutputStream(fileImage)) {

            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);

            outStream.flush();
            outStream.close();

            Log.i("", "已经保存");
            return fileImage;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Overwrites any file at path with a PNG of the bitmap and returns the file, or null on
     * failure. The bitmap is recycled in every case, so the caller must not use it afterwards.
     */
    public static File saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return file;
    }

    /**
     * Saves to an STB folder at the root of external storage under a name built from the current
     * time in milliseconds, so repeated saves do not overwrite each other unless they fall in the
     * same millisecond. mkdir creates only the last path level. Unlike saveBitmap, it does not
     * recycle the bitmap. Returns null on I/O failure.
     */
    public static File saveToStbFolder(Context context, Bitmap bitmap) {
        File stbfolder = new File(Environment.getExternalStorageDirectory() + "/STB");
        if (!stbfolder.exists()) {
            stbfolder.mkdir();
        }
        final String fileName = System.currentTimeMillis() + ".png";


        File file = new File(stbfolder, fileName);

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}

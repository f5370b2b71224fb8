/*
 * Shared base for the scan screens. It turns accelerometer and magnetic-field events into tilt and
 * level callbacks, averages the luma of camera preview frames to report darkness, and writes
 * captured bitmaps to the app's pictures folder, compressing large ones, before handing the file
 * to a subclass hook on a background thread. initSensors must run before onResume for any listener
 * to be registered; onPause unregisters them and onDestroy deletes the saved image folders. It
 * also offers the first-use guide, timeout and loading dialogs and torch control.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.cameraview.CameraView;
import com.welleno.sdk.StbSDK;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import j.f.h.d.DebugLog;

import java.io.File;
import java.util.List;

import me.pqpo.smartcameralib.SmartCameraView;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.ActionCallback;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.model.timer.presentation.BvActivity;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.PictureUtil;
import me.zcy.smartcamera.tools.SpeechUtil;

import zuo.biao.library.e.q;

public abstract class ScanBaseActivity extends TBaseActivity implements SensorEventListener {
    /**
     * Card types passed to showCheckDialog and showTimeoutDialog, each choosing its own guide key,
     * layout and message.
     */
    public static final int TYPE_U14 = 0;
    public static final int TYPE_BV = 1;
    public static final int TYPE_HP = 2;
    /** 闪光灯模式：关闭 / 常亮 */
    public static final int FLASH_OFF = 0;
    public static final int FLASH_TORCH = 2;
    protected boolean isLevel;
    protected boolean isScanBusy = false;
    protected boolean isDark;
    public int scanState = 0;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor lightSensor;
    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];
    private float[] gravityValues = new float[3];
    private float[] geomagneticValues = new float[3];
    private long lastSensorTime;
    /**
     * Next slot to write in brightnessHistory, wrapped by modulo so it cycles from 0 to 3.
     */
    int frameIndex = 0;
    /**
     * Average luma of the last four analysed frames; starting every slot at 255 makes the first
     * frames count as bright until a dim one arrives.
     */
    long[] brightnessHistory = {255, 255, 255, 255};
    /**
     * A frame counts as dim when its average is above 50 and below this value.
     */
    int brightnessThreshold = 200;

    /**
     * Only looks the sensors up; any of them may be null on a device that lacks it, which onResume
     * checks. Without this call sensorManager stays null and nothing is registered.
     */
    protected void initSensors() {
        sensorManager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    public void analyzeBrightness(CameraView cameraSource, byte[] nv21Data) {
        try {
            // Only frames of exactly width*height*1.5 bytes, the NV21 size of a luma plane plus a
            // half-size chroma plane, are analysed; any other frame is ignored. Sampling reads
            // every tenth byte of the luma plane only: for 640x480 the frame must be 460800 bytes,
            // and 30720 samples are summed and divided by 30720.
            int width = cameraSource.t().getPreviewSize().width;
            int height = cameraSource.t().getPreviewSize().height;
            long sum = 0;
            long count = width * height;
            // 简单采样分析（每10个像素取一个）
            if (Math.abs(nv21Data.length - (width * height * 1.5f)) < 1e-5f) {
                for (int i = 0; i < count; i += 10) {
                    sum += nv21Data[i] & 0xFF;
                }
                sum = sum / (count / 10);

                frameIndex = frameIndex % brightnessHistory.length;
                brightnessHistory[frameIndex] = sum;
                frameIndex++;

                // The result is dark if any of the four stored averages is dim. With history {220,
                // 180, 255, 255} the 180 lies between 50 and 200, so onBrightnessChanged(true) is
                // called; {30, 255, 255, 255} stays bright because 30 is not above 50. One dim
                // frame keeps the state dark until four non-dim frames have replaced it.
                boolean isBrightness = true;
                for (int i = 0; i < brightnessHistory.length; i++) {
                    if (brightnessHistory[i] < brightnessThreshold
                            && brightnessHistory[i] > 50) {
                        isBrightness = false;
                    }
                }
                // The callback fires on every analysed frame, not only when the state changes, and
                // is skipped while finishing, though isDark is still updated.
                if (!isFinishing()) {
                    if (isBrightness) {
                        onBrightnessChanged(false);
                    } else {
                        onBrightnessChanged(true);
                    }
                }
                isDark = !isBrightness;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saving runs on the scheduler given to subscribeOn; the emitter is passed on but never
     * signalled by the save methods.
     */
    protected void startScan(Bitmap nv21Data) {
        DebugLog.a("initCameraView:5");
        // Runs on a new thread, so onImageReady is called off the main thread.
        Observable.create(emitter -> saveAndScanJpg(nv21Data, emitter))
                .subscribeOn(Schedulers.newThread()).subscribe();
    }

    private void saveAndScanJpg(Bitmap nv21Data, ObservableEmitter<Object> emitter) throws Exception {
        try {
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/STBImage";
            FileUtil.createDirectory(path);
            String jpgPath = "save_STB" + System.currentTimeMillis() + ".jpg";
            File jpgFile = PictureUtil.saveBitmap(nv21Data, path + "/" + jpgPath);
            if (jpgFile != null && jpgFile.isFile()) {
                long size = FileUtil.getFileSize(jpgFile);
                // A size of -1 ends the scan without calling any hook.
                if (size == -1) {
                    Log.i("ScanActivity", "文件无法读取，请重新传入图片");
                    return;
                }
                Log.i("ScanActivity", "fileSize:" + size);
                // 超过300K的文件先压缩再扫描
                if (size > 300 * 1024) {
                    // The limit is 307200 bytes. The compressed copy goes to zip/ at quality 90 on
                    // the io scheduler and reaches onImageReady from there; on error the saved
                    // original is deleted and nothing is delivered.
                    new Compressor(discoveryReceiver).setDestinationDirectoryPath(path + "/zip/")
                            .setQuality(90)
                            .compressToFileAsFlowable(jpgFile)
                            .subscribeOn(Schedulers.io())
                            .subscribe(this::scanCompressedFile,
                                    throwable -> {
                                        jpgFile.delete();
                                        throwable.printStackTrace();
                                    });
                } else {
                    onImageReady(jpgFile);
                }

            } else {
                Log.i("ScanActivity", "文件不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanCompressedFile(File file) throws Exception {
        onImageReady(file);
    }

    /**
     * Default only logs; subclasses override it to upload the file.
     */
    protected void onImageReady(File jpgFile) {
        LogUtils.d("扫描。。。。。。。。");
    }

    protected void scanBitmapJpg(Bitmap nv21Data) {
        Log.i("ScanActivity", "开始扫描");

        // Same flow as startScan, but the file name ends in .png and the result goes to the
        // abstract onScanComplete instead of onImageReady.
        Observable.create(emitter -> saveAndScanPng(nv21Data, emitter))
                .subscribeOn(Schedulers.newThread()).subscribe();
    }

    private void saveAndScanPng(Bitmap nv21Data, ObservableEmitter<Object> emitter) throws Exception {
        try {
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/STBImage";
            FileUtil.createDirectory(path);
            DebugLog.a("initCameraView:4");
            String pngPath = "save_STB" + System.currentTimeMillis() + ".png";
            File pngFile = PictureUtil.saveBitmap(nv21Data, path + "/" + pngPath);

            if (pngFile != null && pngFile.isFile()) {
                long size = FileUtil.getFileSize(pngFile);
                if (size == -1) {
                    Log.i("ScanActivity", "文件无法读取，请重新传入图片");
                    return;
                }
                Log.i("ScanActivity", "fileSize:" + size);
                // 超过300K的文件先压缩再扫描
                if (size > 300 * 1024) {
                    new Compressor(discoveryReceiver).setDestinationDirectoryPath(path + "/zip/")
                            .setQuality(90)
                            .compressToFileAsFlowable(pngFile)
                            .subscribeOn(Schedulers.io())
                            .subscribe(this::onScanComplete,
                                    throwable -> {
                                        pngFile.delete();
                                        throwable.printStackTrace();
                                    });
                } else {
                    onScanComplete(pngFile);
                }

            } else {
                Log.i("ScanActivity", "文件不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on a background thread, either the new thread or the io scheduler, with the saved or
     * compressed file.
     */
    protected abstract void onScanComplete(File file);

    protected void showCheckDialog(int type) {
        String hslKey;
        if (type == TYPE_U14) {
            hslKey = "CHECK_U14_SCAN_STANDART";
        } else if (type == TYPE_BV) {
            hslKey = "CHECK_BV_SCAN_STANDART";
        } else {
            hslKey = "CHECK_HP_SCAN_STANDART";
        }
        // The guide is shown only when q.j().f(hslKey, false) is false; the confirm tap passes the
        // checkbox state to q.j().H under the same key, and each type has its own key.
        if (!q.j().f(hslKey, false)) {
            Dialog dialog;
            // TYPE_HP and types above it get the hp layout; the others get
            // dialog_check_card.
            View view = LayoutInflater.from(getContext()).inflate((type >= TYPE_HP) ? R.layout.dialog_check_hp : R.layout.dialog_check_card, null);
            dialog = com.dou361.dialogui.DialogUIUtils
                    .showCustomAlert(getContext(), view, Gravity.CENTER, false, false)
                    .show();
            TextView textView = view.findViewById(R.id.textViewEnd);
            // Only the BV card swaps the phone illustration; the other types keep the layout's
            // image.
            if (type == TYPE_BV) {
                ImageView img = view.findViewById(R.id.iv_phone);
                img.setImageDrawable(getResources().getDrawable(R.mipmap.phone_bv_colorcard));
            }
            CheckBox checkBox = view.findViewById(R.id.cb);
            // Recording the checkbox and closing the dialog both happen only on the textViewEnd
            // tap.
            textView.setOnClickListener(v -> {
                q.j().H(hslKey, checkBox.isChecked());
                dialog.dismiss();
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Deletion runs before super.onDestroy, and failures are only printed so teardown still
        // completes.
        try {
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            FileUtil.deleteDirectory(path + File.separator + "/OpenCvDraw");
            FileUtil.deleteDirectory(path + File.separator + "/STBImage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when initSensors was never called.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager.unregisterListener(this, magnetometer);
            sensorManager.unregisterListener(this, lightSensor);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // 启动监听器
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (magnetometer != null) {
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        // The SDK is initialised on every resume, not just once.
        StbSDK.initSDK(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Values are cloned because the framework may reuse the event's array. Light
                // events change neither array but still run the computation below.
                gravityValues = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagneticValues = event.values.clone();
                break;
        }

        // If getRotationMatrix returns false, the call ends with no tilt or level callback.
        if (gravityValues != null && geomagneticValues != null) {
            // 计算旋转矩阵
            if (!SensorManager.getRotationMatrix(rotationMatrix, null,
                    gravityValues, geomagneticValues)) {
                return;
            }

            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            // 获取方向角（单位：弧度）
            float azimuthRad = orientationAngles[0];
            float pitchRad = orientationAngles[1];
            float rollRad = orientationAngles[2];

            // The negated roll and the raw pitch, both in radians, go to onTiltChanged on every
            // accepted event, without throttling.
            float incidence = -rollRad;
            onTiltChanged(incidence, pitchRad);

            long th = System.currentTimeMillis();
            // The level check runs at most once every 100 ms.
            if (th - lastSensorTime > 100) {
                lastSensorTime = th;
                // Level means pitch and roll are both within 25 degrees: a pitch of 0.5 rad is
                // about 28.6 degrees, so not level, while pitch 0.3 rad (about 17.2) with roll 0.2
                // rad (about 11.5) is level.
                float pitch = orientationAngles[1];
                float roll = orientationAngles[2];
                // 角度阈值25度，方向角为弧度，先转换
                if (Math.abs(Math.toDegrees(pitch)) > 25) {
                    isLevel = false;
                } else if (Math.abs(Math.toDegrees(roll)) > 25) {
                    isLevel = false;
                } else {
                    isLevel = true;
                }

                onLevelChanged(isLevel);
            }
        }
    }

    protected abstract void onTiltChanged(float incidence, float pitchRad);

    protected void onLevelChanged(boolean level) {

    }

    /**
     * 关闭本页面，从 BvActivity 进入时一并关闭它
     */
    protected void closeScanPage(Handler handler, int bvActivityFlag) {
        // Removing every pending callback and message first keeps posted work from running on a
        // page that is finishing.
        handler.removeCallbacksAndMessages(null);
        // A flag of 1 also finishes the BvActivity held in its static field, when one is set.
        if (bvActivityFlag == 1 && BvActivity.currentActivity != null) {
            ((BvActivity) BvActivity.currentActivity).finish();
        }
        finish();
    }

    /**
     * Receives true when the recent frames count as too dark.
     */
    public abstract void onBrightnessChanged(boolean darkBrightness);

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 长时间未识别时的提示框：确定改为手动拍照，取消继续自动扫描
     */
    protected Dialog showTimeoutDialog(ActionCallback callback, boolean cancelable, int type) {
        // Button taps map to onConfirm or onCancel; if cancelable lets the user dismiss the dialog
        // with back or an outside tap, neither callback runs.
        return new AlertDialog.Builder(this)
                .setMessage(type == TYPE_BV ? "长时间未识别到卡片，是否手动拍照？" : "长时间未识别到试纸，是否手动拍照？")
                .setCancelable(cancelable)
                .setPositiveButton("手动拍照", (d, which) -> callback.onConfirm())
                .setNegativeButton("继续扫描", (d, which) -> callback.onCancel())
                .show();
    }

    /**
     * 加载框，返回的 Dialog 由调用方关闭
     */
    protected Dialog showLoadingDialog(String msg) {
        // Not cancelable, so it stays on screen until the caller dismisses the returned dialog.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 图片上传中：显示加载框
     */
    protected void showUploadedFiles(List<File> files) {
        // The message includes the number of files in the list.
        showDLoading("正在上传" + files.size() + "张图片");
    }

    protected void onCameraPermissionDenied(boolean denied) {
    }

    /** 打开闪光灯（常亮） */
    protected void openFlash(SmartCameraView cameraView) {
        if (cameraView != null) {
            // A null view is ignored; the FLASH_TORCH and FLASH_OFF values go straight to
            // setFlash.
            cameraView.setFlash(FLASH_TORCH);
        }
    }

    protected void closeFlash(SmartCameraView cameraView) {
        if (cameraView != null) {
            cameraView.setFlash(FLASH_OFF);
        }
    }

    /**
     * 重新打开声音后的提示
     */
    public void resumeVoice() {
        SpeechUtil.getInstance(this).speak("声音已打开");
    }
}

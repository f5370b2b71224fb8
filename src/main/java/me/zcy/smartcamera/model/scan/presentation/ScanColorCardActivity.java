/*
 * Scans a colour card from the camera preview and uploads its sampled colour blocks. Each preview
 * frame first updates brightness. A frame is cropped only when no check is running, no upload is
 * in progress, light is sufficient and the phone is level. The resulting image file is checked by
 * StbSDK.checkColorCard, and on success the blocks go to the presenter, whose refreshPage closes
 * the page. The isChecking flag gates everything: it starts true, is cleared by the delayed task
 * 1200 ms after resume or after any failure, and is set again as soon as a frame is taken.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.google.android.cameraview.CameraView;
import com.welleno.sdk.DataNullException;
import com.welleno.sdk.OnHttpResponseListener;
import com.welleno.sdk.StbSDK;

import java.io.File;
import java.util.List;
import java.util.Map;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.pqpo.smartcameralib.SmartCameraView;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.BitmapCallback;
import me.zcy.smartcamera.customview.CameraMaskHelper;
import me.zcy.smartcamera.customview.LevelView;
import me.zcy.smartcamera.scan.detection.DetectionContract;
import me.zcy.smartcamera.scan.detection.DetectionPresenter;
import me.zcy.smartcamera.tools.PermissionUtil;
import me.zcy.smartcamera.tools.PictureUtil;
import me.zcy.smartcamera.tools.SpeechUtil;

import org.opencv.algorithm.ARGB;

/**
 * 比色卡扫描：计时结束后按检测类型打开（extras type_id、checkId、bvactivity）。
 * 预览帧通过光线与水平检查后裁剪保存，StbSDK.checkColorCard 找到色卡（checkId 0）或红绿灯（checkId 1），
 * 色块采样随图片上传（saveArgbDetection），成功后打开检测结果页。
 */
public class ScanColorCardActivity extends ScanBaseActivity implements DetectionContract.DetectionView {

    private SmartCameraView mCameraView;
    private TextView tvLight;
    private TextView tvHorizontal;
    private LevelView levelView;

    /**
     * Runs the task that re-enables frame checks. All its callbacks are cleared in onPause and
     * onDestroy, so no check is re-armed after the page is hidden.
     */
    private final Handler handler = new Handler();
    private final DetectionPresenter scanPresenter = new DetectionPresenter(this);
    private FamliyBean.DataBean familyData;
    private int checkId;
    private int bvActivityFlag;
    /**
     * Starts true so that no frame is taken before the first delayed task runs. True means a frame
     * is being processed, or the page is waiting to re-arm.
     */
    private boolean isChecking = true;
    /**
     * The camera callback is added only once. onResume runs on every return to the page, and
     * without this guard each resume would add another listener, so every frame would be cropped
     * several times.
     */
    private boolean callbackAdded = false;
    /**
     * Last DataNullException message shown, so the same message is not toasted or spoken twice in
     * a row.
     */
    private String lastErrorMessage;
    /**
     * Clearing isChecking lets the next preview frame start a new check. The task is always
     * scheduled with a 1200 ms delay.
     */
    private final Runnable task = () -> isChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_scan);
        Bundle extras = getIntent().getExtras();
        // Requires the extras bundle; a null bundle throws here. type_id holds the family member
        // whose id is sent with the upload.
        familyData = (FamliyBean.DataBean) extras.getSerializable("type_id");
        checkId = extras.getInt("checkId");
        bvActivityFlag = extras.getInt("bvactivity");
        if (!PermissionUtil.checkAndRequest(this, 0x7FFF, null, null, PermissionUtil.getCameraWriteStoragePermissions())) {
            finish();
        }
        mCameraView = findViewById(R.id.camera_view);
        tvLight = findViewById(R.id.tv_light);
        tvHorizontal = findViewById(R.id.tv_horizontal);
        levelView = findViewById(R.id.gv_hv);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_tittle)).setText(checkId == 1 ? "阴道炎六联检" : "尿液十四项");
        ((TextView) findViewById(R.id.tv_tip_discanse)).setText("请将比色卡放入框内");

        // Sets up the scan mask (type 1) and the scanner on the camera view before the sensors
        // start.
        CameraMaskHelper sensorHelper = new CameraMaskHelper(mCameraView, this);
        sensorHelper.initScanMask(1);
        sensorHelper.configureScanner();
        initSensors();
        //操作提示
        showCheckDialog(checkId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Frames arriving in the first 1.2 s after the page resumes are ignored, because
        // isChecking is still true.
        handler.postDelayed(task, 1200);
        mCameraView.start();
        mCameraView.startScan();
        mCameraView.getSmartScanner().setPreview(true);
        if (callbackAdded) return;
        callbackAdded = true;
        mCameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPicturePreview(CameraView cameraView, byte[] data) {
                super.onPicturePreview(cameraView, data);
                // Brightness is analysed on every frame, before the gate, so the dark warning
                // keeps updating while a check runs.
                analyzeBrightness(cameraView, data);
                // A frame that fails any condition is dropped and isChecking is left as it was.
                // For example, while tilted with isChecking false, each new frame is tried again.
                if (isChecking || scanPresenter.uploading || isDark || !isLevel) return;
                // Set before cropping so that frames arriving during the asynchronous crop are
                // skipped.
                isChecking = true;
                PictureUtil.cropPictureFromPreview(data, 0, mCameraView, cameraView, new BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        // A failed crop re-arms checking after 1200 ms, so isChecking does not
                        // stay true.
                        if (bitmap == null) {
                            handler.postDelayed(task, 1200);
                            return;
                        }
                        startScan(bitmap);
                    }

                    @Override
                    public void onBitmapPair(Bitmap bitmap1, Bitmap bitmap2) {
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops preview and scanning, then drops the pending re-arm task; onResume schedules a
        // fresh one.
        mCameraView.stop();
        mCameraView.stopScan();
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onImageReady(File file) {
        // Every ready image goes straight to the colour-card check.
        onScanComplete(file);
    }

    @Override
    protected void onScanComplete(File file) {
        // Every failure re-arms checking. The success path leaves isChecking true until the
        // presenter reports failure or closes the page.
        StbSDK.checkColorCard(checkId, file, new OnHttpResponseListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onFailed(Throwable e) {
                // The rejected image is deleted; only a found card keeps its file for upload.
                file.delete();
                runOnUiThread(() -> {
                    // Only a DataNullException is reported to the user, and only when its message
                    // differs from the last one. A card that keeps failing the same way is
                    // therefore announced once, not every 1.2 s.
                    if (e instanceof DataNullException && !TextUtils.equals(lastErrorMessage, e.getMessage())) {
                        lastErrorMessage = e.getMessage();
                        showToast(e.getMessage());
                        SpeechUtil.getInstance(ScanColorCardActivity.this).speak(e.getMessage());
                    }
                    // The re-arm runs for every failure type and is posted from the UI thread.
                    handler.postDelayed(task, 1200);
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccessData(Map<Integer, Object> dataMap) {
                // The blocks are read from the map under StbSDK.FINDED_COLOR_CARD. The unchecked
                // cast assumes a List<ARGB> is stored there.
                List<ARGB> blocks = (List<ARGB>) dataMap.get(StbSDK.FINDED_COLOR_CARD);
                // The upload runs on the UI thread. It sends the image, a fixed string, the member
                // id, checkId, the real device model and the blocks.
                runOnUiThread(() -> scanPresenter.saveArgbDetection(file, "Honor 9", familyData.getId(), checkId, DeviceUtils.getModel(), blocks));
            }

            @Override
            public void onCheckSuccess(File f, List<ARGB> listArgbs) {
            }
        });
    }

    @Override
    public void onBrightnessChanged(boolean isDarkEnv) {
        // Posted to the UI thread before the warning's visibility changes.
        runOnUiThread(() -> tvLight.setVisibility(isDarkEnv ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onLevelChanged(boolean isLevel) {
        tvHorizontal.setVisibility(isLevel ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onTiltChanged(float angle, float tiltDegress) {
        levelView.updateAngles(angle, tiltDegress);
    }

    @Override
    public void showUploading(List<File> files) {
    }

    @Override
    public void refreshPage() {
        // A finished upload closes the scan page, passing bvActivityFlag from the extras to the
        // base helper.
        closeScanPage(handler, bvActivityFlag);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showFailure() {
        dismissLoading();
        // An upload failure dismisses loading and re-arms scanning after 1200 ms, so the user can
        // scan again.
        handler.postDelayed(task, 1200);
    }
}

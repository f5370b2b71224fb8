/*
 * Runs a camera screen that turns preview frames into checked test images and hands them to the
 * presenter for upload. Each preview frame reports brightness. A frame is cropped into one bitmap,
 * or a top and bottom pair, only when no frame is in flight, no upload is running, the phone is
 * level and the scene is not dark. Each bitmap is saved, compressed when over 400 KB, and checked
 * by StbSDK off the main thread; a pass stores that half's cut file, code file, QR text and QR
 * rectangle. Once a full set is held, the code files, QR texts and rectangles go to
 * uploadDetection on the main thread. The previewBusy flag and focusRunnable share the handler to
 * pace frames, and showFailure clears the stored halves so capture starts over.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.google.android.cameraview.CameraView;
import com.welleno.sdk.DataNullException;
import com.welleno.sdk.OnHttpResponseListener;
import com.welleno.sdk.StbSDK;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import j.f.h.d.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.QrRect;
import me.pqpo.smartcameralib.SmartCameraView;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.BitmapCallback;
import me.zcy.smartcamera.customview.LevelView;
import me.zcy.smartcamera.customview.CameraMaskHelper;
import me.zcy.smartcamera.scan.detection.DetectionContract;
import me.zcy.smartcamera.scan.detection.DetectionPresenter;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.PermissionUtil;
import me.zcy.smartcamera.tools.PictureUtil;
import me.zcy.smartcamera.tools.SpeechUtil;

import org.opencv.algorithm.ARGB;

@Route(path = "/medical/scandet")
public class ScanDetectionActivity extends ScanBaseActivity implements DetectionContract.DetectionView {



    @BindView(R.id.mViewLine)
    View mViewLine;
    @BindView(R.id.gv_hv)
    LevelView levelView;
    @BindView(R.id.tv_light)
    TextView tvLight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.camera_view)
    SmartCameraView mCameraView;
    @BindView(R.id.relativeLayoutView)
    RelativeLayout relativeLayoutView;
    @BindView(R.id.view_center)
    View viewCenter;

    @BindView(R.id.iv_open)
    ImageView ivOpen;
    @BindView(R.id.ll_center_item)
    LinearLayout llCenterItem;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_file2)
    ImageView ivFile2;
    @BindView(R.id.iv_file)
    ImageView ivFile;
    @BindView(R.id.iv_top_gou)
    ImageView ivTopGou;
    @BindView(R.id.iv_bottom_gou)
    ImageView ivBottomGou;
    @BindView(R.id.tv_tip_discanse)
    TextView tvTipDiscanse;
    @BindView(R.id.v_tip)
    RelativeLayout vTip;
    @BindView(R.id.v_tip2)
    RelativeLayout vTip2;
    private boolean isFlatten = false;


    /**
     * Filled by the ARouter injector or by the fallback in onCreate; its detection function
     * chooses single-image mode or two-half mode (value 2).
     */
    @Autowired
    MedicalBean medicalBean;
    @Autowired
    FamliyBean.DataBean familyBean;

    private DetectionPresenter presenter;
    /**
     * These lists are cleared and refilled on each complete set rather than replaced, so after a
     * set they hold one entry in single mode or two in top, bottom order; qrRects, detectFiles and
     * qrCodes stay index-aligned and are what gets uploaded.
     */
    private List<QrRect> qrRects;
    private List<File> imageFiles;
    private List<File> detectFiles;
    /**
     * A non-null value marks that half as passed: onBitmapPair skips such a half, the upload waits
     * until both are set, and showFailure clears them.
     */
    private File topFile;
    private File bottomFile;


    /**
     * Code files taken from key 7 of a passing check; these, not the cut files, are sent through
     * detectFiles.
     */
    private File topCodeFile;
    private File bottomCodeFile;

    private QrRect topQrRect;
    private QrRect bottomQrRect;

    /**
     * If a passing check has no key 0, the text from an earlier pass stays; showFailure resets
     * both to empty strings.
     */
    private String topQrCode;
    private String bottomQrCode;
    private CameraMaskHelper scanHelper;
    private int screenWidth;
    private int screenHeight;
    private Dialog loadingDialog;

    private boolean flashOn = false;

    private int topRetryCount = 0;
    private int bottomRetryCount = 0;

    private boolean cameraReady = false;
    private int scanTimeoutMs = 3 * 60 * 1000;
    private boolean scanStopped = false;

    /**
     * After a frame is taken, focusRunnable is posted this many milliseconds later to clear
     * previewBusy, so taken frames are spaced about 1.2 s apart rather than one per preview
     * callback.
     */
    private final int previewDelayMs = 1200;
    /**
     * Main-thread handler shared by the focus, flash and debounce posts; onPause and onDestroy
     * remove everything queued on it.
     */
    private Handler handler = new Handler();
    private int focusCounter = 0; // 对焦计数器

    /**
     * Reopens the frame gate and drives periodic refocus; while the activity is finishing or the
     * camera is closed it does nothing, so previewBusy keeps its value.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && mCameraView != null && mCameraView.isCameraOpened()) {
            cameraReady = true;
            previewBusy=false;// 相机打开后才允许处理预览帧和自动对焦
            focusCounter++; // 每次执行计数
            // Runs 1 and 2 only count; run 3 focuses at the centre of the screen size read in
            // onCreate and resets to 0, so the cycle repeats.
            if (focusCounter >= 3) { // 每3次执行 focusOnTouch
                focusCounter = 0; // 重置计数器
                // 自动对焦
                mCameraView.focusOnTouch(screenWidth / 2, screenHeight / 2);
            }
            }
        }
    };

    /**
     * Sends one saved image to StbSDK for the current detection type; index 1 is the top or only
     * image, any other index the bottom half. View changes in the callbacks are posted with
     * runOnUiThread.
     */
    private void checkImage(File file, int index) {
        StbSDK.stbImgCheck(file, medicalBean.getDetection_type(), false, null, new OnHttpResponseListener() {

            @Override
            public void onSuccessData(Map<Integer, Object> json) {
                if (isDestroyed()) {
                    return;
                }
                File cutFile = null;
                // Key 6 holds the cropped image; if it is absent, cutFile stays null, and in
                // two-half mode that half then does not count as passed.
                if (json.get(6) != null) {
                    cutFile = (File) json.get(6);
                }
                // In two-half mode each half is stored on its own, so the two halves that make up
                // an upload can come from different frames.
                if (medicalBean.getDetection_function() == 2) {
                    if (index == 1) {
                        runOnUiThread(() -> {
                            // 显示成功标记
                            ivTopGou.setVisibility(View.VISIBLE);
                        });
                        //qr
                        if (json.get(7) != null) {
                            topCodeFile = (File) json.get(7);
                        }
                        if (json.get(9) != null) {
                            // Keys 9 to 12 become the QR rectangle; keys 10 to 12 are cast without
                            // a check, so they are expected whenever key 9 is present.
                            topQrRect = new QrRect((Integer) json.get(9), (Integer) json.get(10),
                                    (Integer) json.get(11), (Integer) json.get(12));
                        }
                        if (json.get(0) != null) {
                            topQrCode = (String) json.get(0);
                        }
                        topFile = cutFile;
                        runOnUiThread(() -> {
                            if (topFile != null && context != null && topFile.isFile() && ivFile2 != null) {
                                Glide.with(context)
                                        .load(topFile)
                                        .into(ivFile);
                                ivFile.setBackgroundColor(getResources().getColor(R.color.color_3300ff00));
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            // 显示成功标记
                            ivBottomGou.setVisibility(View.VISIBLE);
                        });
                        bottomFile = cutFile;
                        if (json.get(7) != null) {
                            bottomCodeFile = (File) json.get(7);
                        }
                        if (json.get(9) != null) {
                            bottomQrRect = new QrRect((Integer) json.get(9), (Integer) json.get(10),
                                    (Integer) json.get(11), (Integer) json.get(12));
                        }
                        if (json.get(0) != null) {
                            bottomQrCode = (String) json.get(0);
                        }
                        runOnUiThread(() -> {
                            if (context != null && bottomFile != null && bottomFile.isFile() && ivFile2 != null) {
                                Glide.with(context)
                                        .load(bottomFile)
                                        .into(ivFile2);
                                ivFile2.setBackgroundColor(getResources().getColor(R.color.color_3300ff00));
                            }
                        });
                    }
                    // Example: the top passes first, bottomFile is still null, so this returns and
                    // waits; when the bottom later passes, both are set and each list gets exactly
                    // two entries, top first.
                    if (topFile != null && bottomFile != null) {
                        imageFiles.clear();
                        qrCodes.clear();
                        qrRects.clear();
                        detectFiles.clear();
                        imageFiles.add(topFile);
                        imageFiles.add(bottomFile);
                        detectFiles.add(topCodeFile);
                        detectFiles.add(bottomCodeFile);
                        LogUtils.d("qrCode:topQrCode:" + topQrCode);
                        LogUtils.d("qrCode:bottomQrCode:" + bottomQrCode);
                        qrCodes.add(topQrCode);
                        qrCodes.add(bottomQrCode);
                        qrRects.add(topQrRect);
                        qrRects.add(bottomQrRect);
                    } else {
                        return;
                    }
                } else {
                    // Single mode: each pass replaces the lists with this image's data, so every
                    // passing frame leads to its own upload.
                    imageFiles.clear();
                    detectFiles.clear();
                    imageFiles.add(cutFile);
                    qrRects.clear();
                    qrCodes.clear();
                    runOnUiThread(() -> {
                        // 显示成功标记
                        ivTopGou.setVisibility(View.VISIBLE);
                    });
                    if (json.get(9) != null) {
                        topQrRect = new QrRect((Integer) json.get(9), (Integer) json.get(10),
                                (Integer) json.get(11), (Integer) json.get(12));
                        LogUtils.d("qrTopRect： x:" + topQrRect.getX() + "  y:" + topQrRect.getY() + " width:" + topQrRect.getWidth() + " height:" + topQrRect.getHeight());
                    }
                    if (json.get(7) != null) {
                        topCodeFile = (File) json.get(7);
                    }
                    if (json.get(0) != null) {
                        topQrCode = (String) json.get(0);
                    }
                    // Added even when a key was absent, which keeps the three lists at one entry
                    // each.
                    qrCodes.add(topQrCode);
                    detectFiles.add(topCodeFile);
                    qrRects.add(topQrRect);
                }

                // Reached only when the lists hold a full set: two entries in two-half mode, or
                // one entry otherwise. The check runs on an io thread; the upload starts on the
                // main thread, where its loading dialog is shown.
                runOnUiThread(() -> presenter.uploadDetection(detectFiles, "Honor 9", familyBean.getId(), medicalBean.getDetection_code(), DeviceUtils.getModel(), qrCodes, qrRects));
            }

            @Override
            public void onCheckSuccess(File file, List<ARGB> colors) {
                // rgb 成功回调
            }

            // Deletes the rejected file and tints that half's thumbnail red; the other half's
            // stored pass is untouched, so later frames retry only this half.
            @Override
            public void onFailed(Throwable throwable) {
                throwable.printStackTrace();
                // The check runs on an io thread; the toast is shown on the main thread.
                if (throwable instanceof DataNullException) {
                    runOnUiThread(() -> showToast(throwable.getMessage()));
                }
                file.delete();
                if (isDestroyed()) {
                    return;
                }
                if (index == 1) {
                    runOnUiThread(this::tintTopFileRed);
                } else {
                    runOnUiThread(this::tintBottomFileRed);
                }
            }

            @Override
            public void onResponse(String response) {
                if (isDestroyed()) {
                    return;
                }
                Log.e("ScanActivity", "error:" + response);
            }

            private void tintTopFileRed() {
                ivFile.setBackgroundColor(getResources().getColor(R.color.color_33ff0000));
            }

            private void tintBottomFileRed() {
                ivFile2.setBackgroundColor(getResources().getColor(R.color.color_33ff0000));
            }
        });
    }

    /**
     * Called on each resume after the permission check: clears queued handler work, schedules the
     * first focusRunnable 2 s out, then starts the camera and scanner and enables continuous
     * focus.
     */
    private void startCameraScan() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(focusRunnable, 2000L);
        // 启动相机
        mCameraView.start();

        // 启动扫描
        mCameraView.startScan();
        mCameraView.getSmartScanner().setPreview(true);
        scanHelper.enableContinuousAutoFocus();

        // 注册预览回调（只注册一次，onResume 每次都会走到这里）
        if (!callbackAdded) {
        callbackAdded = true;
        mCameraView.addCallback(
                new CameraView.Callback() {

                    // Brightness is analysed on every frame, but a frame is taken only while
                    // previewBusy is false.
                    @Override
                    public void onPicturePreview(CameraView cameraView, byte[] data) {
                        super.onPicturePreview(cameraView, data);
                        analyzeBrightness(cameraView, data);
                        if (previewBusy) return;
                        previewBusy = true;
                        previewCount++;
                        // 去抖：在回调里短暂保持 busy，防止多帧连续进入；处理/超时时会复位
                        handler.postDelayed(focusRunnable, previewDelayMs);
                        mCameraView.getSmartScanner().setPreview(false);
                    // A taken frame that fails these conditions is dropped; the next frame is
                    // taken only after focusRunnable clears previewBusy.
                    if (!ScanDetectionActivity.this.presenter.uploading && isLevel && !isDark) {
                        DebugLog.a("initCameraView1");
                        PictureUtil.cropPictureFromPreview(data, medicalBean.getDetection_function(), mCameraView, cameraView, new BitmapCallback() {
                            @Override
                            public void onBitmap(Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }
                                if (isDestroyed()) {
                                    return;
                                }
                                processBitmap(bitmap, 1);
                            }


                            // Only halves without a stored pass are reprocessed; their red failure
                            // tint is cleared first so the new result can set it again.
                            @Override
                            public void onBitmapPair(Bitmap front, Bitmap back) {
                                if (front == null || back == null) {
                                    return;
                                }
                                if (isDestroyed()) {
                                    return;
                                }
                                if(topFile==null){
                                    runOnUiThread(() -> {
                                        ivFile.setBackgroundColor(0);
                                    });
                                    processBitmap(front, 1);
                                }
                                if(bottomFile==null){
                                    runOnUiThread(() -> {
                                        ivFile2.setBackgroundColor(0);
                                    });
                                    processBitmap(back, 2);
                                }
                            }

                        });
                    }
                    }
                }
        );
        }
    }

    /**
     * 打开闪光灯
     */
    private void turnOnLight() {
        openFlash(mCameraView);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void onCompressedFile(int index, File compressedFile) throws Exception {
        checkImage(compressedFile, index);
    }

    /**
     * Runs off the main thread from processBitmap and saves under STBImage with a timestamped name
     * per half, then routes by size. Example: a 300 KB file is checked as is, a 500 KB file is
     * compressed first, and a 40 KB file is neither checked nor deleted.
     */
    private void saveAndCheckBitmap(int index, Bitmap b, ObservableEmitter<Object> emitter) throws Exception {
        // getExternalFilesDir can return null when external storage is unavailable; the resulting
        // exception reaches processBitmap's error handler.
        String savePD = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/STBImage";
        FileUtil.createDirectory(savePD);
        String savePath = index == 1 ? savePD + "/" + "rgbImage1" + System.currentTimeMillis() + ".jpg" : savePD + "/" + "rgbImage2" + System.currentTimeMillis() + ".jpg";
        File file = PictureUtil.saveBitmap(b, savePath);
        if (file != null && file.isFile()) {
            long fileSize = FileUtil.getFileSize(file);
            if (fileSize == -1) {
                Log.i("ScanActivity", "文件无法读取，请重新传入图片");
                return;
            }
            // 400 * 1024 = 409,600 bytes; a larger file is recompressed into the zip subfolder,
            // and the compressed copy, not the original, is checked.
            if (fileSize > 400 * 1024) {
                try {
                    new Compressor(context)
                            .setDestinationDirectoryPath(savePD + "/zip/")
                            .setQuality(100)
                            .compressToFileAsFlowable(file)
                            .subscribeOn(Schedulers.io())
                            .subscribe(compressedFile1 -> onCompressedFile(index, compressedFile1)
                                    , throwable -> {
                                        file.delete();
                                        // 处理错误
                                        Log.e("TAG", "Error:" + throwable.getMessage());
                                    });
                } catch (Exception e) {
                    file.delete();
                    e.printStackTrace();
                }

            } else if (fileSize > 50 * 1024) {
                checkImage(file, index);
            }
        }
    }

    private void setLightVisible(boolean visible) {
        tvLight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * After a failed upload this re-posts focusRunnable so frame taking resumes 1.2 s later, and
     * forgets both stored halves so the next frames must pass both again.
     */
    @Override
    public void showFailure() {
        if (isDestroyed()) {
            return;
        }
        // 隐藏进度条
        handler.postDelayed(focusRunnable, previewDelayMs);
        runOnUiThread(this::dismissLoading);

        ivFile.setBackgroundColor(0);
        ivFile2.setBackgroundColor(0);
        ivFile.setImageResource(R.drawable.ob);
        ivFile2.setImageResource(R.drawable.ob);
        ivTopGou.setVisibility(View.GONE);
        ivBottomGou.setVisibility(View.GONE);
        // With these null again, onBitmapPair reprocesses both halves; the lists are rebuilt on
        // the next complete set.
        topFile = null;
        bottomFile = null;
        topCodeFile = null;
        bottomCodeFile = null;
        topQrCode = "";
        bottomQrCode = "";
        topQrRect = null;
        bottomQrRect = null;

    }

    /**
     * Removing the pending focusRunnable leaves previewBusy set, so no frame is taken while the
     * uploaded files are shown until showFailure or the next resume posts it again.
     */
    @Override
    public void showUploading(List<File> list) {
        if (isDestroyed()) {
            return;
        }
        handler.removeCallbacks(focusRunnable);
        runOnUiThread(() -> handleFiles(list));
    }

    private void handleFiles(List<File> list) {
        showUploadedFiles(list);
    }

    @Override
    public void hideLoading() {
        if (isDestroyed()) {
            return;
        }
        runOnUiThread(this::dismissLoading);

    }

    @Override
    public void onCameraPermissionDenied(boolean aBoolean) {
        showToast("请开启相机权限");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpeechUtil.getInstance(context);
        initWindow();
        setContentView(R.layout.activity_scan_detection);
        ButterKnife.bind(this);
        // Screen size in pixels, used by focusRunnable as the centre point for refocus.
        screenWidth=getWindowManager().getDefaultDisplay().getWidth();
        screenHeight=getWindowManager().getDefaultDisplay().getHeight();
        // Fallback used when either bean is still null: both are read from the launching intent's
        // extras under the injector's keys, and familyBean is read only when medicalBean is found.
        if (familyBean == null || medicalBean == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                medicalBean = extras.getParcelable("item");
                if (medicalBean != null) {
                    familyBean = (FamliyBean.DataBean) extras.getSerializable("familyBean");
                }
            }
        }
        scanHelper = new CameraMaskHelper(mCameraView, this);
        //判断 medicalBean != null
        if (medicalBean != null) {
            tvTitle.setText(medicalBean.getTitle());
            scanHelper.setDetectionFunction(medicalBean.getDetection_function());
        }
        scanHelper.setup();
        initSensors();
        // When checkAndRequest returns false, the screen finishes here, before the lists and the
        // presenter are created.
        if (!PermissionUtil.checkAndRequest((AppCompatActivity)context, 32767, () -> {

        }, null, PermissionUtil.getCameraPermissions())) {
            finish();
            return;
        }
        // In single mode the centre frame height follows the comment below; for a 1080 px wide
        // screen that is (int) 328.32 = 328 px.
        if (medicalBean.getDetection_function() != 2) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) llCenterItem.getLayoutParams();
            // 0.8 × 0.38 = 0.304 of the screen width.
            relativeLayoutParams.height = (int) (ScreenUtils.getScreenWidth() * 0.8f * 0.38);
            llCenterItem.setLayoutParams(relativeLayoutParams);
            vTip2.setVisibility(View.GONE);
        } else {
            viewCenter.setVisibility(View.VISIBLE);
        }
        // Created only here; checkImage clears and refills these lists and never replaces them.
        imageFiles = new ArrayList<>();
        detectFiles = new ArrayList<>();
        qrRects = new ArrayList<>();
        presenter = new DetectionPresenter(this, medicalBean, familyBean);
    }

    @Override
    protected void onTiltChanged(float pitchDeg, float rollDeg) {
        // 刷新 LevelView
        levelView.updateAngles(pitchDeg, rollDeg);
    }

    @Override
    protected void onLevelChanged(boolean isLevel) {
        super.onLevelChanged(isLevel);
    }

    @Override
    public void onBrightnessChanged(boolean dark) {
        // 切换到主线程更新灯的提示
        runOnUiThread(() -> setLightVisible(dark));
    }

    @Override
    protected void onScanComplete(File file) {
    }

    /**
     * Deletes the OpenCvDraw and STBImage folders under the app's pictures directory, which takes
     * every image saved, kept or compressed during the session; failures are only printed.
     */
    @Override
    protected void onDestroy() {
        dismissLoading();
        try{
            String savePD = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            FileUtil.deleteDirectory(savePD+File.separator+"/OpenCvDraw");
            FileUtil.deleteDirectory(savePD+File.separator+"/STBImage");
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops the camera and scanner and drops all shared-handler posts, including a pending
     * focusRunnable or turnOnLight, then turns the flash off; onResume restarts all of it.
     */
    @Override
    protected void onPause() {
        mCameraView.stop();
        super.onPause();
        mCameraView.stopScan();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null); // 移除所有相关的回调
        }
        closeFlash(mCameraView);
    }

    /**
     * Each resume restarts scanning, turns the flash on 200 ms later and shows a loading dialog
     * that a new handler dismisses after 2 s, so onPause's cleanup does not cancel that dismissal.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PermissionUtil.checkAndRequest((AppCompatActivity)context, 32767, () -> {
        }, null, PermissionUtil.getCameraPermissions())) {
            return;
        }
        startCameraScan();
        handler.postDelayed(this::turnOnLight, 200);
        new Handler().postDelayed(this::dismissLoadingDialog, 2000);
        // Assigned after the dismissal is posted; because of the 2 s delay, loadingDialog is set
        // by the time dismissLoadingDialog runs.
        loadingDialog = showLoadingDialog("正在准备闪光灯，请等待2秒");
    }

    /**
     * Frame gate: set when a preview frame is taken and cleared only by focusRunnable.
     */
    private boolean previewBusy = false;
    /**
     * Makes sure the preview callback is added to the camera view only once, since startCameraScan
     * runs on every resume.
     */
    private boolean callbackAdded = false;          // 是否正在处理上一帧（去抖）
    /**
     * QR texts uploaded with detectFiles and qrRects, in the same order.
     */
    List<String> qrCodes = new ArrayList<>();
    private int previewCount = 0;                 // 预览帧计数

    private long lastActionTime = 0;

    /**
     * iv_open opens or closes the flash according to flashOn, then flips it.
     */
    @OnClick({R.id.iv_back, R.id.iv_open})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_open:
                if (!flashOn) {
                    openFlash(mCameraView);
                } else {
                    closeFlash(mCameraView);
                }
                flashOn = !flashOn;
                break;
        }
    }

    @Override
    public void refreshPage() {
        finish();
    }

    /**
     * Moves saving and checking off the main thread; the observable emits nothing, so only thrown
     * exceptions reach the subscriber, which prints them.
     */
    private void processBitmap(Bitmap bitmap, int index) {
        Observable.create(emitter -> {
            saveAndCheckBitmap(index, bitmap, emitter);
        })
                .subscribeOn(Schedulers.io()) // 指定在 IO 线程上执行
                .subscribe(o -> { }, Throwable::printStackTrace); // 使用空的处理器来订阅，错误仅打印
    }
}

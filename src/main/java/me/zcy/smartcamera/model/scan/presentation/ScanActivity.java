/*
 * Runs one camera scanning session for a test strip: it checks camera permission, starts the
 * camera, and passes preview frames through light and level checks before cropping a strip image
 * for the base class's startScan. onScanComplete runs the StbSDK image check, and on success
 * uploadScanResult posts the image with per-strip parameters, then opens the result page or
 * resumes scanning. The flags isChecking, isCapturing, isScanning and the presenter's uploading
 * field are shared by the frame callback, handler tasks, dialogs and upload callbacks, and decide
 * which frames get processed. A countdown started on the first frame limits the session. A
 * 10-second prompt can switch to a manual photo taken by btn_camera.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.cameraview.CameraView;
import com.welleno.sdk.DataNullException;
import com.welleno.sdk.HsvMaskModel;
import com.welleno.sdk.OnHttpResponseListener;
import com.welleno.sdk.StbSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import j.f.h.d.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.domain.smartcamera.domain.response.ARGBBean;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.RootBean;
import me.domain.smartcamera.domain.router.Navigation;
import me.pqpo.smartcameralib.SmartCameraView;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.callback.ActionCallback;
import me.zcy.smartcamera.callback.BitmapCallback;
import me.zcy.smartcamera.customview.CameraMaskHelper;
import me.zcy.smartcamera.customview.LevelView;
import me.zcy.smartcamera.model.timer.presentation.BvActivity;
import me.zcy.smartcamera.scan.detection.DetectionContract;
import me.zcy.smartcamera.scan.detection.DetectionPresenter;
import me.zcy.smartcamera.service.DownloadService;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.PermissionUtil;
import me.zcy.smartcamera.tools.PictureUtil;
import me.zcy.smartcamera.tools.SpeechUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.algorithm.ARGB;

import zuo.biao.library.e.o;
import zuo.biao.library.e.q;

/**
 * Receives DetectionPresenter callbacks through showFailure, showUploading and hideLoading, and
 * overrides the hooks of ScanBaseActivity for levels, tilt, brightness and finished images.
 */
public class ScanActivity extends ScanBaseActivity implements DetectionContract.DetectionView {

    @BindView(R.id.camera_view)
    SmartCameraView mCameraView;

    @BindView(R.id.iv_preview)
    ImageView ivPreview;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.btn_camera)
    Button btnCamera;
    @BindView(R.id.gv_hv)
    LevelView levelView;
    @BindView(R.id.tv_horizontal)
    TextView tvHorizontal;
    @BindView(R.id.tv_light)
    TextView tvLight;
    @BindView(R.id.ll_scan_success)
    LinearLayout llScanSuccessItem;
    @BindView(R.id.tv_tip_discanse)
    TextView tvDiscanse;
    @BindView(R.id.relativeLayoutView)
    RelativeLayout relativeLayoutView;
    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_mark)
    ImageView ivMark;

    //是否授予相机读写权限
    private boolean permissionGranted = false;
    private File imageFile;
    /**
     * Holds the delayed preview task and the 10-second timeout prompt;
     * removeCallbacksAndMessages(null) cancels both at once.
     */
    private Handler handler = new Handler();
    /**
     * Set to 1 the first time the timeout prompt is scheduled and never reset here, so the prompt
     * is scheduled at most once per activity instance.
     */
    private int tipScheduled; // 是否已经调度过超时提示
    /**
     * Its public uploading flag acts as a lock: frames are skipped, enablePreview refuses to run
     * and uploadScanResult returns early while it is true.
     */
    private DetectionPresenter scanPresenter = new DetectionPresenter(this);//web 接口层
    private ScanCountdownTimer countDownTimer;
    private int bvActivityFlag = 0;
    private Dialog dialog;
    /**
     * Becomes 1 on the first preview frame, so only one countdown is ever created, even after
     * onResume restarts the camera.
     */
    private int timerStarted = 0;
    /**
     * onResume restarts the camera only while this is true; onPause sets it to true, and
     * dismissLoading and the timeout confirm clear it.
     */
    private boolean isScanning = false;
    private boolean callbackAdded = false;
    /**
     * Session length in ms. onCreate swaps in defaultTime when checkId is 0, e.g. stripType 0
     * gives a countdown from 60 instead of 180.
     */
    private int time = 180 * 1000;
    private int defaultTime = 60 * 1000;
    private FamliyBean.DataBean familyData;
    private boolean serverError = false;
    /**
     * Static, so the colour data from the last successful SDK check outlives this activity.
     */
    public static List<ARGB> sScanResults;
    private CameraMaskHelper sensorHelper;
    private int stripType;
    private long startTime;
    private Vibrator vibrator;

    /**
     * Posted 1200 ms after each processed frame, so about one preview frame is handled per 1.2 s
     * window.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            enablePreview();
        }
    };
    /**
     * Holds the last DataNullException message, used to suppress back-to-back repeats of the same
     * warning.
     */
    private String lastErrorMessage;
    private long lastTime = 0;

    public class ScanCountdownTimer extends CountDownTimer {

        public ScanCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时过程
        @Override
        public void onTick(long l) {
            // Shows whole seconds left, zero-padded below ten: l = 7500 gives "7" then "07", and l
            // = 12000 gives "12".
            String time = String.valueOf(l / 1000);
            if (l / 1000 < 10) {
                time = "0" + time;
            }
            final String t = time;
            runOnUiThread(() -> tvTime.setText(t));
        }

        //计时完毕
        @Override
        public void onFinish() {
            // Stops frame scanning when time runs out, then asks the user to continue or end.
            isScanning = false;
            if (mCameraView != null) {
                mCameraView.stopScan();
            }

            SpeechUtil.getInstance(ScanActivity.this)
                    .speak("本次最佳检测时间已结束，请更换试纸重新扫描，继续扫描可能会影响检测结果的准确性");

            LayoutInflater inflater = LayoutInflater.from(getContext());
            @SuppressLint("InflateParams") final View content = inflater.inflate(R.layout.dialog_timer, null);
            final Dialog timerDialog = com.dou361.dialogui.DialogUIUtils
                    .showCustomAlert(ScanActivity.this, content, Gravity.CENTER, false, false)
                    .show();
            TextView textViewStart = content.findViewById(R.id.textViewStart);
            TextView textViewEnd = content.findViewById(R.id.textViewEnd);
            // Clears the pending preview task and any timeout prompt, so no frame is handled while
            // this dialog is open.
            handler.removeCallbacksAndMessages(null);
            // Continuing restarts scanning and reschedules the preview task. timerStarted stays 1,
            // so no new countdown is created.
            textViewStart.setOnClickListener(v -> {
                SpeechUtil.getInstance(context).speak("继续扫描");
                isScanning = true;
                timerDialog.dismiss();
                if (mCameraView != null) {
                    mCameraView.startScan();
                    mCameraView.getSmartScanner().setPreview(true);
                    handler.postDelayed(task, 1200);
                }
            });
            // Ending stops the camera and timer and closes the page through refreshPage.
            textViewEnd.setOnClickListener(v -> {
                try {
                    SpeechUtil.getInstance(context).speak("扫描结束");
                    isScanning = false;
                    timerDialog.dismiss();
                    if (mCameraView != null) {
                        mCameraView.stop();
                        mCameraView.stopScan();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    refreshPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 为 true 时不处理预览帧
     */
    private boolean isChecking = true;
    /**
     * While true, cropped preview bitmaps are dropped and the next onPictureTaken photo is
     * processed instead.
     */
    private boolean isCapturing = false;
    /**
     * Sent to StbSDK in onResume and with every upload.
     */
    private String batchCode = "20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();
        SpeechUtil.reset();
        SpeechUtil.getInstance(context);
        // Clears results left over from an earlier scan.
        MyApplication.getInstance().pendingResult = "";
        DownloadService.checkResult = "";
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        // Extras must be present and carry type_id; the later getExtras calls rely on this check,
        // and familyData.toString below needs a non-null value.
        familyData = (FamliyBean.DataBean) Objects.requireNonNull(getIntent().getExtras()).getSerializable("type_id");
        bvActivityFlag = getIntent().getExtras().getInt("bvactivity");
        stripType = getIntent().getExtras().getInt("checkId");
        if (stripType == 0)
            time = defaultTime;
        // Blanks the stored type and check selections in the "text" preferences file.
        SharedPreferences preferences = getSharedPreferences("text", Context.MODE_PRIVATE);
        preferences.edit().putString("type_id", "").apply();
        preferences.edit().putInt("checkId", -1).apply();
        preferences.edit().putString("type_leixing", "").apply();
        LogUtils.d("checkIdL:" + stripType + "  mDataBean:" + familyData.toString());
        // Stops the download service through BvActivity's binder, if one is bound.
        if (BvActivity.downloadBinder != null)
            BvActivity.downloadBinder.stopWithCallback(null);
        //动态获取相机权限
        checkPermission();
        //设置界面头部标题
        updateHeader();

        //初始化蒙层布局
        sensorHelper = new CameraMaskHelper(mCameraView, this);
        sensorHelper.initScanMask(1);
        sensorHelper.configureScanner();
        initSensors();
        // Set before startScanning so that the onResume after onCreate also calls startScanning;
        // callbackAdded keeps that second call from adding another callback.
        isScanning = true;
        relativeLayoutView.setVisibility(View.VISIBLE);
        startScanning();
        // Session start in seconds, sent as startTime with the upload.
        startTime = System.currentTimeMillis() / 1000;
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    //动态申请相机的权限
    private void checkPermission() {
        // If checkAndRequest returns false the activity finishes; resetPermissionFlag is passed as
        // a callback that clears the flag again.
        String[] permissions = PermissionUtil.getCameraWriteStoragePermissions();
        AppCompatActivity activity = (AppCompatActivity) context;
        boolean checkAndRequest = PermissionUtil.checkAndRequest(activity, 0x7FFF, this::resetPermissionFlag, null, permissions);
        if (!checkAndRequest) {
            finish();
            permissionGranted = false;
        } else {
            permissionGranted = true;
        }
    }

    private void resetPermissionFlag() {
        permissionGranted = false;
    }

    /**
     * Called from onCreate and from each onResume while isScanning and permissionGranted are true;
     * camera start and the preview task are repeated each time.
     */
    private void startScanning() {
        handler.postDelayed(task, 1200);
        sensorHelper.enableContinuousAutoFocus();
        mCameraView.start();
        mCameraView.startScan();
        mCameraView.getSmartScanner().setPreview(true);
        // 回调只注册一次：onCreate 和每次 onResume 都会走到这里
        if (callbackAdded) return;
        callbackAdded = true;
        mCameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPicturePreview(CameraView cameraView, final byte[] data) {
                super.onPicturePreview(cameraView, data);
                // The first preview frame starts the countdown, so session time counts from when
                // frames arrive, not from onCreate.
                if (timerStarted == 0) {
                    timerStarted = 1;
                    countDownTimer = new ScanCountdownTimer(time, 1000);
                    countDownTimer.start();
                }
                //分析环境是否光线足够
                analyzeBrightness(cameraView, data);
                if (isChecking) return;
                //开始扫描
                DebugLog.a("initCameraView:0");
                // Closes the gate and restarts the 1200 ms task. For example, a frame passing at
                // t=0 blocks all frames until enablePreview reopens the gate at about t=1200.
                isChecking = true;
                handler.removeCallbacks(task);
                handler.postDelayed(task, 1200);
                mCameraView.getSmartScanner().setPreview(false);
                if (scanPresenter.uploading) return; //上传过程中,提前退出避免裁剪
                if (isDark || !isLevel)
                    return; //光线太暗或手机不水平时不裁剪
                DebugLog.a("initCameraView:1");
                DebugLog.a("initCameraView:isCheck:" + isChecking + "   isDarkEnv:" + isDark + "   isHorizontal:" + isLevel);
                // The first frame that passes the light and level checks arms a 10-second prompt.
                // When it fires, frame processing stops, and the user either switches to the
                // manual camera button or resumes scanning.
                if (tipScheduled == 0) {
                    tipScheduled = 1;
                    handler.postDelayed(() -> {
                        mCameraView.getSmartScanner().setPreview(false);
                        // Also removes the preview task, so scanning stays paused until the dialog
                        // is answered.
                        handler.removeCallbacksAndMessages(null);
                        isChecking = true;
                        isCapturing = true;
                        DebugLog.a("initCameraView:-1");
                        runOnUiThread(() -> {
                            // Keeps a second timeout dialog from stacking on one already showing.
                            if (dialog == null || !dialog.isShowing()) {
                                dialog = showTimeoutDialog(new ActionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        levelView.setVisibility(View.GONE);
                                        btnCamera.setVisibility(View.VISIBLE);
                                        isScanning = false;
                                        dialog = null;
                                    }

                                    @Override
                                    public void onCancel() {
                                        handler.postDelayed(task, 1200);
                                        mCameraView.getSmartScanner().setPreview(true);
                                        isCapturing = false;
                                        dialog = null;
                                    }
                                }, true, stripType);
                            }
                        });
                    }, 10000);
                }
                PictureUtil.cropPictureFromPreview(data, 0, mCameraView, cameraView, new BitmapCallback() {
                    @Override
                    public void onBitmap(final Bitmap bitmap) {
                        if (bitmap == null) return;
                        // A pending manual capture takes priority, so late preview crops are
                        // discarded.
                        if (isCapturing) return;
                        DebugLog.a("initCameraView:3");
                        startScan(bitmap);
                    }

                    @Override
                    public void onBitmapPair(Bitmap bitmap1, Bitmap bitmap2) {

                    }
                });
            }

            @Override
            public void onPictureTaken(final CameraView cameraView, final byte[] data) {
                super.onPictureTaken(cameraView, data);
                // Handles only photos requested by btn_camera or the timeout path; isCapturing is
                // reset first, so one request yields one scan.
                if (isCapturing) {
                    isCapturing = false;
                    DebugLog.a("准备拍照");
                    mCameraView.cropJpegImage(data, (SmartCameraView.CropCallback) bitmap -> {
                        DebugLog.a("initCameraView:6");
                        scanBitmapJpg(bitmap);
                    });
                }
            }
        });
    }

    //预览延时任务
    private void enablePreview() {
        // Returns without reopening the gate when finishing, when the camera is closed or during
        // an upload. Frames stay blocked until something posts the task again.
        if (isFinishing()) return;
        if (mCameraView == null || !mCameraView.isCameraOpened()) return;
        if (scanPresenter == null || scanPresenter.uploading) return;
        LogUtils.d("开启预览");
        isChecking = false;
        mCameraView.getSmartScanner().setPreview(true);
    }

    //上传图像api
    private void uploadImage(File file) {
        // Sends the fixed phone-model string together with the real model from DeviceUtils and the
        // batch code.
        scanPresenter.saveDetectionWithBatchCode(file, "Honor 9", familyData.getId(), stripType, DeviceUtils.getModel(), batchCode);
    }

    @Override
    public void onBrightnessChanged(boolean isDarkEnv) {
        // Posted to the UI thread because it touches views and speech.
        this.runOnUiThread(() -> updateLightState(isDarkEnv));
    }

    /**
     * 根据环境光线更新UI
     *
     * @param isDarkEnv 是否光线太暗
     */
    private void updateLightState(boolean isDarkEnv) {
        tvLight.setVisibility(isDarkEnv ? View.VISIBLE : View.GONE);
        if (isDarkEnv) {
            // Spoken on every callback that reports darkness.
            SpeechUtil.getInstance(context).speak("光线太暗，建议将产品置于白色纸巾上");
        }
    }

    /**
     * 处理采集的图像
     *
     * @param images List<File>
     */
    private void handleCapturedImages(List<File> images) {
        showUploadedFiles(images);
    }

    @Override
    public void showFailure() {
        // Calls after destruction are ignored so no task is posted to a dead activity.
        if (isDestroyed()) {
            return;
        }
        // Reschedules the preview task so scanning resumes after a failed upload.
        handler.postDelayed(task, 1200);
        runOnUiThread(this::dismissLoading);
    }

    @Override
    public void showUploading(final List<File> images) {
        if (isDestroyed()) {
            return;
        }
        // Cancels the preview task and timeout prompt while uploaded images are shown.
        handler.removeCallbacksAndMessages(null);
        runOnUiThread(() -> handleCapturedImages(images));
    }

    @Override
    public void hideLoading() {
        if (isDestroyed()) {
            return;
        }
        runOnUiThread(this::dismissLoading);
    }

    @Override
    protected void onImageReady(File file) {
        super.onImageReady(file);
        LogUtils.d("文件大小：" + FileUtils.getSize(file));
        // Upload starts on the UI thread through the presenter.
        runOnUiThread(() -> uploadImage(file));
    }

    @Override
    protected void onDestroy() {
        try {
            // Deletes this session's temporary image folders; any exception, including a null
            // external directory, ends up in the catch so the cleanup below still runs.
            String externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            FileUtil.deleteDirectory(externalFilesDir + File.separator + "/OpenCvDraw");
            FileUtil.deleteDirectory(externalFilesDir + File.separator + "/STBImage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels pending network requests registered with this activity.
        ServerApi.cancelRequests(this);
        super.onDestroy();
        if (mCameraView != null) {
            mCameraView.stopScan();
            mCameraView.stop();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        SpeechUtil.reset();
    }

    @Override
    protected void onPause() {
        mCameraView.stop();
        super.onPause();
        MobclickAgent.onPause(this);
        mCameraView.stopScan();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Marks the session for restart so the next onResume calls startScanning.
        isScanning = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (permissionGranted && isScanning) {
            startScanning();
        }
        // Initialises the SDK and sets the batch code on every resume.
        StbSDK.initSDK(this);
        StbSDK.setBatchCode(batchCode);
    }

    @OnClick({R.id.tv_right, R.id.iv_back, R.id.btn_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // Toggles the voice flag. The label names the action now available: if start_voice
                // was true, the text becomes "打开声音", false is stored and speech stops.
                boolean start = q.j().f("start_voice", true);
                tvRight.setText(start ? "打开声音" : "关闭声音");
                q.j().H("start_voice", !start);
                if (start) {
                    SpeechUtil.getInstance(context).stop();
                } else {
                    resumeVoice();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_camera:
                // isCapturing is set before takePicture so onPictureTaken accepts the photo;
                // scanning is stopped right after.
                mCameraView.startScan();
                isCapturing = true;
                mCameraView.takePicture();
                mCameraView.stopScan();
                break;
        }
    }


    @Override
    protected void onScanComplete(final File imageFile) {
        Log.i("ScanActivity", "检测开始");
        List<HsvMaskModel> maskList = null;
        // Optional colour masks stored as JSON. A parse error is reported through CrashReport, and
        // the check then runs with a null list.
        String hsv_type = q.j().s("hsv_type");
        if (!TextUtils.isEmpty(hsv_type)) {
            try {
                maskList = JSON.parseArray(hsv_type, HsvMaskModel.class);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        StbSDK.stbImgCheck(imageFile, stripType, false,maskList, new OnHttpResponseListener() {
            @Override
            public void onSuccessData(Map<Integer, Object> response) {
            }

            @Override
            public void onFailed(Throwable e) {
                // The image file is deleted before the warning decision, so each failed check
                // removes its file.
                imageFile.delete();
                // The same DataNullException message is shown and spoken only once in a row, so
                // repeated failures on successive frames do not repeat the warning.
                // The check may run on the compressor's thread: the warning goes to the UI thread.
                if (e instanceof DataNullException && !TextUtils.equals(lastErrorMessage, e.getMessage())) {
                    lastErrorMessage = e.getMessage();
                    runOnUiThread(() -> {
                        showToast(e.getMessage());
                        SpeechUtil.getInstance(ScanActivity.this).speak(e.getMessage());
                    });
                }
            }

            @Override
            public void onResponse(String result) {
                // Logged only; scanning state is unchanged here.
                Log.e("ScanActivity", "error:"+result);
            }

            @Override
            public void onCheckSuccess(File image, List<ARGB> argb) {
                // Keeps the colour values before the upload, which runs on the UI thread.
                sScanResults = argb;
                Log.i("ScanActivity", "检测通过结束");
                runOnUiThread(() -> {
                    tvDiscanse.setVisibility(View.GONE);
                    uploadScanResult("/mobile/detection/appFormForA", image, getContext());
                });
            }
        });
    }

    /**
     * 上传检测图片及参数
     */
    protected void uploadScanResult(String url, File file, final Context context) {
        try {
            if (scanPresenter.uploading) return;
            scanPresenter.uploading = true;
            // Stops the preview task and timeout prompt for the duration of the upload.
            handler.removeCallbacksAndMessages(null);
            Map<String, Object> params = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            params.put("startTime", startTime);
            // groupId is sent only when both stored numbers are nonzero.
            if (q.j().n("group_id") != 0 && q.j().n("USER_TYPE_SWITCH") != 0) {
                params.put("groupId", String.valueOf(q.j().n("group_id")));
            }
            if (stripType == 1) {
                // Strip type 1 (six tests) sends 6 identical entries. Any other type sends 17. For
                // type 1 each entry is {familyid, phonemodel "Honor 9", striptype "1"}.
                for (int j = 0; j < 6; j++) {
                    JSONObject json = new JSONObject();
                    if (familyData != null) {
                        try {
                            json.put("familyid", familyData.getId());
                            json.put("phonemodel", "Honor 9");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    json.put("striptype", String.valueOf(stripType));
                    jsonArray.put(json);
                }
                String rgblist = jsonArray.toString();
                params.put("batchCode", batchCode);
                params.put("phonemodel", "Honor 9");
                params.put("rgblist", rgblist);
            } else {
                // Other strip types send 17 entries, and familyid and striptype are also set at
                // the top level of the parameters.
                for (int j = 0; j < 17; j++) {
                    JSONObject json = new JSONObject();
                    if (familyData != null) {
                        json.put("familyid", familyData.getId());
                        json.put("phonemodel", "Honor 9");
                    }
                    json.put("striptype", String.valueOf(stripType));
                    jsonArray.put(json);
                }
                params.put("rgblist", jsonArray.toString());
                params.put("familyid", familyData.getId());
                params.put("striptype", String.valueOf(stripType));
                params.put("batchCode", batchCode);
                params.put("phonemodel", "Honor 9");
            }
            LogUtils.d(params.toString());
            showMessage("");
            ServerApi.uploadFile(ScanActivity.this, 0, url, params, file, context, new zuo.biao.library.c.f_2() {
                @Override
                public void a(int requestCode, String resultJson) {
                    DebugLog.a("initCameraView:resultJson:" + resultJson);
                    // Cleared first so scanning can upload again; the 200 branch sets it back to
                    // true so no new upload starts while the result page opens.
                    scanPresenter.uploading = false;
                    dismissLoading();
                    try {
                        // The uploaded image is deleted whatever the response.
                        if (file != null && file.isFile()) {
                            file.delete();
                        }
                        // A null body shows a toast, resumes scanning and frame processing, and
                        // returns.
                        if (resultJson == null) {
                            showToast("服务器开小差了");
                            serverError = false;
                            if (mCameraView != null) mCameraView.startScan();
                            isChecking = false;
                            return;
                        }
                        DebugLog.f("resultJson:" + resultJson);
                        // The body is parsed into RootBean, whose data string is parsed again into
                        // ARGBBean.
                        RootBean rootBean = JSON.parseObject(JSON.parseObject(resultJson).toJSONString(), RootBean.class);
                        ARGBBean resultbean = JSON.parseObject(rootBean.getData(), ARGBBean.class);
                        // When checkResponseCode returns false, nothing more runs here; the lambda
                        // given to it opens login and posts a logout event.
                        if (!checkResponseCode(resultbean.getCode(), () -> {
                            Navigation.navigateToLogin(null, null);
                            EventBus.getDefault().post(new MessageEvent("退出登录"));
                        })) return;
                        if (resultbean.getCode() == 200) {
                            scanPresenter.uploading = true;
                            SpeechUtil.getInstance(ScanActivity.this.context).speak("扫描成功");
                            // 此处加入检测结果页面的展示，扫码成功后的跳转页面
                            //检测完成后，返回首页则刷新页面
                            EventBus.getDefault().post(new MessageEvent("首页刷新"));
                            mCameraView.stopScan();
                            mCameraView.stop();
                            mCameraView.getSmartScanner().setPreview(false);
                            // Stores the success time under a key per strip type, e.g.
                            // check_success_time1.
                            q.j().B("check_success_time" + stripType, System.currentTimeMillis());
                            // Opens the result page at BASE_URL plus the returned path, with the
                            // stored JWT appended, passing the returned batch id.
                            Navigation.getH5Activity("检测结果",ServerApi.BASE_URL + "/" + resultbean.getUrl()+"&jwt="+q.j().s("JWT"),"0",resultbean.getBatchid());
                            refreshPage();
                            return;
                        } else {
                            // Shows errMsg when present, else resultMsg.
                            if (!TextUtils.isEmpty(resultbean.getErrMsg())) {
                                showToast(resultbean.getErrMsg());
                            } else {
                                showToast(resultbean.getResultMsg());
                            }
                        }
                    } catch (Exception e) {
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                    // Reached after any non-200 code or exception: scanning and frame processing
                    // resume.
                    if (mCameraView != null) mCameraView.startScan();
                    isChecking = false;
                }

                @Override
                public void b(int requestCode, Throwable throwable) {
                    if (mCameraView != null) {
                        isScanning = false;
                        ivPreview.setVisibility(View.GONE);
                        mCameraView.startScan();
                    }
                    dismissLoading();
                    DebugLog.a("requestCode:" + requestCode);
                    if (!checkResponseCode(requestCode, () -> Navigation.navigateToLogin(null, null)))
                        return;
                    // showFailure reschedules the preview task; isChecking and uploading are then
                    // cleared so frames can be uploaded again.
                    showFailure();
                    isChecking = false;
                    scanPresenter.uploading = false;
                    DebugLog.a("contours onFailure：" + throwable.getMessage());
                    showToast("图片上传失败，请重新上传:" + throwable.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshPage() {
        // Closes the scan page through the base class, passing the bvactivity flag from the
        // intent.
        closeScanPage(handler, bvActivityFlag);
    }

    @Override
    protected void onLevelChanged(boolean isLevel) {
        super.onLevelChanged(isLevel);
        // Speaks only when the level warning goes from hidden to shown, so the prompt is not
        // repeated while the phone stays tilted.
        if (!isLevel && tvHorizontal.getVisibility() == View.GONE) {
            SpeechUtil.getInstance(this).speak("请保持手机水平");
        }
        tvHorizontal.setVisibility(isLevel ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onTiltChanged(float angle, float tiltDegress) {
        // Passes both angles to the on-screen level indicator.
        levelView.updateAngles(angle, tiltDegress);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // Also clears isScanning and isCapturing, so onResume will not restart the camera after
        // loading ends.
        isScanning = false;
        isCapturing = false;
    }

    /**
     * Chooses title and marker image by strip type: 1 is the six-test panel, every other value
     * uses the urine layout.
     */
    public void updateHeader() {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(q.j().f("start_voice", true) ? "关闭声音" : "打开声音");
        if (stripType == 1) {
            tvTittle.setText("阴道炎六联检");
            ivMark.setImageResource(R.drawable.bv);
        } else {
            tvTittle.setText("尿液十四项");
            ivMark.setImageResource(R.drawable.u14);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivMark.getLayoutParams();
        // Height is o.c(this) scaled by 0.8 × 0.38 = 0.304; a value of 1000 gives 304 pixels.
        params.height = (int) (o.c(this) * 0.8f * 0.38);
        ivMark.setLayoutParams(params);
    }
}

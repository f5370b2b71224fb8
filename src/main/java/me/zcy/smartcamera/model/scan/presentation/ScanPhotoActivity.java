/*
 * Runs the image-capture screen: a camera preview with a level indicator and a pulsing outline,
 * from which the user takes a photo, reviews it in a dialog, then uploads it or retakes it.
 * onCreate binds the views, starts the sensors and scanner mask, and builds a DetectionPresenter
 * from the two injected beans. onResume starts the camera and registers the capture callback only
 * once; onPause and onDestroy stop it. A taken JPEG is cropped, then saved under STBImage on an io
 * thread and compressed if it is over 200 KB. showUploading moves to the main thread to show the
 * dialog, whose left button hands the file to the presenter and whose right button restarts the
 * scan.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.google.android.cameraview.CameraView;
import com.welleno.sdk.StbSDK;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import j.f.h.d.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.pqpo.smartcameralib.SmartCameraView;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.customview.CameraMaskHelper;
import me.zcy.smartcamera.customview.LevelView;
import me.zcy.smartcamera.scan.detection.DetectionContract;
import me.zcy.smartcamera.scan.detection.DetectionPresenter;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.PermissionUtil;
import me.zcy.smartcamera.tools.PictureUtil;
import me.zcy.smartcamera.tools.SpeechUtil;

/**
 * 影像采集页面
 */
@Route(path = "/medical/scanwiz")
public class ScanPhotoActivity extends ScanBaseActivity
    implements DetectionContract.DetectionView {

  @BindView(R.id.qrdecoderview)
  SmartCameraView mCameraView;//扫描视图
  @BindView(R.id.gv_hv)
  LevelView levelView;//水平仪视图
  @BindView(R.id.relativeLayoutView)
  RelativeLayout relativeLayoutView;
  @BindView(R.id.tv_title)
  TextView tvTitle;//标题 Title
  @BindView(R.id.iv_open)
  ImageView ivOpen;//Flash 闪光灯 Open 打开
  @BindView(R.id.tv_light)
  TextView tvLight;//光线提示
  @BindView(R.id.tv_right)
  TextView tvRight;//声音开关
  @BindView(R.id.tv_horizontal)
  TextView tvHorizontal;

  @BindView(R.id.mViewLine)
  View mViewLine;//水平线
  @BindView(R.id.iv_diagram)
  ImageView ivDiagram;
  @BindView(R.id.fl_diagram)
  FrameLayout flDiagram;
  @BindView(R.id.tv_tip_discanse)
  TextView tvTipDiscanse;
  @BindView(R.id.v_out)
  View vOut;
  private Vibrator vibrator;

  /**
   * Starts false, so the first tap on iv_open turns the flash on; it drives both the icon and the
   * choice between openFlash and closeFlash.
   */
  private boolean flashOn;
  /**
   * Image view inside the result dialog, found when the dialog is first built and reused for every
   * later photo.
   */
  private ImageView resultImageView;
  /**
   * The file currently shown in the dialog; the upload listener reads this field at click time, so
   * after a retake the newest photo is the one sent.
   */
  private File resultFile;
  /**
   * The result dialog, built on the first showScanResultDialog call and shown again for each later
   * photo.
   */
  private AlertDialog leScanCallback;
  /**
   * Set by the first initCameraView; later calls from onResume or a retake skip adding another
   * callback, which would otherwise handle each photo more than once.
   */
  private boolean callbackAdded;

  private DetectionPresenter scanPresenter;
  /**
   * Filled from the "item" extra; onCreate reads its title and detection code, and the upload
   * sends the detection code.
   */
  @Autowired
  MedicalBean medicalInfo;
  @Autowired
  FamliyBean.DataBean familyBean;

  @Override
  public void refreshPage() {
    // Ends loading and then closes the screen.
    showFailure();
    finish();
  }

  /**
   * Set when takePicture is called and cleared in onPictureTaken; btn_camera ignores taps while it
   * is true.
   */
  private boolean capturing = false;

  /**
   * 开启动画效果
   * 外框在 X、Y 方向同时在 1.0~1.1 之间循环缩放，时长 1600ms
   */
  private void startOutlineAnimation() {
    // The duration given to the set applies to both animators, and their INFINITE repeat keeps the
    // pulse going after the set's single start.
    AnimatorSet aniSet = new AnimatorSet();
    ObjectAnimator ivOutLine2XAnim = ObjectAnimator.ofFloat(vOut, "scaleX", 1.0f, 1.1f, 1.0f);
    ObjectAnimator ivOutLine2YAnim = ObjectAnimator.ofFloat(vOut, "scaleY", 1.0f, 1.1f, 1.0f);
    ivOutLine2XAnim.setRepeatCount(ValueAnimator.INFINITE);
    ivOutLine2YAnim.setRepeatCount(ValueAnimator.INFINITE);
    aniSet.setDuration(1600);
    aniSet.play(ivOutLine2XAnim).with(ivOutLine2YAnim);
    aniSet.start();
  }

  /***
   * 初始化SmartCameraView视图的设置
   * 启动相机与扫描，并注册相机回调
   */
  private void initCameraView() {
    // Reached from onResume and after each retake, so the camera and scan restart every time,
    // matching the stop in onPause.
    mCameraView.start();
    mCameraView.startScan();
    mCameraView.getSmartScanner().setPreview(true);
    //相机的回调接口（只注册一次，重拍和 onResume 都会走到这里）
    if (callbackAdded) {
      return;
    }
    callbackAdded = true;
    mCameraView.addCallback(new CameraView.Callback() {
      /***
       * 预览图片获取后的回调
       * @param cameraView camera
       * @param data 二进制样本图片
       */
      @Override
      public void onPicturePreview(CameraView cameraView, byte[] data) {
        super.onPicturePreview(cameraView, data);
        // Each preview frame is handed to analyzeBrightness from the base class.
        analyzeBrightness(cameraView, data);
      }

      /***
       * 获取相机拍摄的图片后回调，进行裁剪图片
       * @param cameraView camera
       * @param data JPEG 图像数据
       */
      @Override
      public void onPictureTaken(CameraView cameraView, byte[] data) {
        super.onPictureTaken(cameraView, data);
        DebugLog.a("准备拍照");
        //裁剪图片，转bitmap 并且回调
        mCameraView.cropJpegImage(data, bitmap -> {
          DebugLog.a("initCameraView:6");
          //裁剪bitmap 拿到结果后，处理bitmap,保存图片，进行压缩
          ScanPhotoActivity.this.processCapturedBitmap(bitmap);
        });
        // Cleared here, right after cropJpegImage is called rather than after the save, so a new
        // capture can begin while the previous bitmap is still being processed.
        capturing = false;//允许再次拍照
      }
    });
  } //end initCameraView

  /**
   * 设置光感布尔值
   * set the tvLight TextView visible or gone
   */
  private void setLightVisible(boolean visible) {
    // GONE rather than INVISIBLE, so the hidden hint takes no layout space.
    tvLight.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * 在主线程展示扫描结果对话框
   *
   * @param fileList the file list scanned
   */
  @Override
  public void showUploading(List<File> fileList) {
    //判断Activity存活否
    if (isDestroyed()) {
      return;
    }
    runOnUiThread(() -> {
      onFileListReady(fileList);//处理回调文件
    });
  }

  @SuppressLint("CheckResult")
  protected void showScanResultDialog(File file) {
    // Updated before the build check so the click handlers, which read this field, always act on
    // the latest photo.
    resultFile = file;
    if (leScanCallback == null) {
      @SuppressLint("InflateParams")
      View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_scan_result, null, false);
      resultImageView = convertView.findViewById(R.id.iv);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setView(convertView);

      //小图显示，
      Glide.with(discoveryReceiver).load(file).into(resultImageView);

      TextView leftText = convertView.findViewById(R.id.textViewStart);//左
      TextView rightText = convertView.findViewById(R.id.textViewEnd);//右
      TextView tvDialog = convertView.findViewById(R.id.tv_load);//Dialog文本
      ProgressBar progressBar = convertView.findViewById(R.id.loading);
      LinearLayout llBtnBottom = convertView.findViewById(R.id.ll_btn_bottom);
      // The dialog starts with its progress views hidden and only the two buttons shown;
      // onUploadClicked swaps these, while retake rebuilds nothing, so the buttons stay hidden on
      // later shows once an upload has started.
      tvDialog.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
      llBtnBottom.setVisibility(View.VISIBLE);

      //leftText---------------------------------
      leftText.setOnClickListener(p0 -> onUploadClicked(progressBar, tvDialog, llBtnBottom, resultFile, p0));

      //rightText--------------------------------
      rightText.setOnClickListener(p0 -> onRetakeClicked(p0));

      leScanCallback = builder.create();
      // Clearing FLAG_DIM_BEHIND keeps the camera preview behind the dialog undimmed.
      if (leScanCallback.getWindow() != null) {
        leScanCallback.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      }

    }

    // Nothing is shown once the activity is destroyed, or while the dialog is already on screen
    // without an image view to update.
    if (!isDestroyed()) {
      //对话框正在显示且没有结果图时直接return;  Activity销毁后也直接return;
      if (leScanCallback.isShowing() && resultImageView == null) {
        return;
      }
    } else {
      return;
    }
    Glide.with(discoveryReceiver)
        .load(file)
        .into(resultImageView);

    // Made non-cancelable, so back presses and outside taps leave it open; the retake button
    // dismisses it.
    leScanCallback.show();
    leScanCallback.setCancelable(false);

  }

  @Override
  public void showFailure() {
    dismissLoading();
  }

  /**
   * hide the loading dialog
   * 隐藏加载Dialog
   */
  @Override
  public void hideLoading() {
    dismissLoading();
  }

  //-------------------------------底部Button---左侧（上传）---------------------------------------------------//
  private void onUploadClicked(ProgressBar pbLoading, TextView loading, LinearLayout llChoose, File file, View v) {
    // Hides the two buttons behind the progress bar and text while the presenter works, so the
    // same photo can't be sent again from this dialog.
    pbLoading.setVisibility(View.VISIBLE);
    loading.setVisibility(View.VISIBLE);
    llChoose.setVisibility(View.GONE);

    // Sends the file with the detection code of medicalInfo and the id of familyBean.
    scanPresenter.loadGrayImageResult(file, medicalInfo.getDetection_code(), familyBean.getId());

  }

  //---------------------------右侧（拍照）---------------------------------------------//

  private void onRetakeClicked(View v) {
    // Since callbackAdded is already true, initCameraView here only restarts the camera and the
    // scan.
    leScanCallback.dismiss();
    initCameraView();
  }

  //=============================================================================================//
  private void onFileListReady(List<File> fileList) {
    // Only the first file is shown; each list built in this class holds a single file.
    showScanResultDialog(fileList.get(0));
  }

  @Override
  protected void onScanComplete(File file) {
  }

  /**
   * Runs in the compressor's io subscription, so the main-thread switch is left to showUploading.
   */
  private void compressAndSubmit(File file) throws Exception {
    List<File> list = new ArrayList<>();
    list.add(file);

    showUploading(list);
  }

  private void saveAndSubmitBitmap(Bitmap bitmap, ObservableEmitter<Object> emitter) throws Exception {

    //RGB的图片保存：
    String rgbFilePath = Environment.getExternalStorageDirectory()
        .getAbsolutePath() + "/STBImage";
    FileUtil.createDirectory(rgbFilePath);//创建文件夹

    // The timestamp keeps names distinct, e.g. time 1234 gives rgbImage11234.jpg.
    String rgbName = "rgbImage1" + System.currentTimeMillis() + ".jpg";

    File file = PictureUtil.saveBitmap(bitmap, rgbFilePath + "/" + rgbName);
    if (file != null && file.isFile()) {
      long fileSize = FileUtil.getFileSize(file);
      // A size of -1 means the file couldn't be read; it is logged and no dialog appears.
      if (fileSize == -1) {
        Log.i("ScanActivity", "文件无法读取，请重新传入图片");
        return;
      } else {
        Log.i("ScanActivity", "fileSize:" + FileUtils.getSize(file));
        // 200 * 1024 = 204800 bytes: a 300 KB file is recompressed at quality 95 into a new
        // timestamped folder, while a 150 KB file goes straight to the dialog.
        if (fileSize > 200 * 1024) {//超过200K,压缩图片
          new Compressor(this).setDestinationDirectoryPath(rgbFilePath + "/rgbImage1" + System.currentTimeMillis()).setQuality(95)
              .compressToFileAsFlowable(file)
              .subscribeOn(Schedulers.io())
              .subscribe(f -> {
                    compressAndSubmit(f);
                  },
                  Throwable::printStackTrace);

        } else {
          List<File> fileList = new ArrayList<>();
          fileList.add(file);
          showUploading(fileList);
        }
      }
    } else if (file != null) {
      // A path that exists but isn't a regular file is deleted; a null result leaves nothing to
      // clean up.
      file.delete();
    }
  }

  private void processCapturedBitmap(Bitmap bitmap) {
    // Saving runs on an io thread; values are ignored and errors are only printed.
    Observable.create(emitter -> {
          saveAndSubmitBitmap(bitmap, emitter);
        }).subscribeOn(Schedulers.io())
        .subscribe(o -> {
        }, Throwable::printStackTrace);
  }

  @Override
  protected void onTiltChanged(float pitch, float roll) {
    levelView.updateAngles(pitch, roll);
  }

  @Override
  protected void onLevelChanged(boolean isLevel) {
    // Speech only warns when tilted, and the diagram appears only while not level; all of this is
    // skipped while discoveryReceiver is null.
    super.onLevelChanged(isLevel);
    if (discoveryReceiver != null) {
      if (!isLevel) {
        SpeechUtil.getInstance(discoveryReceiver).speak("请保持手机水平");
      }
      //水平时隐藏示意图
      flDiagram.setVisibility(isLevel ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onBrightnessChanged(boolean light) {
    // View changes must run on the UI thread, so the visibility update is posted there.
    runOnUiThread(() -> setLightVisible(light));
  }

  /**
   * 固定字体缩放为默认值，并在主线程按设计宽度 680 做屏幕适配
   */
  @Override
  public Resources getResources() {
    Resources res = super.getResources();
    // Any non-default font scale is reset, so text ignores the system font size; for example a
    // scale of 1.3 is put back to 1.0.
    if (res.getConfiguration().fontScale != 1) {//非默认值
      Configuration newConfig = new Configuration();
      newConfig.setToDefaults();//设置默认
      res.updateConfiguration(newConfig, res.getDisplayMetrics());
    }
    //仅在主线程调用时进行适配
    if (Looper.getMainLooper() == Looper.myLooper()) {
      AutoSizeCompat.autoConvertDensityOfGlobal(res);
      AutoSizeCompat.autoConvertDensity(res, 680, false);
      AutoSizeConfig.getInstance().getUnitsManager().setSupportSP(false);
    }
    return res;
  }

  //----------------------------------------------------------------------------------------//
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //------------------------//
    SpeechUtil.release();
    // Releasing first and then calling getInstance gives this screen a fresh speech instance bound
    // to this activity.
    SpeechUtil.getInstance(this);

    initWindow();

    setContentView(R.layout.activity_scan_gray);
    // Must come before CameraMaskHelper and the other view calls, since mCameraView and the other
    // fields are null until bound.
    ButterKnife.bind(this);
    initSensors();

    // The label comes from the value for "start_voice", with true passed as the default.
    tvRight.setText(zuo.biao.library.e.q.j().f("start_voice", true) ? "关闭声音" : "打开声音");

    CameraMaskHelper cameraMaskHelper = new CameraMaskHelper(mCameraView, this);//配置相机，扫描的位置

    cameraMaskHelper.configureScanner();
    cameraMaskHelper.showTransparentMask();
    // medicalInfo and familyBean must already be injected here, since the presenter and the lines
    // below use them.
    scanPresenter = new DetectionPresenter(this, medicalInfo, familyBean);

    if (!TextUtils.isEmpty(medicalInfo.getTitle())) {
      tvTitle.setText(medicalInfo.getTitle());
    }
    vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);

    startOutlineAnimation();//开启动画

    showCheckDialog(medicalInfo.getDetection_code());//操作提示
    //判断相机权限
    if (!PermissionUtil.checkAndRequest((AppCompatActivity) discoveryReceiver, 32767, () -> {

    }, null, PermissionUtil.getCameraWriteStoragePermissions())) {

      // Without camera and storage permission the screen closes; onResume repeats the same check
      // before starting the camera.
      finish();
    }

  }

  /**
   * 负责释放资源
   */
  @Override
  protected void onDestroy() {
    // The OpenCvDraw and STBImage folders are deleted, so saved photos don't outlast the screen; a
    // failure is only printed.
    dismissLoading();
    SpeechUtil.getInstance(this).stop();
    try {
      FileUtil.deleteDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/OpenCvDraw");
      FileUtil.deleteDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/STBImage");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (mCameraView != null) {
      mCameraView.stopScan();
      mCameraView.stop();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Releases the camera while the screen is in the background; onResume starts it again through
    // initCameraView.
    if (mCameraView != null) {
      mCameraView.stopScan();
      mCameraView.stop();
    }
    super.onPause();
  }

  /**
   * 负责相机的启动设置
   */
  @Override
  protected void onResume() {
    super.onResume();
    // The SDK is initialized again on every resume, before the camera starts.
    StbSDK.initSDK(this);//本地SDK初始化
    if (mCameraView != null) {
      //都会判断是否存在相机权限-------------
      if (!PermissionUtil.checkAndRequest((AppCompatActivity) discoveryReceiver, 32767, () -> {

      }, null, PermissionUtil.getCameraWriteStoragePermissions())) {
        finish();
        return;
      }
      initCameraView();
    }
  }

  /**
   * 页面按钮点击处理
   */
  @OnClick({R.id.iv_back, R.id.iv_open, R.id.btn_camera, R.id.tv_right})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      //关闭 打开 Flash 闪光灯
      case R.id.iv_open:
        // Toggled first, so while the flash is on the icon shows scan_flash_close, the action the
        // next tap will take.
        flashOn = !flashOn;
        Glide.with(getContext()).load(flashOn ? R.mipmap.scan_flash_close : R.mipmap.scan_flash_open).into(ivOpen);
        if (flashOn) {
          openFlash(mCameraView);
        } else {
          closeFlash(mCameraView);
        }
        break;
      case R.id.btn_camera:
        // A tilted phone blocks capture with a toast plus immediate speech, and capturing stays
        // unchanged.
        if (!isLevel) {
          showToast("请保持手机水平");
          SpeechUtil.getInstance(discoveryReceiver).speakNow("请保持手机水平");
          break;
        }
        if (!capturing) {//防止重复拍照
          // startScan, takePicture and stopScan run in this order, then capturing is set, so
          // further taps before onPictureTaken are ignored.
          mCameraView.startScan();
          mCameraView.takePicture();
          mCameraView.stopScan();
          capturing = true;
        }
        break;
      case R.id.tv_right:
        // With sound on, a tap shows "打开声音", stores false for "start_voice" and stops speech; with
        // sound off it does the reverse and calls resumeVoice.
        boolean isStart = zuo.biao.library.e.q.j().f("start_voice", true);
        tvRight.setText(isStart ? "打开声音" : "关闭声音");
        zuo.biao.library.e.q.j().H("start_voice", !isStart);
        if (isStart) {
          SpeechUtil.getInstance(discoveryReceiver).stop();
        } else {
          resumeVoice();
        }
        break;
    }
  }


}

/*
 * Hosts a routed web page in an X5WebView and connects the page to native screens. onCreate binds
 * the views, shows the title extra, creates the presenter and then calls initWebView, which
 * configures the WebView, loads url with params and installs the progress and file-chooser
 * callbacks. The page's JavaScript calls back through a bridge object registered as "androidJs",
 * which can share, start the timer or scan flow, force a new login, post a notification or save a
 * screenshot. File picks started for the page come back through onActivityResult, which answers
 * the pending WebView callback and then clears it.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import me.domain.smartcamera.domain.response.Device;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.LanYaBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.JavaScriptBridge;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.feature.print.presenter.PrintContract;
import me.zcy.smartcamera.feature.print.presenter.PrintPresenter;
import me.zcy.smartcamera.model.scan.presentation.ScanActivity;
import me.zcy.smartcamera.model.timer.presentation.BvActivity;
import me.zcy.smartcamera.model.web.presentation.adapter.DeviceAdapter;
import me.zcy.smartcamera.share.NotificationHelper;
import me.zcy.smartcamera.share.ShareHelper;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.MainThreadExecutor;
import me.zcy.smartcamera.tools.PictureUtil;
import me.zcy.smartcamera.tools.SpeechUtil;
import me.zcy.smartcamera.web.X5WebView;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.model.ShareInfo;
import zuo.biao.library.model.WebResult;

@Route(path = "/web/guide")
public class GuideActivity extends TBaseActivity implements ShareHelper.ShareCallback, PrintContract.View2 {

    /**
     * Request codes that onActivityResult uses to tell the single-file flow from the multi-file
     * flow.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_IMAGE_CHOOSER = 2;
    public static Boolean DEFAULT_FLAG = false;
    private boolean isFirstPage = true;
    private final Handler handler = new Handler();
    private WebViewManager webViewHelper;
    /**
     * Pending WebView upload callbacks, one per chooser flow. Each is stored just before its
     * chooser opens and is answered once and then set to null, either in onActivityResult or at
     * once if no activity is available.
     */
    public ValueCallback<Uri> fileChooserCallback;
    public ValueCallback<Uri[]> fileChooserCallbackArray;
    /**
     * Weak reference to this activity. Callbacks resolve it into the cached activity field, and
     * onDestroy clears both.
     */
    private WeakReference<Activity> activityRef;
    private Activity activity;
    private PrintPresenter presenter;
    private LanYaBean lanYaData;
    @com.alibaba.android.arouter.facade.annotation.Autowired
    String title;
    @com.alibaba.android.arouter.facade.annotation.Autowired
    String url;
    @com.alibaba.android.arouter.facade.annotation.Autowired
    String params;
    @com.alibaba.android.arouter.facade.annotation.Autowired
    int type;
    @com.alibaba.android.arouter.facade.annotation.Autowired//该字段存了家庭和家人信息
    FamliyBean.DataBean familyData;
    @com.alibaba.android.arouter.facade.annotation.Autowired
    MedicalBean medicalData;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.progress_bar)
    QMUIProgressBar progressBar;
    @BindView(R.id.web_view)
    X5WebView mWebView;
    private AlertDialog alertDialog;

    private void initWebView() {

        LogUtils.d("" + url);

        LogUtils.d("mDataBean:" + familyData);

        webViewHelper = new WebViewManager();
        activityRef = new WeakReference<>(this);
        // The page title is applied only when no title extra was passed, so an explicit title
        // always wins.
        webViewHelper.configure(mWebView, new CustomWebChromeClient.PageListener() {
            @Override
            public void onTitleReceived(WebView view, String str) {
                if (activityRef == null) {
                    return;
                }
                GuideActivity.this.activity = activityRef.get();
                if (activity != null && TextUtils.isEmpty(title)) {
                    activity.setTitle(str);
                }
            }

            @Override
            public void onPageStarted() {
            }
        }, new CustomWebChromeClient.FileChooserListener() {
            @Override
            public void onFileChooser(ValueCallback<Uri> uploadFile) {
                // The callback is stored before the chooser opens so that onActivityResult can
                // deliver the chosen Uri to it.
                fileChooserCallback = uploadFile;
                openFileChooser();
            }

            @Override
            public void onFileChooserMulti(ValueCallback<Uri[]> uploadFile) {
                fileChooserCallbackArray = uploadFile;
                openImageChooser();
            }
        });

        webViewHelper.loadUrl(mWebView, url, params);

        webViewHelper.setProgressListener(new CustomWebChromeClient.ProgressListener() {
            @Override
            public void onLoadComplete() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(final int progress) {
                // At 100 or more the bar is hidden; below that it is shown if needed and set, so a
                // progress of 40 displays the bar at 40.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
            }
        });

        // Methods of this bridge are callable from the page's JavaScript as androidJs.
        mWebView.addJavascriptInterface(new JavaScriptBridge() {
            @Override
            public void shareInfo(ShareInfo shareInfo) {
                ShareHelper.showShareDialog(activity, shareInfo, GuideActivity.this);
            }

            @Override
            protected void closeWindow() {
                finish();
            }

            @Override
            public void openTimekeeping() {
                super.openTimekeeping();

                // Only type 2 opens BvActivity, passing family data, the detection code and the
                // medical item. testType is added only when it is non-empty, and any other type
                // just closes.
                if (type == 2) {

                    Intent intent = new Intent(mContext, BvActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("type_id", familyData);
                    bundle.putInt("checkId", medicalData.getDetection_code());
                    bundle.putParcelable("item", medicalData);
                    if (!TextUtils.isEmpty(MyApplication.getInstance().testType)) {
                        bundle.putString("type_leixing", MyApplication.getInstance().testType);
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                // The window is closed whether or not BvActivity was started.
                closeWindow();
            }

            @Override
            public void closeHome() {
                super.closeHome();
                // Detection codes below 2 speak a reminder, reset testType to empty and open
                // ScanActivity. Other codes route by detection function: 3 goes to the WZ scan
                // detection and any other value to the regular scan detection. For example, code 1
                // opens ScanActivity, while code 5 with function 3 calls
                // navigateMedicalWZScanDetection.
                if (medicalData.getDetection_code() < 2) {

                    SpeechUtil.getInstance(mContext).speakNow("请确保已达到规定反应时间，否则会影响检测结果的准确性");
                    MyApplication.getInstance().testType = "";
                    Intent intent = new Intent(GuideActivity.this, ScanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("checkId", medicalData.getDetection_code());
                    bundle.putSerializable("type_id", familyData);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                } else {
                    if (medicalData.getDetection_function() == 3) {
                        Navigation.navigateMedicalWZScanDetection(medicalData, familyData);
                    } else {
                        Navigation.navigateMedicalScanDetection(medicalData, familyData);
                    }
                }
                closeWindow();
            }

            @Override
            public void openLanYa(LanYaBean lanYaBean) {
            }

            @Override
            protected void reLogin() {
                // All activities are finished first. Then 401 is passed to the base class's
                // response check with a callback that opens login and posts a logout MessageEvent
                // on EventBus.
                ActivityUtils.finishAllActivities();
                checkResponseCode(401, () -> {
                    Navigation.navigateToLogin(null, null);
                    EventBus.getDefault().post(new MessageEvent("退出登录"));
                });
            }

            @Override
            protected void notifyPush(WebResult webResult) {
                // The notification takes its head, body, dowhat and url from the page's WebResult.
                new NotificationHelper(mContext).showNotification(mContext, webResult.getHead(), webResult.getBody(), webResult.getDowhat(), webResult.getUrl());
            }

            @Override
            public void openPage(int flag, final String url) {
                // The bundle is built on the IO scheduler and delivered on the main-thread
                // scheduler, and any error is only printed.
                Observable.create((ObservableEmitter<Bundle> e) -> {

                    // 0：不存储截图
                    Bundle bundle = new Bundle();
                    // A flag of 0 stores an empty "image" entry and skips the screenshot; any
                    // other flag captures the WebView.
                    if (flag == 0) {
                        bundle.putString("image", "");
                    } else {
                        Bitmap bitmap = captureView(mWebView);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Paint paint = new Paint();
                            int high = bitmap.getHeight();

                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(bitmap, 0, high, paint);

                            // Screenshots go to an STBImage folder under the app's external
                            // pictures directory, named save_STB plus the current epoch
                            // milliseconds and ".jpg".
                            String filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "STBImage";
                            FileUtil.createDirectory(filePath);
                            File fileToSave = null;
                            String fileName = "save_STB" + System.currentTimeMillis() + ".jpg";
                            String imageFilePath = filePath + "/" + fileName;
                            fileToSave = PictureUtil.saveBitmap(bitmap, imageFilePath);
                            // "image" is set whenever a usable bitmap was captured, but mFileName
                            // is added only if saveBitmap returned a file.
                            bundle.putString("image", "image");
                            if (fileToSave != null) {
                                bundle.putString("mFileName", fileToSave.getAbsolutePath());
                            }
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle(); // 回收图片所占的内存
                        }
                    }

                    e.onNext(bundle);
                }).subscribeOn(Schedulers.io())
                        .observeOn(MainThreadExecutor.getScheduler()).subscribe(bundle -> {
                        }, Throwable::printStackTrace);
            }
        }, "androidJs");
    }

    /**
     * Resolves the activity from the weak reference if needed. If it is gone, the pending callback
     * gets null and is cleared so the page is not left waiting. Otherwise it opens an image-only
     * GET_CONTENT chooser under REQUEST_IMAGE_CHOOSER, and the result arrives in onActivityResult.
     */
    private void openImageChooser() {
        if (activity == null && activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            fileChooserCallbackArray.onReceiveValue(null);
            fileChooserCallbackArray = null;
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooser, REQUEST_IMAGE_CHOOSER);
    }

    /**
     * Same flow as openImageChooser for the single-Uri callback, using createChooser and
     * REQUEST_FILE_CHOOSER.
     */
    private void openFileChooser() {
        if (activity == null && activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result;
        // A cancelled pick or a missing Intent both produce a null result.
        if (null == data || resultCode != RESULT_OK) {
            result = null;
        } else {
            result = data.getData();
        }

        // If the callback for this request code has already been answered, nothing more is sent.
        switch (requestCode) {
            case REQUEST_FILE_CHOOSER:
                if (fileChooserCallback == null) {
                    return;
                }
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
                break;
            case REQUEST_IMAGE_CHOOSER:
                if (fileChooserCallbackArray == null) {
                    return;
                }
                // The multi-file callback gets an empty array when nothing was picked, while the
                // single-file callback receives null.
                if (result != null) {
                    fileChooserCallbackArray.onReceiveValue(new Uri[]{result});
                } else {
                    fileChooserCallbackArray.onReceiveValue(new Uri[]{});
                }
                fileChooserCallbackArray = null;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When offline, back always leaves the screen. When online, it walks WebView history until
        // none is left.
        if (NetworkUtils.isConnected()) {
            if (mWebView != null && mWebView.canGoBack()) {
                // String.valueOf turns a null URL into "null", so the prefix test cannot throw.
                if (String.valueOf(mWebView.getUrl()).startsWith(H5WebViewClient.ERROR_PAGE_URL)) { //50x错误页时直接退出页面
                    super.onBackPressed();
                } else {
                    mWebView.goBack();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * setContentView must come before ButterKnife.bind, and binding must come before initWebView,
     * which uses mWebView and progressBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_activity);

        ButterKnife.bind(this);
        tvTittle.setText(title);
        presenter = new PrintPresenter(this, this);
        initWebView();
    }


    @Override
    public void onDestroy() {

        // The weak reference and cached activity are dropped, and the WebView is cleared through
        // its manager before super.onDestroy runs. webViewHelper is null if initWebView never ran.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        activity = null;
        if (webViewHelper != null) {
            webViewHelper.clearWebView(mWebView);
        }

        super.onDestroy();
    }


    /**
     * The header back icon finishes at once and does not walk WebView history, unlike the system
     * back button.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public com.melbebex.www.jcprintersdk.PrinterSdk createPrinter(LanYaBean data) {
        return null;
    }

    @Override
    public void connectDevice(Device device) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void updateDeviceLists(List<String> bluetoothNames, List<Device> devices) {

    }

    @Override
    public void setScanning(boolean isScanning) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onCopySuccess() {

    }

    @Override
    public void showPrintDialog(Device device, boolean isShow, LanYaBean data) {

    }

    @Override
    public void onCancel2() {

    }


    @Override
    public void onShareSuccess() {
    }

    @Override
    public void setupAdapter(List<Device> devices, DeviceAdapter adapter) {

    }
}

/*
 * Hosts a web page in an X5WebView. The launch URL and parameters from the intent are loaded
 * through a WebViewManager, with a progress bar, a URL field and load button for loading another
 * address, and an optional button that closes the screen. A JavaScript bridge lets the page post
 * notifications, close the window, capture itself as an image, force a new login and open a share
 * dialog. File-chooser requests from the page become chooser intents, and their results go back
 * through the stored ValueCallback fields in onActivityResult. EventBus messages about payment
 * outcomes are forwarded into the page as calls to a script function.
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
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

import io.reactivex.Observable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import me.domain.smartcamera.domain.response.Device;
import me.domain.smartcamera.domain.response.LanYaBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.JavaScriptBridge;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.feature.print.presenter.PrintContract;
import me.zcy.smartcamera.feature.print.presenter.PrintPresenter;
import me.zcy.smartcamera.model.web.presentation.adapter.DeviceAdapter;
import me.zcy.smartcamera.share.NotificationHelper;
import me.zcy.smartcamera.share.ShareHelper;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.MainThreadExecutor;
import me.zcy.smartcamera.tools.PictureUtil;
import me.zcy.smartcamera.web.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.model.ShareInfo;
import zuo.biao.library.model.WebResult;

@Route(path = "/web/customh5")
public class CustomH5Activity extends TBaseActivity implements ShareHelper.ShareCallback, PrintContract.View2 {
    /**
     * These request codes pair each chooser launch with its branch in onActivityResult, so the two
     * values must stay distinct.
     */
    public static final int FILE_CHOOSER_REQUEST = 1;
    public static final int IMAGE_CHOOSER_REQUEST = 2;

    public static Boolean defaultFlag = false;

    /**
     * Filled from intent extras of the same names. A non-empty tittle stops the page's own title
     * from replacing the activity title.
     */
    @Autowired
    String tittle;
    @Autowired
    String mUrl;
    @Autowired
    String mParams;
    // 0:普通, 1:有知道了
    @Autowired
    int type = 0;

    private WebViewManager webViewHelper;
    @BindView(R.id.web_view)
    X5WebView mWebView;
    /**
     * activityRef is created in initWebView and cleared in onDestroy. activity is a cached strong
     * copy, filled lazily from the weak reference by the title callback and the chooser methods,
     * and reset to null on destroy.
     */
    private WeakReference<Activity> activityRef;
    private Activity activity;
    private boolean webLoadEnabled=true;
    private AlertDialog dialog;
    private PrintPresenter presenter;
    private LanYaBean lanYaBean;

    @BindView(R.id.btn_know)
    Button btnKnow;
    @BindView(R.id.progress_bar)
    QMUIProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_title_activity);
        ButterKnife.bind(this);
        // The guard is needed because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new PrintPresenter(this, this);
        initWebView();
    }

    private void initWebView() {
        LogUtils.d(mUrl+"");
        // The URL field starts out holding the launch URL, so the user can edit it and load it
        // again.
        if (!TextUtils.isEmpty(mUrl)) {
            editUrl.setText("" + mUrl);
        }
        // Opening the push-message list posts a MessageEvent so that other subscribers can react
        // to the messages being viewed.
        if (!TextUtils.isEmpty(mUrl)&&mUrl.contains("mobile/pushClient/pushMsgListt")){
            EventBus.getDefault().post(new MessageEvent("查看消息"));
        }
        // Type 1 shows the button that finishes the activity and sets a bottom padding on the web
        // view.
        if (type==1) {
            mWebView.setPadding(0,0,0, com.dou361.dialogui.h.a_2.a(this,52));
            btnKnow.setVisibility(View.VISIBLE);
            btnKnow.setOnClickListener(v -> closeActivity(v));
        }
        webViewHelper = new WebViewManager();
        activityRef = new WeakReference<>(this);

        CustomWebChromeClient.PageListener pageListener = new CustomWebChromeClient.PageListener() {
            @Override
            public void onTitleReceived(WebView webView, String title) {
                if (activityRef == null) return;//Activity已被释放，直接返回
                activity = activityRef.get();
                // The page title is applied only when no tittle was passed in with the intent.
                if (activity != null && TextUtils.isEmpty(CustomH5Activity.this.tittle)) {
                    activity.setTitle(title);
                }
            }

            @Override
            public void onPageStarted() {
            }
        };

        CustomWebChromeClient.FileChooserListener fileChooserListener = new CustomWebChromeClient.FileChooserListener() {
            @Override
            public void onFileChooser(ValueCallback<Uri> uploadMsg) {
                // The callback must be kept, because onActivityResult has to complete it or the
                // page keeps waiting for a file.
                fileCallback = uploadMsg;
                openFileChooser();
            }

            @Override
            public void onFileChooserMulti(ValueCallback<Uri[]> uploadMsg) {
                imageFileCallback = uploadMsg;
                openImageChooser();
            }
        };
        webViewHelper.configure(mWebView, pageListener, fileChooserListener);
        webViewHelper.loadUrl(mWebView, mUrl, mParams);
        webViewHelper.setProgressListener(new CustomWebChromeClient.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Any value of 100 or more hides the bar. Below that, the bar is made visible if
                // it is hidden and then set; for example, 40 shows it at 40.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onLoadComplete() {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Registered under the name androidJs, so page scripts reach these methods as
        // window.androidJs.
        mWebView.addJavascriptInterface(new JavaScriptBridge() {
            @Override
            protected void notifyPush(WebResult result) {
                NotificationHelper notificationHelper = new NotificationHelper(CustomH5Activity.this.mContext);
                notificationHelper.showNotification(CustomH5Activity.this.mContext,result.getHead(),result.getBody(),result.getDowhat(),result.getUrl());
            }

            @Override
            protected void closeWindow() {
                CustomH5Activity.this.finish();
            }

            @Override
            public void openPage(int num, String data) {
                // 0 returns an empty image, otherwise the page is captured and saved
                Observable.<Bundle>create(subscriber -> {
                    Bundle bundle = new Bundle();
                    if (num == 0){
                        bundle.putString("image","");
                    }else {
                        // A null capture leaves the bundle with no image keys at all. This differs
                        // from num 0, which sets image to an empty string.
                        Bitmap bitmap = CustomH5Activity.this.captureView(mWebView);
                        if (bitmap !=null){
                            Paint paint = new Paint();
                            int height = bitmap.getHeight();
                            Canvas cv = new Canvas(bitmap);
                            cv.drawBitmap(bitmap, 0, height, paint);
                            // The image is saved in an STBImage folder under the app-specific
                            // external pictures directory, named save_STB followed by the current
                            // milliseconds and .jpg.
                            String namePath = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "STBImage";
                            FileUtil.createDirectory(namePath);
                            String name = "save_STB" + System.currentTimeMillis() + ".jpg";
                            File save_path = PictureUtil.saveBitmap(bitmap, namePath + "/" + name);
                            bundle.putString("image","image");
                            // mFileName is added only when the save returned a file.
                            if (save_path !=null)bundle.putString("mFileName",save_path.getAbsolutePath());
                        }
                        // The bitmap is recycled once it has been saved, so nothing may use it
                        // after this point.
                        if (bitmap != null && !bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                    }
                    // The bundle is emitted on MainThreadExecutor's scheduler, which is used for
                    // both subscription and observation; errors are only printed.
                    subscriber.onNext(bundle);
                }).subscribeOn(MainThreadExecutor.getScheduler())
                        .observeOn(MainThreadExecutor.getScheduler())
                        .subscribe(e -> {
                        }, Throwable::printStackTrace);
            }

            @Override
            protected void reLogin() {
                // Goes through the shared 401 handling, with an action that opens the login screen
                // and posts a logout event.
                CustomH5Activity.this.checkResponseCode(401, () -> {
                    Navigation.navigateToLogin(null,null);
                    EventBus.getDefault().post(new MessageEvent("退出登录"));
                });

            }

            @Override
            public void shareInfo(ShareInfo shareInfo) {
                ShareHelper.showShareDialog(CustomH5Activity.this.activity, shareInfo,CustomH5Activity.this);
            }

            @Override
            public void openLanYa(LanYaBean mLanyaBean) {
            }
        }, "androidJs");
    }

    @Override
    public void showLoading() {
    }

    private void closeActivity(View view) {
        finish();
    }

    @Override
    public com.melbebex.www.jcprintersdk.PrinterSdk createPrinter(LanYaBean lanYaBean) {
        return null;
    }

    @Override
    public void updateDeviceLists(List<String> list, List<Device> devices) {
    }

    @Override
    public void setupAdapter(List<Device> list, DeviceAdapter deviceAdapter) {
    }

    @Override
    public void connectDevice(Device mDevice) {
    }

    @Override
    public void showPrintDialog(Device mDevice, boolean isConnect, LanYaBean lanYaBean) {
    }

    @Override
    public void onShareSuccess() {
    }

    @Override
    public void onCancel2() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onCopySuccess() {
    }

    private void openImageChooser() {
        // When no activity is cached, this falls back to the weak reference. If none remains, the
        // page receives null at once and the callback is dropped, so it can never be completed
        // twice.
        if (activity == null && activityRef != null) activity = activityRef.get();
        if (activity == null) {
            imageFileCallback.onReceiveValue(null);
            imageFileCallback = null;
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Wrapped in an explicit chooser so the system shows a picker carrying the given title.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooser, IMAGE_CHOOSER_REQUEST);
    }

    private void openFileChooser() {
        if (activity == null && activityRef != null) activity = activityRef.get();
        if (activity == null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);
    }

    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> imageFileCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick, or a result with no intent, becomes null.
        Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
        switch (requestCode) {
            case FILE_CHOOSER_REQUEST:
                // With no pending callback, either already completed or never stored, there is
                // nothing to answer.
                if (fileCallback == null) return;
                fileCallback.onReceiveValue(result);
                // Cleared after one delivery, since each callback may be completed only once.
                fileCallback = null;
                break;
            case IMAGE_CHOOSER_REQUEST:
                if (imageFileCallback == null) return;
                // The multi-file callback never receives null from this branch. A missing pick is
                // sent as an empty array, and one pick is sent as a one-element array.
                if (result != null) {
                    imageFileCallback.onReceiveValue(new Uri[]{result});
                } else {
                    imageFileCallback.onReceiveValue(new Uri[0]);
                }
                imageFileCallback = null;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When offline, back goes straight to the default handling. When online, it steps back
        // through web history unless there is no history or the current page is the error page.
        // String.valueOf turns a null URL into "null", which does not match the error prefix.
        if (!NetworkUtils.isConnected()) {
            super.onBackPressed();
        } else {
            if (mWebView != null && mWebView.canGoBack()){
                if (String.valueOf(mWebView.getUrl()).startsWith(H5WebViewClient.ERROR_PAGE_URL)){
                    super.onBackPressed();
                }else {
                    mWebView.goBack();
                }
            }else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The weak reference and the cached activity are dropped, and the web view is cleared,
        // before super.onDestroy runs; EventBus is unregistered last.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activity = null;
        if (webViewHelper != null) {
            webViewHelper.clearWebView(mWebView);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private final Handler handler = new Handler();

    @BindView(R.id.edit_url)
    EditText editUrl;
    @BindView(R.id.btn_load)
    Button btnLoad;

    @OnClick(R.id.btn_load)
    public void onViewClicked() {
        // The typed URL is trimmed, and a blank field loads nothing. A manual load sends no
        // parameters.
        String trim = editUrl.getText().toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            webViewHelper.loadUrl(mWebView, trim, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)    //在ui线程执行
    public void upDataStutas(MessageEvent fragment) {
        String message = fragment.getMessage();
        switch (message){
            case "微信支付失败":
                mWebView.evaluateJavascript("javascript:StbAppH5.wxPayCallBackFn('1')", s -> LogUtils.d("value:" + s));
                break;
            case "微信支付成功":
                mWebView.evaluateJavascript("javascript:StbAppH5.wxPayCallBackFn('0')", s -> LogUtils.d("value:" + s));
                break;
            case "微信支付取消":
                mWebView.evaluateJavascript("javascript:StbAppH5.wxPayCallBackFn('2')", s -> LogUtils.d("value:" + s));
                break;
            default:
                break;
        }
    }

    @Override
    public void setScanning(boolean b) {
        // Stores the scanning flag reported through the PrintContract view in webLoadEnabled.
        webLoadEnabled=b;
    }


}

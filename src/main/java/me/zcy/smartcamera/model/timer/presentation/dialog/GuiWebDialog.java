/*
 * Shows a web page inside a dialog fragment and lets the page call back into the app. initView
 * reads the url, params and two beans from the arguments that showDialog set, configures the
 * X5WebView through WebViewManager and registers a JavaScript bridge named androidJs. When the
 * page opens a file input, the chooser listener stores its callback in uploadMessage or
 * filePathCallback. That callback is answered once, either in onActivityResult or at once with
 * null when no activity has been captured. The activity field is filled only in onTitleReceived,
 * so file choosing and sharing depend on a title having arrived. onDestroyView drops the activity
 * references and clears the web view before ButterKnife unbinds it.
 */
package me.zcy.smartcamera.model.timer.presentation.dialog;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Observable;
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
import me.zcy.smartcamera.base.dialog.BaseDialog;
import me.zcy.smartcamera.callback.JavaScriptBridge;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.share.NotificationHelper;
import me.zcy.smartcamera.share.ShareHelper;
import me.zcy.smartcamera.model.scan.presentation.ScanActivity;
import me.zcy.smartcamera.model.web.presentation.adapter.DeviceAdapter;
import me.zcy.smartcamera.model.web.presentation.WebViewManager;
import me.zcy.smartcamera.model.web.presentation.CustomWebChromeClient;
import me.zcy.smartcamera.model.web.presentation.H5WebViewClient;
import me.zcy.smartcamera.tools.MainThreadExecutor;
import me.zcy.smartcamera.tools.PictureUtil;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.SpeechUtil;
import me.zcy.smartcamera.feature.print.presenter.PrintContract;
import me.zcy.smartcamera.feature.print.presenter.PrintPresenter;
import me.zcy.smartcamera.web.X5WebView;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.model.ShareInfo;
import zuo.biao.library.model.WebResult;

public class GuiWebDialog extends BaseDialog implements ShareHelper.ShareCallback, PrintContract.View2{

    /**
     * Used as the fragment tag when showDialog shows this dialog.
     */
    private final String TAG = GuiWebDialog.class.getName();
    private LanYaBean lanYaBean;
    /**
     * Each request code is paired with one pending callback: REQUEST_FILE_CHOOSER answers
     * uploadMessage with a single Uri, and REQUEST_IMAGE_CHOOSER answers filePathCallback with a
     * Uri array.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_IMAGE_CHOOSER = 2;
    private Activity activity;
    /**
     * Pending callbacks from the page. Each one is nulled right after it is answered, so a later
     * result with the same request code finds null and is ignored.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;

    private Unbinder unbinder;

    private String url, params;
    @BindView(R.id.web_view)
    X5WebView mWebView;

    private boolean isFirstLoad = true;
    private final Handler mainHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.base_dialog;
    }
    private MedicalBean medicalBean;
    private FamliyBean.DataBean familyBean;
    private AlertDialog dialog;

    private PrintPresenter presenter;


    public static Boolean sCachedFlag = false;


    // 选择图片
    private void openImageChooser() {
        // With no captured activity no chooser is started, and the page gets null at once so its
        // file input is not left waiting for an answer.
        if(activity == null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        // Asks for any openable image and wraps the request in ACTION_CHOOSER so the user picks
        // the app. The answer comes back through onActivityResult with REQUEST_IMAGE_CHOOSER.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, REQUEST_IMAGE_CHOOSER);
    }

    /**
     * Same flow as openImageChooser but for the single-Uri callback, built with
     * Intent.createChooser instead of a hand-made chooser intent.
     */
    private void openFileChooser() {
        if(activity == null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
            return;
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data gives null, and that null is still delivered so the
        // page is always answered. For example, RESULT_CANCELED sends null to filePathCallback,
        // not an empty array.
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        if (requestCode == REQUEST_FILE_CHOOSER && uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else if (requestCode == REQUEST_IMAGE_CHOOSER && filePathCallback != null) {
            // The multi-file callback expects an array, so the one Uri from getData is wrapped in
            // a one-element array. Only that single Uri is read.
            filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            filePathCallback = null;
        }
    }



    @Override
    public void initView(View root) {
        unbinder=ButterKnife.bind(this, root);
        // Arguments must be set before the dialog is shown (see showDialog). "item" must hold a
        // MedicalBean, because closeHome reads it without a null check.
        url=getArguments().getString("url");
        params=getArguments().getString("params");
        medicalBean=(MedicalBean)getArguments().getParcelable("item");
        familyBean=(FamliyBean.DataBean) getArguments().getSerializable("familyBean");
        // This dialog is the presenter's View2. Of the overrides below, only setLoadingState and
        // showMessage do anything, and both go through showDLoading.
        presenter = new PrintPresenter(this, getActivity());
        webClient = new WebViewManager();
        // Held weakly so the page listener does not keep the activity alive. It is copied into the
        // activity field when the page reports its title.
        activityRef = new WeakReference<>(getActivity());

        // 页面标题和文件选择监听
        webClient.configure(mWebView, new CustomWebChromeClient.PageListener() {
            @Override
            public void onTitleReceived(WebView webView, String title) {
                // onDestroyView nulls activityRef, so a title that arrives after destruction
                // cannot restore the activity field.
                if (activityRef == null) return;
                activity = activityRef.get();
            }

            @Override
            public void onPageStarted() {
            }
        }, new CustomWebChromeClient.FileChooserListener() {
            @Override
            public void onFileChooser(ValueCallback<Uri> fileCallback) {
                // The callback is stored before opening the chooser so that onActivityResult, or
                // the null path in openFileChooser, has something to answer.
                uploadMessage = fileCallback;
                openFileChooser();
            }

            @Override
            public void onFileChooserMulti(ValueCallback<Uri[]> callback) {
                filePathCallback = callback;
                openImageChooser();
            }
        });
        // 加载页面
        webClient.loadUrl(mWebView, url,params);

        // webview和JS互调
        mWebView.addJavascriptInterface(new JavaScriptBridge(){

            // The page calls each override below through the object registered as androidJs.
            // closeWindow finishes the whole host activity, not only this dialog.
            @Override
            protected void closeWindow() {

                getActivity().finish();

            }

            @Override
            protected void notifyPush(WebResult webResult) {
                // Builds the notification from the page's WebResult fields: head, body, dowhat and
                // url.
                NotificationHelper notificationHelper = new NotificationHelper(getContext());
                notificationHelper.showNotification(getContext(),webResult.getHead(),webResult.getBody(),webResult.getDowhat(),webResult.getUrl());
            }

            @Override
            protected void reLogin() {
                // All activities are finished first. The host must be a TBaseActivity for the cast
                // to work, and its 401 handling runs the callback that opens login and posts the
                // logout MessageEvent.
                ActivityUtils.finishAllActivities(); //退出登录并跳转登录界面
                ((TBaseActivity) GuiWebDialog.this.getActivity()).checkResponseCode(401, () -> {
                    Navigation.navigateToLogin(null, null);
                    EventBus.getDefault().post(new MessageEvent("退出登录"));
                });
            }

            @Override
            public void shareInfo(ShareInfo info) {

                // Passes the activity field, which stays null until the page has reported a title.
                // Share results come back to this dialog's onShareSuccess.
                ShareHelper.showShareDialog(activity, info, GuiWebDialog.this);

            }

            @Override
            public void openTimekeeping() {
                super.openTimekeeping();
                // Unlike closeWindow, this dismisses only the dialog and leaves the host activity
                // running.
                dismiss();
            }

            @Override
            public void closeHome() {
                super.closeHome();
                // A detection code below 2 speaks a reminder and opens ScanActivity with checkId
                // and the family bean. A code of 2 or more goes through Navigation, and
                // detection_function 3 picks the WZ variant. For example, code 1 opens
                // ScanActivity with checkId 1, while code 5 with function 3 calls
                // navigateMedicalWZScanDetection.
                if (medicalBean.getDetection_code() <2){
                    SpeechUtil.getInstance(getContext()).speakNow("请确保已达到规定反应时间，否则会影响检测结果的准确性");
                    MyApplication.getInstance().testType="";

                    Intent mIntent = new Intent(getActivity(), ScanActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("checkId", medicalBean.getDetection_code());
                    mBundle.putSerializable("type_id", familyBean);
                    mIntent.putExtras(mBundle);
                    getContext().startActivity(mIntent);
                }else{
                    if (medicalBean.getDetection_function() == 3) {
                        Navigation.navigateMedicalWZScanDetection(medicalBean,familyBean);
                    }else {
                        Navigation.navigateMedicalScanDetection(medicalBean,familyBean);
                    }
                }
                // After either branch the bridge's closeWindow finishes the host activity.
                closeWindow();

            }

            @Override
            public void openPage(int type, String callbackId){
                // Type 0 emits a Bundle whose image is empty. Any other type captures the web view
                // to a bitmap, saves it as a JPEG and puts the file path in the Bundle. Both the
                // work and the observation run on the MainThreadExecutor scheduler, and the
                // subscriber only prints errors.
                Observable
                        .<Bundle>create(emitter -> {
                            Bundle b = new Bundle();
                            if(type == 0){
                                b.putString("image","");
                            }else{
                                Bitmap b1 = TBaseActivity.captureView(mWebView);
                                if(b1!=null&&!b1.isRecycled()) {
                                    Paint paint = new Paint();
                                    int h = b1.getHeight();
                                    Canvas canvas = new Canvas(b1);
                                    canvas.drawBitmap(b1, 0, h, paint);
                                    // The file goes under the app's external Pictures directory in
                                    // an STBImage folder, which is created before saving.
                                    String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "STBImage";
                                    FileUtil.createDirectory(path);
                                    // The timestamp keeps names distinct between captures. For
                                    // example, a millisecond value of 123 gives save_STB123.jpg.
                                    String fileName = "save_STB" + System.currentTimeMillis() + ".jpg";
                                    File file = PictureUtil.saveBitmap(b1, path + "/" + fileName);
                                    // The image key is set whenever a usable bitmap was captured,
                                    // even if saving fails. mFileName is added only when a file
                                    // came back.
                                    b.putString("image", "image");
                                    if(file != null)
                                        b.putString("mFileName",file.getAbsolutePath());
                                }
                                // The isRecycled check keeps the bitmap from being recycled twice.
                                if(b1!=null&&!b1.isRecycled()){
                                    b1.recycle();
                                }
                            }
                            emitter.onNext(b);
                        })
                        .subscribeOn(MainThreadExecutor.getScheduler())
                        .observeOn(MainThreadExecutor.getScheduler())
                        .subscribe(b->{ }, Throwable::printStackTrace) ;
            }

            @Override
            public void openLanYa(LanYaBean bean) {

            }
        }, "androidJs");

    }

    /**
     * Clears the cache, including disk files because of the true argument, then reloads the bare
     * url. The params given to the first load are not sent again.
     */
    public void reloadPage() {
        if(mWebView!=null){
            mWebView.clearCache(true);
            if(!TextUtils.isEmpty(url)){
                mWebView.loadUrl(url);
            }
        }

    }

    private WebViewManager webClient;

    /**
     * 模拟点击返回
     *
     * @return true 可以消费掉 false 不消费直接结束当前页面
     */
    public boolean goBackIfPossible() {
        // Returning false tells the caller to close the page instead of going back. That happens
        // when offline, when there is no history, and when the current page is the error page.
        if (!NetworkUtils.isConnected()) {
            return false;
        }

        if (mWebView != null && mWebView.canGoBack()) {
            // String.valueOf turns a null URL into the text "null", so startsWith cannot throw
            // here.
            if (String.valueOf(mWebView.getUrl()).startsWith(H5WebViewClient.ERROR_PAGE_URL)) {
                return false;
            } else {
                mWebView.goBack();
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onShareSuccess() {

    }

    /**
     * Returns the same instance so a call can be chained after it.
     */
    public GuiWebDialog showDialog(androidx.fragment.app.FragmentManager manager, Bundle b) {
        setArguments(b);
        show(manager, TAG);
        return this;
    }
    @Override
    public Object convertResponse(Object response) {
        return null;
    }

    @Override
    public void connectDevice(Device mPrinterBean) {

    }

    @Override
    public void setLoadingState(int resId) {
        // Turns the string resource id into text and shows it in the dialog's loading display.
        // showMessage reuses that same display for plain text.
        showDLoading(StringUtils.getString(resId));
    }

    @Override
    public void setPageState(int status) {

    }

    @Override
    public void updateDeviceLists(List<String> devicesName, List<Device> bluetoothDevices) {

    }

    @Override
    public void setupAdapter(List<Device> list, DeviceAdapter adapter) {

    }

    @Override
    public void setScanning(boolean is) {

    }

    @Override
    public com.melbebex.www.jcprintersdk.PrinterSdk createPrinter(LanYaBean searchModel) {
        return null;
    }

    @Override
    public void showLoading() {
    }

    public void onStatusMessage(String message) {

    }
    @Override
    public void showMessage(String message) {
        showDLoading(message);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onCopySuccess() {

    }



    @Override
    public void showPrintDialog(Device mPrinterBean, boolean isLN, LanYaBean sBean) {

    }

    @Override
    public void onDestroyView() {
        // Both activity references are cleared first, so bridge or listener calls that arrive late
        // see no activity.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        activity = null;

        // The web view is cleared before unbind, because GuiWebDialog_ViewBinding.unbind sets
        // mWebView to null.
        if (webClient != null) {
            webClient.clearWebView(mWebView);
        }
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCancel2() {

    }


    /**
     * Set in initView and cleared in onDestroyView. The page listener reads it to fill the
     * activity field.
     */
    private WeakReference<Activity> activityRef;

}

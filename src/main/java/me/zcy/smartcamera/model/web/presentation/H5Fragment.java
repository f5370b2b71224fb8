/*
 * Hosts a web page inside a fragment. The routed title, url and params arrive as arguments, and
 * onCreateView binds the views and calls initWebView, which configures the WebViewManager, loads
 * the page, tracks progress and exposes a JsBridge to page scripts. File-upload requests from the
 * page are stored as pending ValueCallbacks, served through a system chooser and answered at most
 * once in onActivityResult. The back icon shows a circle arrow at the start of history and a plain
 * arrow once the page has moved on, and a back tap either steps back or reloads the initial page.
 * onDestroyView clears the activity reference and the web view, then unbinds the views and
 * unregisters from EventBus.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.NetworkUtils;
import com.melbebex.www.jcprintersdk.PrinterSdk;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

import java.lang.ref.WeakReference;
import java.util.List;

import me.domain.smartcamera.domain.response.Device;
import me.domain.smartcamera.domain.response.LanYaBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.g.d.PresenterFragment;
import me.zcy.smartcamera.feature.print.presenter.PrintContract;
import me.zcy.smartcamera.feature.print.presenter.PrintPresenter;
import me.zcy.smartcamera.model.web.presentation.adapter.DeviceAdapter;
import me.zcy.smartcamera.share.ShareHelper;
import me.zcy.smartcamera.web.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through ARouter at this path; the generated Autowired class then injects title, url
 * and params.
 */
@Route(path = "/web/fragment")
public class H5Fragment extends PresenterFragment implements ShareHelper.ShareCallback,
        PrintContract.View2 {
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_IMAGE_CHOOSER = 2;
    /**
     * Pending upload callbacks from the page. The chooser listener in initWebView sets them, and
     * they are nulled after one answer, so each request is answered at most once.
     */
    public ValueCallback<Uri[]> mFilePathCallback;
    public ValueCallback<Uri> mUploadMessage;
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
    /**
     * A non-empty title shows the header bar and stops page titles from replacing the activity
     * title.
     */
    @Autowired
    String title;
    @Autowired
    String url;
    @Autowired
    String params;
    /**
     * 网页加载webView的封装帮助类
     */
    protected WebViewManager mWebHelper;
    @BindView(R.id.webview_fragment)
    X5WebView mWebView;
    @BindView(R.id.progress_bar)
    QMUIProgressBar progressBar;
    /**
     * Weak reference to the host activity, read by the page-title listener and cleared in
     * onDestroyView.
     */
    private WeakReference<Activity> mActivityRef;
    private Activity mActivity;
    private Unbinder mUnbinder;
    private AlertDialog dialog;
    /**
     * Holds the PrintPresenter that onCreateView creates with this fragment as its view.
     */
    private PrintPresenter mShareHelper;
    private LanYaBean mLanYaBean;

    public static Boolean sEnabled = false;
    private boolean mReadyFlag = true;
    private final Handler mHandler = new Handler();

    /**
     * With no host activity there is nothing to start the chooser from, so the page's multi-file
     * request is answered with null and dropped instead of being left pending.
     */
    private void openImageChooser() {
        Activity activity  = getActivity();
        if(activity == null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooser, REQUEST_IMAGE_CHOOSER);
    }

    /**
     * Single-Uri variant of the same flow; the result comes back under REQUEST_FILE_CHOOSER.
     */
    private void openFileChooser() {
        Activity activity  = getActivity();
        if(activity == null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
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
        // A cancelled pick and a missing Intent both yield null, which tells the page that no file
        // was chosen.
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        // Routes by request code to whichever callback is pending; a result whose callback is
        // already null is ignored.
        if (requestCode == REQUEST_FILE_CHOOSER && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == REQUEST_IMAGE_CHOOSER && mFilePathCallback != null) {
            // The multi-file callback takes an array, so a single picked Uri is wrapped in a
            // one-element array; a cancelled image pick sends null, not an empty array.
            mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            mFilePathCallback = null;
        }
    }

    private void initWebView() {
        // Guarded so a repeated call on the same instance does not register it with EventBus
        // twice; onDestroyView unregisters it.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mWebHelper = new WebViewManager();
        mActivityRef = new WeakReference<>(getActivity());

        if(!TextUtils.isEmpty(title)) {
            rlHead.setVisibility(View.VISIBLE);
            tvTittle.setText(title);
            // The header starts with the circle arrow; onPageStarted later swaps in the plain back
            // arrow.
            ivBack.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.arrow_white_circle));
        } else {
            rlHead.setVisibility(View.GONE);
        }
        CustomWebChromeClient.PageListener pageListener = new CustomWebChromeClient.PageListener() {
            @Override
            public void onTitleReceived(WebView webview, String title) {
                if(mActivityRef == null)
                    return;
                mActivity = mActivityRef.get();
                // The page title is copied to the activity only when no title came in the
                // arguments, so a routed title is not overwritten.
                if (mActivity != null && TextUtils.isEmpty(H5Fragment.this.title)) {
                    mActivity.setTitle(title);
                }
            }

            @Override
            public void onPageStarted() {
                ivBack.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.back_white));
            }
        };
        CustomWebChromeClient.FileChooserListener fileChooserListener = new CustomWebChromeClient.FileChooserListener() {
            @Override
            public void onFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                openFileChooser();
            }

            @Override
            public void onFileChooserMulti(ValueCallback<Uri[]> valueCallback) {
                mFilePathCallback = valueCallback;
                openImageChooser();
            }
        };

        mWebHelper.configure(mWebView, pageListener, fileChooserListener);
        // The first load goes through the helper with both url and params, unlike reloadPage,
        // which loads url alone.
        mWebHelper.loadUrl(mWebView, url, params);
        mWebHelper.setProgressListener(new CustomWebChromeClient.ProgressListener() {
            @Override
            public void onLoadComplete() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {
                // A value of 100 or more hides the bar; a value of 45 shows the bar if it is
                // hidden and sets it to 45.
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
        // Page scripts reach the JsBridge methods through the global name androidJs.
        mWebView.addJavascriptInterface(new JsBridge(this), "androidJs");
    }

    /**
     * 尝试回退WebView网页，若WebView网页无法回退则返回false
     *
     * @return 是否让WebView回退
     */
    public boolean goBackInWebView() {
        // Returns false while offline, so the web view does not handle back.
        if(!NetworkUtils.isConnected()) {
            return false;
        }

        if (mWebView != null && mWebView.canGoBack()) {
            //当前为错误界面，不回退
            if(String.valueOf(mWebView.getUrl()).startsWith(H5WebViewClient.ERROR_PAGE_URL)) {
                return false;
            }
            mWebView.goBack();
            // History is checked again after goBack to pick the icon: the circle arrow when no
            // further back step remains, the plain arrow otherwise.
            if (!mWebView.canGoBack()) {
                ivBack.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.arrow_white_circle));
            } else {
                ivBack.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.back_white));
            }
            return true;
        }
        // With no history to walk, the icon resets to the circle arrow and the method reports
        // false.
        if(ivBack != null)
            ivBack.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.arrow_white_circle));

        return false;
    }

    /**
     * This and the other PrintContract and ShareCallback methods with empty bodies below make the
     * fragment take no action on scanning, device, print, share, copy or loading events.
     */
    @Override
    public void setScanning(boolean isScanning) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound before initWebView because it reads rlHead, tvTittle, ivBack, mWebView
        // and progressBar.
        mUnbinder = ButterKnife.bind(this, view);
        initWebView();
        // The presenter is created after the web view is set up and gets this fragment as its
        // PrintContract view.
        mShareHelper = new PrintPresenter(this, getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        // With the reference cleared, the title listener returns early instead of reaching an
        // activity whose view is gone.
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
        mActivity = null;
        //清理webview
        if(mWebHelper != null) {
            // The web view is cleared while the binding still holds it; mUnbinder.unbind below
            // nulls mWebView and the other bound views.
            mWebHelper.clearWebView(mWebView);
        }
        super.onDestroyView();
        mUnbinder.unbind();
        // Pairs with the register call in initWebView.
        EventBus.getDefault().unregister(this);
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // At the start of history, the back button reloads the initial page instead of stepping
        // back.
        if (!mWebView.canGoBack()) {
            reloadPage();
            return;
        }
        // goBackInWebView may return false while offline or on the error page and leave history
        // unchanged; the icon is refreshed either way.
        goBackInWebView();
        if (!mWebView.canGoBack()) {
            ivBack.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.arrow_white_circle));
        } else {
            ivBack.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.back_white));
        }
    }

    /**
     * 清空缓存并重新加载初始页面
     *
     */
    public void reloadPage() {
        if(mWebView != null) {
            // clearCache(true) also removes the disk cache; only url is then loaded without
            // params, and an empty url leaves the current page showing.
            mWebView.clearCache(true);
            if(!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        }
    }

    @Override
    public void updateDeviceLists(List<String> blueToothAddressLists, List<Device> deviceLists) {

    }


    @Override
    public void showPrintDialog(Device device, boolean isPrinterStart, LanYaBean mLanYaBean) {

    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onCancel2() {

    }

    @Override
    public void onCopySuccess() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void connectDevice(Device mdevice) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void setupAdapter(List<Device> deviceLists, DeviceAdapter mDeviceAdapte) {

    }

    /**
     * Returns null, so any caller asking this view for a printer gets none.
     */
    @Override
    public PrinterSdk createPrinter(LanYaBean lanYaBean) {
        return null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataStutas(MessageEvent messageEvent) {

    }

}

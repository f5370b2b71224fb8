/*
 * Hosts an H5 page in an X5WebView, reached through the "/web/h5" route. Its fields come from
 * intent extras through H5Activity$$ARouter$$Autowired. onCreate binds the views, registers for
 * EventBus messages and calls initWebView. initWebView wires title, file-chooser and progress
 * listeners through WebViewManager, loads url with params and exposes a JavaScriptBridge to the
 * page as "androidJs". When params is "0", every finished page is scraped with injected
 * JavaScript, rendered as an HTML table and posted as a record; chooser picks return through
 * onActivityResult, and payment MessageEvents are forwarded into the page.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import k.a.a.f_2;

import me.domain.smartcamera.domain.response.LanYaBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.JavaScriptBridge;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.share.NotificationHelper;
import me.zcy.smartcamera.share.ShareHelper;
import me.zcy.smartcamera.share.SignUtil;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.MainThreadExecutor;
import me.zcy.smartcamera.tools.PictureUtil;
import me.zcy.smartcamera.web.X5WebView;
import me.zcy.smartcamera.g.c.DialogHelper;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.server.ServerAddress;

import zuo.biao.library.model.ShareInfo;
import zuo.biao.library.model.WebResult;

/**
 * onCreate and initWebView read title, url and params, so the values injected before onCreate
 * decide the header text, the page loaded and whether scraping is switched on.
 */
@Route(path = "/web/h5")
public class H5Activity extends TBaseActivity implements ShareHelper.ShareCallback
{

    //标题
    @Autowired
    String title;
    //h5
    @Autowired
    String url;
    //为 '0' 时提取页面中的检测数据并上传
    @Autowired
    String params;
    @Autowired
    int type;
    @Autowired
    String batchId;

    /**
     * Static, so every instance shares one bitmap: scheduleScreenshot replaces and recycles it,
     * and onDestroy of any instance recycles it too.
     */
    public static Bitmap sScreenshot = null;
    public static Boolean sIsLoading = false;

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
    @BindView(R.id.web_view)
    X5WebView mWebView;
    @BindView(R.id.progress_bar)
    QMUIProgressBar progressBar;
    /**
     * Pending WebView chooser requests; each one is answered exactly once, by onActivityResult or
     * by a chooser method that finds no activity, and then set back to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> uploadCallback;
    public static final int FILE_CHOOSER_REQUEST_CODE = 1;
    public static final int IMAGE_CHOOSER_REQUEST_CODE = 2;
    /**
     * Non-null while a screenshot timer is pending; scheduleScreenshot starts no new timer until
     * cancelScreenshotTimer clears it.
     */
    private Disposable screenshotDisposable;
    private WebViewManager webViewManager;

    /**
     * activity is refreshed from activityRef in onTitleReceived and in the chooser methods;
     * onDestroy clears the weak reference, so late callbacks find null and stop.
     */
    private Activity activity;
    private WeakReference<Activity> activityRef;

    private void initWebView()
    {
        LogUtils.d("" + url);
        // Opening the push message list posts "查看消息" for other EventBus subscribers; an empty url
        // skips this check.
        if (!TextUtils.isEmpty(url) && url.contains("mobile/pushClient/pushMsgListt")) {
            EventBus.getDefault().post(new MessageEvent("查看消息"));
        }
        webViewManager = new WebViewManager();
        activityRef =new WeakReference<>(this);
        CustomWebChromeClient.PageListener pageListener = new CustomWebChromeClient.PageListener() {
            @Override
            public void onPageStarted() {
                //页面加载前
            }

            @Override
            public void onTitleReceived(WebView view, String title) {
                if (activityRef == null) {
                    return;
                }
                activity = activityRef.get();
                if (activity == null) return;
                // An injected title takes priority: the page's own title is shown only when no
                // title extra was passed.
                if (TextUtils.isEmpty(H5Activity.this.title)) {
                    tvTittle.setText(title);
                }

            }
        };

        CustomWebChromeClient.FileChooserListener fileChooserListener = new CustomWebChromeClient.FileChooserListener() {
            @Override
            public void onFileChooser(ValueCallback<Uri> uploadCallback) {
                // The callback is stored before the chooser opens because the pick only arrives
                // later, in onActivityResult.
                H5Activity.this.uploadCallback = uploadCallback;
                openFileChooser();
            }

            @Override
            public void onFileChooserMulti(ValueCallback<Uri[]> filePathCallback) {
                H5Activity.this.filePathCallback = filePathCallback;
                openImageChooser();
            }
        };

        // 配置 WebViewManager
        webViewManager.configure(mWebView, pageListener, fileChooserListener);

        // 加载 URL
        webViewManager.loadUrl(mWebView, url, params);

        //进度监听
        webViewManager.setProgressListener(new CustomWebChromeClient.ProgressListener() {
            @Override
            public void onProgress(int newProgress) {
                // At 100 the bar is hidden; any lower value shows the bar if it is hidden and sets
                // it, e.g. 40 draws the bar at 40.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onLoadComplete() {
                progressBar.setVisibility(View.GONE);
            }
        });

        //向 JS 注入 JAVA 方法，并提供回调
        mWebView.addJavascriptInterface(new JavaScriptBridge() {
            // Builds the bundle for openPage. When page_status is 0, nothing is captured and
            // "image" is empty. Otherwise the WebView is captured and saved as save_STB plus the
            // current millis and ".jpg" under STBImage in the app's external Pictures directory,
            // "image" is set to "image", and "mFileName" gets the path only when saveBitmap
            // returned a file.
            private void captureScreenshot(int page_status, ObservableEmitter<Bundle> emitter) throws Exception {
                Bitmap bitmap;
                Bundle bundle = new Bundle();
                if (page_status == 0) {
                    bundle.putString("image", "");
                } else {
                    bitmap = captureView(mWebView);
                    if (bitmap != null) {
                        Paint paint = new Paint();
                        int height = bitmap.getHeight();
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(bitmap, 0, height, paint);
                        String folderDirPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "STBImage";
                        FileUtil.createDirectory(folderDirPath);
                        String fileName = "save_STB" + System.currentTimeMillis() + ".jpg";
                        String fileDirPath = folderDirPath + "/" + fileName;
                        File file = PictureUtil.saveBitmap(bitmap, fileDirPath);
                        bundle.putString("image", "image");
                        if (file != null) bundle.putString("mFileName", file.getAbsolutePath());
                    }
                    // The bitmap is recycled after saving because only the file path leaves this
                    // method.
                    if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
                }
                emitter.onNext(bundle);
            }

            @Override
            public void openPage(int page_status, String dowhat) {
                // subscribeOn runs the capture on MainThreadExecutor's scheduler, observeOn
                // delivers the bundle on the io scheduler, and any error, such as a failed save,
                // is only printed.
                Observable.create((ObservableEmitter<Bundle> emitter) -> captureScreenshot(page_status, emitter))
                        .observeOn(Schedulers.io())
                        .subscribeOn(MainThreadExecutor.getScheduler())
                        .subscribe(bundle -> {
                        }, Throwable::printStackTrace);
            }

            @Override
            protected void closeWindow() {
                finish();
            }

            @Override
            protected void notifyPush(WebResult result) {
                new NotificationHelper(context).showNotification(context, result.getHead(), result.getBody(), result.getDowhat(), result.getUrl());
            }

            @Override
            protected void reLogin() {
                // checkResponseCode is given code 401 and an action that opens login and posts
                // "退出登录" so other subscribers can react to the logout.
                checkResponseCode(401, () -> {
                    Navigation.navigateToLogin(null, null);
                    EventBus.getDefault().post(new MessageEvent("退出登录"));
                });
            }

            @Override
            public void shareInfo(ShareInfo shareInfo)
            {
                // Uses the activity field, which onTitleReceived or a chooser method fills from
                // activityRef; this screen also receives the share callbacks.
                ShareHelper.showShareDialog(activity, shareInfo, H5Activity.this);
            }

            @Override
            public void openLanYa(LanYaBean lanYaBean) {
                // The bean from the page is not passed on; scheduleScreenshot captures the page
                // one second later.
                scheduleScreenshot(null);
            }
        }, "androidJs");

        // Scraping and upload are switched on only when params is exactly "0"; the client is set
        // on the same WebView after loadUrl was called.
        if ("0".equals(params)) {
            setupWebViewClient();
        }
    }



    /**
     * Posts a scraped table as a CRM record. The map holds the signed fields. The same values go
     * out as form params, together with uuid, which is not in the map, and the sign computed from
     * the map.
     */
    private void uploadDetectionRecord(String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("relation_id", zuo.biao.library.e.q.j().s("USER_SAAS_ID"));
        params.put("main_mhxmeu", content);
        params.put("content", " ");
        params.put("follow_type", "系统检测");
        params.put("owner_staff_id", "1");

        OkHttpUtils.post().url(ServerAddress.of("https://crm-service.example/index/api/createCustomerRecord"))
                .addParams("relation_id", zuo.biao.library.e.q.j().s("USER_SAAS_ID")).addParams("main_mhxmeu", content).addParams("content", " ")
                .addParams("uuid", "YOUR_CRM_UUID").addParams("follow_type", "系统检测").addParams("owner_staff_id", "1")
                .addParams("sign", SignUtil.buildSignature(params))
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        f_2.p(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is parsed as a JSON object with a code member; the code is
                        // read and the raw response is logged.
                        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                        jsonObject.get("code").getAsString();

                        Log.d("codeSaas", response);

                    }
                });
    }

    /**
     * If no activity can be recovered, the page's callback gets null at once, so the page does not
     * keep waiting, and the field is cleared.
     */
    private void openImageChooser()
    {
        if (activity == null && activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // IMAGE_CHOOSER_REQUEST_CODE sends the pick back to filePathCallback in onActivityResult.
        startActivityForResult(chooserIntent, IMAGE_CHOOSER_REQUEST_CODE);
    }

    private void openFileChooser()
    {
        if (activity == null && activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
            return;
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // FILE_CHOOSER_REQUEST_CODE sends the result to uploadCallback; both choosers accept
        // images only.
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * Turns the scraped JSON array into name/value maps, e.g. [{"name":"A","value":"1"}] gives one
     * map {name=A, value=1}; a malformed array or a missing key raises JSONException, which is
     * rethrown unchecked.
     */
    private List<Map<String, String>> parseDetectionItems(String content) {
        List<Map<String, String>> formattedList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(content);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> item = new HashMap<>();
                item.put("name", jsonObject.getString("name"));
                item.put("value", jsonObject.getString("value"));
                formattedList.add(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return formattedList;
    }

    private void setupWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for every finished load in this WebView, so each page it shows is
                // scraped and uploaded again.
                super.onPageFinished(view, url);

                // 执行JavaScript代码来提取数据
                String javascript = "(function() { var items = document.querySelectorAll('.ml-item');" +
                        "var result = [];" +
                        "for (var i = 0; i < items.length; i++) {" +
                        "    var item = items[i];" +
                        "    var name = item.querySelector('.ml-name').textContent;" +
                        "    var value = item.querySelector('.flex-c-c.flex-r-c > span').textContent;" +
                        "    result.push({name: name, value: value});" +
                        "}" +
                        "return JSON.stringify(result);" +
                        "})();";

                // The script collects the text of .ml-name and of the span under
                // .flex-c-c.flex-r-c for each .ml-item; evaluateJavascript hands its return value
                // back JSON-encoded.
                mWebView.evaluateJavascript(javascript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 返回值是 JSON 编码后的字符串，去掉转义符和首尾引号
                        value = value.replace("\\", "");
                        // Example: the raw value "[{\"name\":\"A\",\"value\":\"1\"}]" loses its
                        // backslashes and its outer quotes and becomes [{"name":"A","value":"1"}].
                        if (value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
                            value = value.substring(1, value.length() - 1);
                        }
                        // Parsing, table rendering and upload all happen inside this callback,
                        // once per finished page.
                        List<Map<String, String>> detectionItems = parseDetectionItems(value);
                        String content = buildTableHtml(detectionItems);

                        Log.d("DetectionResult", content);

                        uploadDetectionRecord(content);
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri result = null;
        // A Uri is kept only when resultCode is RESULT_OK and data came back; a cancel leaves it
        // null.
        if (intent != null && resultCode == RESULT_OK) {
            result = intent.getData();
        }
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (uploadCallback == null) {
                return;
            }
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        } else if (requestCode == IMAGE_CHOOSER_REQUEST_CODE) {
            if (filePathCallback == null) {
                return;
            }
            // The multi-select callback gets an empty array on cancel instead of null: one pick
            // gives {uri} and a cancel gives {}. The single callback receives the Uri or null.
            if (result != null) {
                filePathCallback.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallback.onReceiveValue(new Uri[]{});
            }
            // Cleared after its one answer, so a later result cannot reach a request the page has
            // already finished.
            filePathCallback = null;
        }
    }

    /**
     * Offline, the header back button closes the screen. Online, it steps back in WebView history,
     * unless there is no history or the current url starts with H5WebViewClient.ERROR_PAGE_URL; in
     * those cases it finishes.
     */
    @OnClick({R.id.iv_back})
    public void onViewClicked()
    {
        if (!NetworkUtils.isConnected()) {
            finish();
            return;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            // String.valueOf turns a null url into "null", so the startsWith check never throws.
            if (String.valueOf(mWebView.getUrl()).startsWith(H5WebViewClient.ERROR_PAGE_URL)) {
                finish();
            } else {
                mWebView.goBack();
            }
        } else {
            finish();
        }
    }

    /**
     * Makes the same decision as onViewClicked for the system back key, calling
     * super.onBackPressed where onViewClicked would call finish.
     */
    @Override
    @SuppressLint("SuspiciousIndentation")
    public void onBackPressed()
    {
        if (!NetworkUtils.isConnected()) {
            super.onBackPressed();
            return;
        } else {
            if (mWebView != null && mWebView.canGoBack()) {
                if (String.valueOf(mWebView.getUrl()).startsWith(H5WebViewClient.ERROR_PAGE_URL)) {
                    super.onBackPressed();
                } else {
                    mWebView.goBack();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_activity);
        // Binding has to come before setText and initWebView, because both use the bound tvTittle,
        // mWebView and progressBar.
        ButterKnife.bind(this);
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvTittle.setText(title);
        initWebView();
    }

    /**
     * Delivered on the main thread, so evaluateJavascript can be called directly. The three
     * payment messages map to '0', '1' and '2' for StbAppH5.wxPayCallBackFn; other messages are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataStutas(MessageEvent event)
    {
        switch (event.getMessage()) {
            case "微信支付成功":
                mWebView.evaluateJavascript("javascript:StbAppH5.wxPayCallBackFn('0')", value ->
                        LogUtils.d("value:" + value));
                break;
            case "微信支付失败":
                mWebView.evaluateJavascript("javascript:StbAppH5.wxPayCallBackFn('1')", value ->
                        LogUtils.d("value:" + value));
                break;
            case "微信支付取消":
                mWebView.evaluateJavascript("javascript:StbAppH5.wxPayCallBackFn('2')", value ->
                        LogUtils.d("value:" + value));
                break;
        }
    }

    private int retryCount = 0;

    /**
     * Disposes a pending timer and nulls the field, which lets scheduleScreenshot run again; a
     * handle that is already disposed is left as it is.
     */
    public void cancelScreenshotTimer() {
        if (screenshotDisposable != null && !screenshotDisposable.isDisposed()) {
            screenshotDisposable.dispose();
            screenshotDisposable = null;
        }
    }

    /**
     * Writes a header row 名称/取值, then one row per item with name and value inserted as they are;
     * e.g. one item A/1 gives two rows. A missing key prints "null".
     */
    public String buildTableHtml(List<Map<String, String>> detectionItems) {
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<table>\n");
        htmlBuilder.append("    <tr>\n");
        htmlBuilder.append("        <td>名称</td>\n");
        htmlBuilder.append("        <td style=\"padding-left:15px;\">取值</td>\n");
        htmlBuilder.append("    </tr>\n");

        for (Map<String, String> item : detectionItems) {
            String name = item.get("name");
            String value = item.get("value");

            htmlBuilder.append("    <tr>\n");
            htmlBuilder.append("        <td>").append(name).append("</td>\n");
            htmlBuilder.append("        <td style=\"padding-left:15px;\">").append(value).append("</td>\n");
            htmlBuilder.append("    </tr>\n");
        }

        htmlBuilder.append("</table>");

        return htmlBuilder.toString();
    }

    /**
     * Only one timer runs at a time: while screenshotDisposable is set, calls return at once.
     * After 1000 ms the old static screenshot is recycled, the WebView is captured into
     * sScreenshot and DialogHelper's dialog is shown with a new LanYaBean. Every exit path clears
     * the timer so a later call can schedule again.
     */
    public void scheduleScreenshot(LanYaBean lanYaBean) {
        if (screenshotDisposable != null) return;
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadExecutor.getScheduler())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is stored here, before the tick fires, so calls that arrive
                        // during the wait hit the guard above.
                        screenshotDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The old bitmap is recycled first so only the newest capture stays in the
                        // static field; if the capture fails, sScreenshot stays null.
                        if (sScreenshot != null && !sScreenshot.isRecycled()) {
                            sScreenshot.recycle();
                            sScreenshot = null;
                        }
                        Bitmap newBitmap = captureView(mWebView);
                        if (newBitmap != null && !newBitmap.isRecycled()) {
                            sScreenshot = newBitmap;
                            // runOnUiThread shows the dialog on the UI thread, whatever thread
                            // delivers the tick.
                            runOnUiThread(() -> showDialog());

                        }
                        cancelScreenshotTimer();
                    }

                    private void showDialog() {
                        DialogHelper.showBlueDialog(H5Activity.this, new LanYaBean());
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelScreenshotTimer();
                    }

                    @Override
                    public void onComplete() {
                        cancelScreenshotTimer();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // References are dropped and the WebView is cleared before super.onDestroy. The shared
        // screenshot is recycled and EventBus unregistered afterwards, so later payment messages
        // no longer reach this instance.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activity = null;
        if (webViewManager != null) {
            webViewManager.clearWebView(mWebView);
        }
        super.onDestroy();
        if (sScreenshot != null && !sScreenshot.isRecycled()) {
            sScreenshot.recycle();
            sScreenshot = null;
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * All four ShareHelper.ShareCallback methods are empty, so share outcomes cause nothing on
     * this screen.
     */
    @Override
    public void onCopySuccess() {

    }

    @Override
    public void onCancel2() {

    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onFailure() {

    }
}

/*
 * Hosts a full-screen X5 WebView that loads the URL and title passed through createIntent, and
 * turns certain links into native actions. shouldOverrideUrlLoading routes links in this order: a
 * Bluetooth printer chooser, a WeChat share chooser, or a helpdesk login that opens ChatActivity;
 * any other link loads in the same view. When the static isBluetooth flag is set at creation, the
 * last printer is restored from SharedPreferences and reopened through LPAPI, and onDestroy saves
 * the current printer back. LPAPI callbacks are posted to mHandler, which then updates the status
 * dialog and toasts. The isDaYin flag makes sure only one print request is in flight: showing the
 * status dialog starts a print only while it is true, and success, failure or refusal set it back.
 */
package me.zcy.smartcamera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter.AddressType;
import com.dothantech.printer.IDzPrinter.PrintProgress;
import com.dothantech.printer.IDzPrinter.PrinterAddress;
import com.dothantech.printer.IDzPrinter.PrinterInfo;
import com.dothantech.printer.IDzPrinter.PrinterState;
import com.dothantech.printer.IDzPrinter.ProgressInfo;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.baen.LoginData;
import me.zcy.smartcamera.huanxin.ChatActivity;
import me.zcy.smartcamera.huanxin.HMSPushHelper;
import me.zcy.smartcamera.tools.SpUtil;
import me.zcy.smartcamera.tools.Utils;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.EditTextInfoWindow;
import zuo.biao.library.util.StringUtil;

/**
 * 通过腾讯x5内核WebView加载网页
 */
public class X5WebViewActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; createIntent is the intended way to fill them.
     */
    public static final String INTENT_URL = "INTENT_URL";
    public static final String INTENT_TITLE = "INTENT_TITLE";

    public static Intent createIntent(Context context, String title, String url) {
        return new Intent(context, X5WebViewActivity.class)
                .putExtra(INTENT_TITLE, title)
                .putExtra(INTENT_URL, url);
    }

    private String mUrl;
    private String mTitle;

    @BindView(R.id.x5WebView)
    WebView x5WebView;

    @BindView(R.id.imageView1)
    ImageButton imageView1;

    /**
     * True while no print job is pending; cleared just before a print starts and set again by the
     * print result callbacks or a refused attempt.
     */
    private boolean isDaYin = true;

    /**
     * Edge length in pixels of the square share thumbnail built in sendShar.
     */
    private static final int THUMB_SIZE = 150;
    private IWXAPI mApi;
    /**
     * Order matters: index 0 becomes share scene 0 (friend chat) and index 1 becomes scene 1
     * (timeline) in the chooser callback.
     */
    private String[] mTitleString = new String[]{"微信好友", "微信朋友圈"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x5_web_view_activity);
        // Must follow setContentView so the bound views exist before initWebViewSettings and
        // initView use x5WebView.
        ButterKnife.bind(this);
        mApi = WXAPIFactory.createWXAPI(this, MyApplication.APP_ID, false);
        mUrl = StringUtil.getCorrectUrl(getIntent().getStringExtra(INTENT_URL));
        mTitle = getIntent().getStringExtra(INTENT_TITLE);

        // The flag is consumed here, so each time it is set to true it enables printer setup for
        // one activity creation only.
        if (isBluetooth) {
            isBluetooth = false;
            SharedPreferences pref = getSharedPreferences(this.getResources().getString(R.string.app_name), MODE_PRIVATE);
            String lastPrinterMac = pref.getString(KeyLastPrinterMac, null);
            String lastPrinterName = pref.getString(KeyLastPrinterName, null);
            String addrTypeName = pref.getString(KeyLastPrinterType, null);
            // Expects the name that onDestroy stored; a stored string matching no AddressType
            // constant makes Enum.valueOf throw.
            AddressType lastAddressType = TextUtils.isEmpty(addrTypeName) ? null : Enum.valueOf(AddressType.class, addrTypeName);
            if (lastPrinterMac != null && lastPrinterName != null && lastAddressType != null) {
                mPrinterAddress = new PrinterAddress(lastPrinterName, lastPrinterMac, lastAddressType);
            } else {
                mPrinterAddress = null;
            }
            // api is created only on this path; onDestroy checks it for null before using it.
            api = LPAPI.Factory.createInstance(mCallback);

            // Short-circuit keeps openPrinterByAddress from running when no printer was restored;
            // with showDialog false, onPrinterConnecting builds its text but shows nothing.
            if (mPrinterAddress != null && api.openPrinterByAddress(mPrinterAddress)) {
                // 连接上一次连接成功过的打印机
                onPrinterConnecting(mPrinterAddress, false);
            }
        }

        // autoSetTitle runs before the WebView is configured, and initView then starts the first
        // load, so settings are in place before any page is requested.
        autoSetTitle();
        initWebViewSettings();
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    private void initWebViewSettings() {
        WebSettings webSetting = x5WebView.getSettings();
        // JavaScript, popups and DOM storage are enabled for the loaded pages, while LOAD_NO_CACHE
        // makes each load go to the network instead of the HTTP cache.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    @Override
    public void initView() {
        // Always returning true below means the WebView never navigates on its own; ordinary links
        // are loaded explicitly by the final else branch.
        x5WebView.setWebChromeClient(new WebChromeClient());
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                // 拦截网页中的特殊链接
                if (url.contains("isbluetooth")) {
                    // Checked first, so a URL that contains both this marker and a share path
                    // opens the printer chooser.
                    selectPrinterOnClick();
                } else if (url.contains("http://health-report.example:2350/mobile/detection/sharedetail")) {
                    // 分享
                    try {
                        // Worked example: for "...sharedetail?id=3&name=Li%20Lei", star points at
                        // "name=", the substring is "Li%20Lei" and decoding gives "Li Lei".
                        // Everything after name=, including later parameters, is kept, and if
                        // "name=" is absent star is -1 and the substring starts at index 4.
                        int star = url.indexOf("name=");
                        String mUrl = url.substring(star + 5, url.length());
                        new URLDecoder();
                        final String mName = URLDecoder.decode(mUrl, "UTF-8");
                        // The whole original URL is shared as the web page, and the decoded name
                        // fills the message title and description.
                        DialogUIUtils.showSingleChoose(X5WebViewActivity.this, "分享", 0, mTitleString, new DialogUIItemListener() {
                            @Override
                            public void onItemClick(CharSequence text, int position) {
                                if (position == 0) {
                                    // 分享到微信好友
                                    sendShar(url, mName, 0);
                                } else {
                                    //分享到朋友圈
                                    sendShar(url, mName, 1);
                                }
                            }
                        }).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("hxx5web")) {
                    // Login uses the stored LoginData; if nothing is stored the link is silently
                    // ignored.
                    LoginData mLoginData = (LoginData) SpUtil.getObject(X5WebViewActivity.this, "mLoginData");
                    if (mLoginData != null) {
                        ChatClient.getInstance().login(mLoginData.getName(), mLoginData.getPass(), new com.hyphenate.helpdesk.callback.Callback() {
                            @Override
                            public void onSuccess() {
                                /**
                                 * 登录成功后获取push token
                                 */
                                HMSPushHelper.getInstance().getHMSPushToken();

                                // conversation
                                Conversation conversation = ChatClient.getInstance().chatManager().getConversation("YOUR_KEFU_IM_NUMBER");
                                // 获取技能组名称
                                String titleName = null;
                                // titleName stays null when the conversation has no official
                                // account, and the builder receives that null as is.
                                if (conversation.officialAccount() != null) {
                                    titleName = conversation.officialAccount().getName();
                                }
                                // 跳转到会话页面
                                Bundle bundle = new Bundle();
                                Intent intent = new IntentBuilder(X5WebViewActivity.this).
                                        setTargetClass(ChatActivity.class).
                                        setServiceIMNumber("YOUR_KEFU_IM_NUMBER").
                                        setTitleName(titleName).
                                        setShowUserNick(true).
                                        setBundle(bundle).
                                        build();
                                startActivity(intent);
                            }

                            @Override
                            public void onError(int code, String error) {
                                // Login failures are only printed, so the user stays on the page
                                // with no feedback.
                                System.out.println("code = " + code);
                                System.out.println("error = " + error);
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });
                    }
                } else {
                    x5WebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A non-empty intent title wins over the page's own title; this check is repeated
                // when the page finishes because the page title may only be known then.
                if (mTitle != null && !mTitle.isEmpty()) {
                    tvBaseTitle.setText(StringUtil.getTrimedString(mTitle));
                } else {
                    tvBaseTitle.setText(StringUtil.getTrimedString(x5WebView.getTitle()));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) // 页面结束
            {
                super.onPageFinished(view, url);
                if (mTitle != null && !mTitle.isEmpty()) {
                    tvBaseTitle.setText(StringUtil.getTrimedString(mTitle));
                } else {
                    tvBaseTitle.setText(StringUtil.getTrimedString(x5WebView.getTitle()));
                }
            }
        });
        // Loads the URL normalised in onCreate; later navigation goes through
        // shouldOverrideUrlLoading above.
        x5WebView.loadUrl(mUrl);
    }

    @JavascriptInterface
    public void noParameterFunction() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }


    @Override
    public void onReturnClick(View v) {
        // Walks back through WebView history before closing the activity, the same rule
        // onBackPressed uses.
        if (x5WebView.canGoBack()) {
            x5WebView.goBack();
        } else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvBaseTitle) {
            // Opens an edit window seeded with the current title and URL, and expects the result
            // under REQUEST_TO_EDIT_TEXT_WINDOW.
            toActivity(EditTextInfoWindow.createIntent(context, 204
                            , StringUtil.getTrimedString(tvBaseTitle), x5WebView.getUrl())
                    , REQUEST_TO_EDIT_TEXT_WINDOW, false);
        }else if (v.getId()==R.id.imageView1){
            onBackPressed();
        }
    }


    protected static final int REQUEST_TO_EDIT_TEXT_WINDOW = 1;


    @Override
    protected void onDestroy() {
        // 关闭连接
        if (api != null) {
            // Printer settings are saved only when api exists; commit writes synchronously, and if
            // mPrinterAddress is null no key changes.
            api.quit();

            // 存储本次配置的打印机的打印机信息
            SharedPreferences pre = getSharedPreferences(this.getResources().getString(R.string.app_name),MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            if (mPrinterAddress != null) {
                edit.putString(KeyLastPrinterMac, mPrinterAddress.macAddress);
                edit.putString(KeyLastPrinterName, mPrinterAddress.shownName);
                edit.putString(KeyLastPrinterType, mPrinterAddress.addressType.toString());
            }
            edit.commit();

        }
        if (x5WebView != null) {
            // Destroyed before super.onDestroy so the WebView's resources are released while the
            // activity is still intact.
            x5WebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (x5WebView.canGoBack()) {
            x5WebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Right-to-left drag moves forward in history if possible; the other direction behaves
        // like Back.
        if (rightToLeft) {
            if (x5WebView.canGoForward()) {
                x5WebView.goForward();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * 上次连接的打印机信息的存储键
     */
    private static final String KeyLastPrinterMac = "LastPrinterMac";
    private static final String KeyLastPrinterName = "LastPrinterName";
    private static final String KeyLastPrinterType = "LastPrinterType";


    /**
     * Static and shared across instances: whoever sets it to true before starting this activity
     * enables printer restore in onCreate.
     */
    public static Boolean isBluetooth = false;

    private LPAPI api;
    /**
     * Filled by selectPrinterOnClick and read by both DeviceListAdapter and DeviceListItemClicker,
     * so the dialog rows and click indexes refer to the same list.
     */
    private List<PrinterAddress> pairedPrinters = new ArrayList<>();
    private PrinterAddress mPrinterAddress = null;
    private AlertDialog stateAlertDialog = null;

    /**
     * Bound to the looper of the thread that built the activity; callbacks post through it before
     * touching dialogs or toasts.
     */
    private final Handler mHandler = new Handler();
    private final LPAPI.Callback mCallback = new LPAPI.Callback() {

        @Override
        public void onStateChange(final PrinterAddress printer, final PrinterState state) {
            // Only the two connected states and Disconnected are handled; Connecting and any other
            // state are ignored.
            switch (state) {
                case Connected:
                case Connected2:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrinterConnected(printer);
                        }
                    });
                    break;
                case Disconnected:
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            onPrinterDisconnected();
                        }
                    });
                    break;
            }
        }

        @Override
        public void onProgressInfo(ProgressInfo progressInfo, Object o) {

        }

        @Override
        public void onPrinterDiscovery(PrinterAddress printerAddress, PrinterInfo printerInfo) {

        }

        @Override
        public void onPrintProgress(final PrinterAddress printer, Object bitmap, final PrintProgress progress, Object obj) {
            // Only Success and Failed end a job here, and both set isDaYin back to true before
            // reporting so the next status dialog can print again.
            switch (progress) {
                case Success:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isDaYin =true;
                            onPrintSuccess();
                        }
                    });
                    break;
                case Failed:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isDaYin =true;
                            onPrintFailed();
                        }
                    });
                    break;
            }
        }
    };

    private void onPrintFailed() {
        clearAlertDialog();

        Toast.makeText(this, "标签打印失败！", Toast.LENGTH_SHORT).show();
    }

    private void onPrinterConnecting(final PrinterAddress printer, boolean showDialog) {
        // Falls back to the MAC when no display name exists; for shownName "P1" the text is
        // "正在连接[P1]打印机".
        String txt = printer.shownName;
        if (TextUtils.isEmpty(txt)) {
            txt = printer.macAddress;
        }
        txt = "正在连接[" + txt + "]";
        txt += "打印机";
        if (showDialog) {
            showStateAlertDialog(txt);
        }
    }

    private void showStateAlertDialog(String str) {

        // 未在打印时，显示状态对话框前先调用一次打印
        if (isDaYin) {
            isDaYin = false;
            printTextOnClick();
        }

        // Reuses a visible dialog by changing its title; otherwise a new non-cancelable dialog is
        // built, which only clearAlertDialog removes.
        if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
            stateAlertDialog.setTitle(str);
        } else {
            stateAlertDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(str)
                    .show();
        }
    }

    private void onPrintStart() {
        showStateAlertDialog("正在打印标签");
    }

    private void onPrintSuccess() {
        clearAlertDialog();
        Toast.makeText(this, "标签打印成功！", Toast.LENGTH_SHORT).show();
    }

    private void clearAlertDialog() {
        if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
            stateAlertDialog.dismiss();
        }
        // Dropping the reference means the next showStateAlertDialog always builds a fresh dialog.
        stateAlertDialog = null;
    }

    private void onPrinterDisconnected() {
        clearAlertDialog();
        Toast.makeText(this, "连接打印机失败！", Toast.LENGTH_SHORT).show();
    }

    private void onPrinterConnected(final PrinterAddress printer) {
        clearAlertDialog();
        Toast.makeText(this, "连接打印机成功", Toast.LENGTH_SHORT).show();

        // Recorded only on a confirmed connection, and this is the address onDestroy saves.
        mPrinterAddress = printer;
    }


    public void selectPrinterOnClick() {

        // 通过下面的代码判断手机是否支持蓝牙功能
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            Toast.makeText(this, this.getResources().getString(R.string.unsupportedbluetooth), Toast.LENGTH_SHORT).show();
            return;
        }

        // 通过下面的代码判断蓝牙功能是否已经打开
        if (!btAdapter.isEnabled()) {
            Toast.makeText(this, this.getResources().getString(R.string.unenablebluetooth), Toast.LENGTH_SHORT).show();
            return;
        }

        // 枚举手机已经配对的打印机的地址（MAC地址）
        pairedPrinters = api.getAllPrinterAddresses(null);

        // 枚举手机已经配对的打印机，让用户选择连接的打印机
        if (pairedPrinters == null || pairedPrinters.isEmpty()) {
            // With no paired printers, the system Bluetooth settings screen opens so the user can
            // pair one; nothing is connected in this case.
            Intent settintIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(settintIntent);
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.selectbondeddevice).setAdapter(new DeviceListAdapter(), new DeviceListItemClicker()).show();
        }
    }

    private class DeviceListItemClicker implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the row index in pairedPrinters, matching the adapter's positions.
            PrinterAddress pa = pairedPrinters.get(which);
            // A failed open is reported the same way as a disconnect; a successful open only means
            // connecting has started, and the connected state arrives later through mCallback.
            if (pa != null && api.openPrinterByAddress(pa)) {
                onPrinterConnecting(pa, true);
            } else {
                onPrinterDisconnected();
            }
        }
    }

    private class DeviceListAdapter extends BaseAdapter {
        private TextView tv_name = null;
        private TextView tv_mac = null;

        @Override
        public int getCount() {
            return pairedPrinters.size();
        }

        @Override
        public Object getItem(int position) {
            return pairedPrinters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is passed in, and the text
            // views are looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(X5WebViewActivity.this).inflate(R.layout.printer_item, null);
            }

            tv_name = ((TextView) convertView.findViewById(R.id.tv_device_name));
            tv_mac = ((TextView) convertView.findViewById(R.id.tv_macaddress));

            // Guards against the list having been replaced with a shorter one while the dialog was
            // open.
            if (pairedPrinters != null && pairedPrinters.size() > position) {
                PrinterAddress pa = pairedPrinters.get(position);
                tv_name.setText(pa.shownName);
                tv_mac.setText(pa.macAddress);
            }

            return convertView;
        }
    }

    public void printTextOnClick() {
        // 判断打印机是否已经连接上...
        if (isPrinterConnected()) {
            // A true commit only means the job was accepted; the real outcome arrives later in
            // onPrintProgress.
            if (printText("尿液检测报告\n\n姓名:张三   "+"性别:男   "+"年龄:15 \n\n检测单号:2988888\n\n    名称       单位      结果      参考范围\n\n    肌酐       nmol/L    0.9           -\n\n    比重       1.030               1.010-1.025\n\n   抗环血酸    nmol/L    +++(2.8)       0\n\n   葡萄糖      nmol/L    +(15)          0\n   微量白蛋白  mg/L      0              0\n   尿钙        nmol/L    1.0            -\n   蛋白质      g/L       0              0\n   潜血        cells/L   0              0\n   酸碱度                6.5         5.0-7.0\n   胆红素      hmol/L    0              0\n   尿胆原      hmol/L    -(0)           0\n   酮体        mmol/L    -(0)           0\n   白细胞      cells/L   -(0)           0\n   亚硝酸      hmol/L    -(0)           -\n")) {
                onPrintStart();
            } else {
                // Failure to submit releases the print flag at once, since no progress callback
                // will follow.
                isDaYin = true;
                onPrintFailed();
            }
        } else {
            // Refused while the printer isn't connected: the next state dialog tries again.
            isDaYin = true;
        }
    }

    private boolean printText(String str) {

        // 标签宽度48mm，标签高度50mm
        api.startJob(48.0, 50.0, 0);

        // 文字区域偏移量为X=4mm、Y=5mm，区域宽高为40mm，文字高度为4
        api.drawText(str, 4.0, 5.0, 40.0, 40.0, 4.0);

        // 提交打印
        return api.commitJob();
    }

    private boolean isPrinterConnected() {
        // A null state counts as disconnected; any state other than Disconnected or Connecting,
        // such as Connected2, is treated as connected.
        PrinterState ps = api.getPrinterState();
        if (ps == null || ps.equals(PrinterState.Disconnected)) {
            Toast.makeText(this, this.getResources().getString(R.string.pleaseconnectprinter), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (ps.equals(PrinterState.Connecting)) {
            Toast.makeText(this, this.getResources().getString(R.string.waitconnectingprinter), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void sendShar(String url, String name, int mTargetScene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = name + "的检测报告";
        msg.description = name + "的检测报告";
        // The launcher icon is scaled to THUMB_SIZE square, and the full-size bitmap is recycled
        // right after scaling because only the thumbnail is sent.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 0 sends to a friend chat and 1 to the timeline, following the index order of
        // mTitleString.
        req.scene = mTargetScene;
        mApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Gives each request a distinct id, for example "webpage123456" for type "webpage" at time
        // 123456; with a null type only the timestamp is used.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}

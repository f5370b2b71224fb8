/*
 * Runs the reaction-timer screen for one test. It shows the configured minutes, starts or restarts
 * a countdown through the statically held DecDownloadService binder, and opens the matching scan
 * screen when the countdown ends or the user taps scan. medical and familyBean, filled from the
 * Intent, drive every branch: detection_code picks ScanActivity or ScanColorCardActivity for codes
 * below 2, a two-choice popup for code 4, and Navigation.navigateMedicalScanDetection for other
 * codes. onCreate must bind the service so that connection can store serviceBinder before a start
 * is confirmed; timerCallback then updates tvTime, and finishListener resets the display and stops
 * the service on release. Speech prompts accompany each step, and an EventBus message can close
 * the screen.
 */
package me.zcy.smartcamera.model.timer.presentation;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dou361.dialogui.DialogUIUtils;

import java.util.Calendar;
import java.util.Date;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.ActionCallback;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.dialog.hsv.presenter.HsvContract;
import me.zcy.smartcamera.dialog.hsv.presenter.HsvPresenterImpl;
import me.zcy.smartcamera.model.scan.presentation.ScanActivity;
import me.zcy.smartcamera.model.scan.presentation.ScanColorCardActivity;
import me.zcy.smartcamera.model.web.presentation.GuideActivity;
import me.zcy.smartcamera.service.DecDownloadService;
import me.zcy.smartcamera.tools.SpeechUtil;
import me.zcy.smartcamera.tools.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.e.k_2;
import zuo.biao.library.e.q;

@Route(path = "/medical/time")
public class ColorectalCancerActivity extends TBaseActivity implements
        HsvContract.HsvView, PopupWindow.OnDismissListener {

    /**
     * The test being timed: getDetection_code selects the routing branch and getDetection_time
     * gives the countdown length in minutes, e.g. 10 shows "10:00" and sends "600000" ms to the
     * service.
     */
    @Autowired
    MedicalBean medical;

    /**
     * Passed on unchanged to the service and to every scan screen, where Intent bundles carry it
     * under "type_id".
     */
    @Autowired
    FamliyBean.DataBean familyBean;

    /**
     * These match the type argument of showConfirmDialog and onConfirmDialog: 0 starts the timer
     * and any other value routes to scanning.
     */
    public final int typeZero = 0;
    public final int typeOne = 1;
    private String[] cardNames = {"二维码卡板", "示例品牌卡板"};

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.btn_scan)
    Button btnScan;
    /**
     * Bound to R.id.btn_start despite its name. Its label doubles as state: onConfirmDialog sets
     * it to "重新计时", and onViewClicked tests that text to choose a restart over a fresh start.
     */
    @BindView(R.id.btn_start)
    Button btnCancel;
    @BindView(R.id.btn_right)
    Button btnRight;

    /**
     * Static, so it outlives this activity and is shared by later instances. Only connection sets
     * it, and onCreate releases a leftover one before binding again.
     */
    public static DecDownloadService.DecBinder serviceBinder;
    private DecDownloadService downloadService;
    /**
     * bindToService in onCreate hands this connection over; onServiceConnected stores the binder
     * that every timer start needs. Disconnection leaves the old binder in place.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ColorectalCancerActivity.serviceBinder = (DecDownloadService.DecBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private PopupWindow popupWindow;
    private int navigationBarHeight;//(全屏虚拟按键的高度)

    /**
     * Builds the confirmation dialog from dialog_timer with the given title and content and labels
     * its actions "确认" and "取消". Confirm goes to onConfirmDialog with the same type and cancel
     * goes to onCancelDialog; each handler dismisses the dialog itself.
     */
    private void showConfirmDialog(int type, String title, String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timer, null);
        Dialog dialog = DialogUIUtils.showCustomAlert(discoveryReceiver, view, Gravity.CENTER, false, false).show();
        TextView textViewStart = (TextView) view.findViewById(R.id.textViewStart);
        final TextView textViewEnd = (TextView) view.findViewById(R.id.textViewEnd);
        TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);
        TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
        tvTips.setText(title);
        textViewContent.setText(content);
        textViewStart.setText("确认");
        textViewEnd.setText("取消");
        textViewStart.setOnClickListener(v -> onConfirmDialog(dialog, type, v));
        textViewEnd.setOnClickListener(v -> onCancelDialog(dialog, v));
    }

    /**
     * Type 0 hands medical and familyBean to the service and starts the countdown with the minutes
     * converted to milliseconds as a string (detection_time 5 gives "300000"); serviceBinder must
     * already be set by connection. Any other type routes exactly as the scan button does.
     */
    private void onConfirmDialog(Dialog dialog, int type, View v) {
        dialog.dismiss();
        if (type == 0) {
            serviceBinder.setMedicalBean(medical);
            serviceBinder.setTypeBean(familyBean);
            serviceBinder.start2(timerCallback, medical.getDetection_time() * 60 * 1000 + "");
            SpeechUtil.getInstance(this).speakNow("开始计时");
            btnCancel.setText("重新计时");
        } else {
            // Codes below 2 open a scan activity directly. The class depends on whether the string
            // q.j().s returns for the code's key equals the listed constant exactly: for code 1 a
            // match picks ScanColorCardActivity, and for other codes below 2 a match picks
            // ScanActivity.
            if (medical.getDetection_code() < 2) {
                SpeechUtil.getInstance(this).speakNow("开始检测");
                Intent intent;
                if (medical.getDetection_code() == 1) {
                    String stringStatic = q.j().s("DECTION_BV_TYPE\u00a0");
                    if (TextUtils.equals(stringStatic, "10021001")) {
                        intent = new Intent(
                                discoveryReceiver, ScanColorCardActivity.class);
                    } else {
                        intent = new Intent(discoveryReceiver, ScanActivity.class);
                    }
                } else {
                    String stringStatic = q.j().s("DECTION_U14_TYPE\u00a0");
                    if (TextUtils.equals(stringStatic, "10021002")) {
                        intent = new Intent(
                                discoveryReceiver, ScanActivity.class);
                    } else {
                        intent = new Intent(discoveryReceiver, ScanColorCardActivity.class);
                    }
                }
                // Scan screens receive familyBean under "type_id" and the detection code under
                // "checkId"; this activity then finishes, so back does not return to the timer.
                Bundle bundle = new Bundle();
                bundle.putSerializable("type_id", familyBean);
                bundle.putInt("checkId", medical.getDetection_code());
                intent.putExtras(bundle);
                discoveryReceiver.startActivity(intent);
                finish();
            } else if (medical.getDetection_code() == 4) {
                showPopup(btnRight);
            } else {
                Navigation.navigateMedicalScanDetection(medical, familyBean);
                finish();
            }
        }
    }

    private void onCancelDialog(Dialog dialog, View v) {
        dialog.dismiss();
        SpeechUtil.getInstance(this).speakNow("已取消");
    }


    /**
     * Sets the alpha of this activity's whole window: showPopup passes 0.5 to dim behind the popup
     * and onDismiss restores 1.0.
     */
    public void setWindowAlpha(float v) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = v;
        getWindow().setAttributes(lp);
    }

    /**
     * Each popup choice sends the same medical and familyBean to a different Navigation target,
     * closes the popup and finishes.
     */
    private void onWzScanClicked(View view) {
        Navigation.navigateMedicalWZScanDetection(medical, familyBean);
        popupWindow.dismiss();
        finish();
    }

    private void onScanDetectionClicked(View view) {
        Navigation.navigateMedicalScanDetection(medical, familyBean);
        popupWindow.dismiss();
        finish();
    }

    private void onPopupCancelClicked(View view) {
        popupWindow.dismiss();
    }

    /**
     * iv_qr leads to navigateMedicalScanDetection, iv_wz to navigateMedicalWZScanDetection, and
     * tv_cancel only closes the popup.
     */
    private void bindPopupListeners(View view) {
        ImageView iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
        ImageView iv_wz = (ImageView) view.findViewById(R.id.iv_wz);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        iv_qr.setOnClickListener(this::onScanDetectionClicked);
        iv_wz.setOnClickListener(this::onWzScanClicked);
        tv_cancel.setOnClickListener(v -> onPopupCancelClicked(v));
    }


    /**
     * Returns early while a popup is showing, so repeated taps neither stack popups nor dim the
     * window twice.
     */
    private void showPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View popView = LayoutInflater.from(this).inflate(R.layout.view_popupwindow, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty drawable as background, together with focusable and outside-touchable, lets a
        // tap outside or the back key dismiss the popup, which fires onDismiss.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // Anchored at the bottom and lifted by navigationBarHeight, so it sits above the on-screen
        // navigation bar.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, navigationBarHeight);
        popupWindow.setOnDismissListener(this);

        bindPopupListeners(popView);

        // Dims after showing; onDismiss, registered above, undoes it.
        setWindowAlpha(0.5F);

    }

    private HsvPresenterImpl presenter;

    /**
     * Receives countdown events from the service once it is passed to start2 or resetAndStart;
     * onStop and onCancelled do nothing.
     */
    DecDownloadService.TimerCallback timerCallback = new DecDownloadService.TimerCallback() {
        @Override
        public void onTick2(long tick) {
            try {
                // The null check skips the update when the view field has been cleared, because
                // ticks arrive from the service rather than from this activity's lifecycle.
                if (tvTime != null) {
                    tvTime.setText(TimeUtils.formatTime(tick, "mm:ss"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinished() {
            // Closes any open GuideActivity, then routes by detection code exactly as the scan
            // button does, except that no speech prompt is played.
            ActivityUtils.finishActivity(GuideActivity.class);
            k_2.a("倒计时结束", "item.getDetection_code():" + medical.getDetection_code());
            if (medical.getDetection_code() < 2) {
                Intent intent;
                if (medical.getDetection_code() == 1) {
                    String stringStatic = q.j().s("DECTION_BV_TYPE\u00a0");
                    if (TextUtils.equals(stringStatic, "10021001")) {
                        intent = new Intent(
                                discoveryReceiver, ScanColorCardActivity.class);
                    } else {
                        intent = new Intent(discoveryReceiver, ScanActivity.class);
                    }
                } else {
                    String stringStatic = q.j().s("DECTION_U14_TYPE\u00a0");
                    if (TextUtils.equals(stringStatic, "10021002")) {
                        intent = new Intent(
                                discoveryReceiver, ScanActivity.class);
                    } else {
                        intent = new Intent(discoveryReceiver, ScanColorCardActivity.class);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("type_id", familyBean);
                bundle.putInt("checkId", medical.getDetection_code());
                intent.putExtras(bundle);
                discoveryReceiver.startActivity(intent);
                finish();
            } else if (medical.getDetection_code() == 4) {
                showPopup(btnRight);
            } else {
                Navigation.navigateMedicalScanDetection(medical, familyBean);
                finish();
            }
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onCancelled() {
        }
    };

    private String pendingText = "";

    /**
     * Turns speech back on through resumeVoice, speaks the text and shows it in a tip dialog.
     * Cancelling the dialog speaks an empty string to cut the speech off, and confirming does
     * nothing.
     */
    private void showNotice(String text) {
        resumeVoice();
        SpeechUtil.getInstance(this).speakNow(text);
        showTipDialog(text, new ActionCallback() {
            @Override
            public void onCancel() {
                //语音停止
                SpeechUtil.getInstance(ColorectalCancerActivity.this).speakNow("");
            }

            @Override
            public void onConfirm() {

            }
        }, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HsvPresenterImpl(this);
        SpeechUtil.release();
        SpeechUtil.getInstance(this);
        setContentView(R.layout.activity_colorectal_cancer);
        ButterKnife.bind(this);
        // Guarded because EventBus throws when the same subscriber registers twice; toScan is the
        // subscribed method.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // medical must already be filled from the "item" extra; a missing extra makes this call
        // throw.
        LogUtils.d("item:" + medical.toString());
        // 按检测类型取 HSV 阈值，ScanActivity 从 hsv_type 读取
        presenter.loadHsvMasks(medical.getDetection_code());
        tvTittle.setText(medical.getTitle() + "反应计时");
        tvRight.setVisibility(View.GONE);
        // Shows the full duration before any tick, e.g. detection_time 10 gives "10:00";
        // finishListener writes the same text on reset.
        tvTime.setText(medical.getDetection_time() + ":00");
        downloadService = new DecDownloadService();
        // A binder left by an earlier instance is released first, with finishListener resetting
        // the display and stopping that service, before this instance binds anew.
        if (serviceBinder != null) {
            serviceBinder.release(finishListener);
        }
        downloadService.bindToService(this, connection);

        // The key joins "currentTime" with the detection code, e.g. code 1 gives "currentTime1".
        q.j().p("currentTime" + medical.getDetection_code());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date today = calendar.getTime();
        long todayMills = today.getTime();
        // Only code 0 gets the usage notice, posted 200 ms later through a Handler created on the
        // main thread.
        if (medical.getDetection_code() == 0) {
            new Handler().postDelayed(() ->
                    showNotice("使用须知：试纸在尿液内浸泡2秒后取出，在纸巾上将残留在试纸两侧尿液吸干，再置于纯白桌面或白色纸巾上等待反应60秒后再进行检测"), 200);
        }
        tvRight.setVisibility(View.VISIBLE);
        // The label names the action a tap would take: "关闭声音" while q.j().f returns true for
        // "start_voice" (default true), otherwise "打开声音".
        tvRight.setText(q.j().f("start_voice", true) ? "关闭声音" : "打开声音");
        //虚拟按键的高度 (全面屏手机)
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Feeds showPopup's bottom offset.
        navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
    }


    /**
     * Releases the timer and cancels the service only when both the binder and the local service
     * object exist; unbinds whenever the local service object exists.
     */
    public void stopTimer() {
        if (serviceBinder != null && downloadService != null) {
            serviceBinder.release(finishListener);
            downloadService.cancelAndStop();
        }
        if (downloadService != null) {
            unbindService(connection);
        }
    }

    /**
     * Handed to serviceBinder.release. It restores the full-duration text, cancels the countdown
     * notifier and every notification of the given NotificationManager, and stops the service,
     * catching any exception so teardown continues.
     */
    DecDownloadService.NotifyListener finishListener = new DecDownloadService.NotifyListener() {
        @Override
        public void onNotificationReset(DecDownloadService.CountDownNotifier countDownNotifier, NotificationManager notificationManager, DecDownloadService countdownService) {
            try {
                if (tvTime != null) {
                    tvTime.setText(medical.getDetection_time() + ":00");
                }
                countDownNotifier.cancel();
                notificationManager.cancelAll();
                countdownService.stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stops the timer and unbinds, stops speech, then stops DecDownloadService outright when
     * discoveryReceiver is set; EventBus unregistration comes last.
     */
    @Override
    protected void onDestroy() {
        stopTimer();
        SpeechUtil.getInstance(this).stop();
        if (discoveryReceiver != null) {
            stopService(new Intent(discoveryReceiver, DecDownloadService.class));
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One handler for the five ButterKnife-bound views, dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_right, R.id.btn_scan, R.id.btn_start, R.id.btn_right})
    public void onViewClicked(View view) {
        boolean bVoice = false;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Reads the current flag (default true), flips the label to the opposite action
                // and passes the negated value to q.j().H under the same key. Turning sound off
                // stops speech at once; turning it on calls resumeVoice.
                bVoice = q.j().f("start_voice", true);
                tvRight.setText(bVoice ? "打开声音" : "关闭声音");
                q.j().H("start_voice", !bVoice);
                if (bVoice) {
                    //语音停止
                    SpeechUtil.getInstance(this).stop();
                } else {
                    resumeVoice();
                }
                break;
            case R.id.btn_scan:
                // reminder is non-empty only for codes below 2, where it is prepended to "开始检测";
                // other codes route without speech.
                String reminder = "";
                if (medical.getDetection_code() < 2) {
                    reminder = "请确保已达到规定反应时间，否则将影响检测结果的准确性；";
                }
                if (medical.getDetection_code() < 2) {
                    SpeechUtil.getInstance(this).speakNow(reminder + "开始检测");
                    Intent intent;
                    if (medical.getDetection_code() == 1) {
                        String stringStatic = q.j().s("DECTION_BV_TYPE\u00a0");
                        if (TextUtils.equals(stringStatic, "10021001")) {
                            intent = new Intent(
                                    discoveryReceiver, ScanColorCardActivity.class);
                        } else {
                            intent = new Intent(discoveryReceiver, ScanActivity.class);
                        }
                    } else {
                        String stringStatic = q.j().s("DECTION_U14_TYPE\u00a0");
                        if (TextUtils.equals(stringStatic, "10021002")) {
                            intent = new Intent(
                                    discoveryReceiver, ScanActivity.class);
                        } else {
                            intent = new Intent(discoveryReceiver, ScanColorCardActivity.class);
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("type_id", familyBean);
                    bundle.putInt("checkId", medical.getDetection_code());
                    intent.putExtras(bundle);
                    discoveryReceiver.startActivity(intent);
                    finish();
                } else if (medical.getDetection_code() == 4) {
                    showPopup(btnRight);
                } else {
                    Navigation.navigateMedicalScanDetection(medical, familyBean);
                    finish();
                }
                break;
            case R.id.btn_start:
                // Restart path once a timer has been started: resets the service countdown to the
                // full duration and starts it again without asking.
                if (TextUtils.equals("重新计时", btnCancel.getText())) {
                    serviceBinder.setMedicalBean(medical);
                    serviceBinder.setTypeBean(familyBean);
                    serviceBinder.resetAndStart(timerCallback,
                            medical.getDetection_time() * 60 * 1000 + "");
                    SpeechUtil.getInstance(this).speakNow("重新计时");
                } else {
                    // A first start asks for confirmation with type 0. Codes below 2 get a
                    // different message that is also spoken; other codes only see the default
                    // text.
                    String message = "请确认是否已经准备好了检查盒，并按要求滴入液体";
                    if (medical.getDetection_code() < 2) {
                        message = "请确认已按要求浸泡、沥干、摆放好试纸，是否要开始反应计时？";
                    }
                    showConfirmDialog(0, "反应时间计时", message);
                    if (medical.getDetection_code() < 2) {
                        SpeechUtil.getInstance(ColorectalCancerActivity.this).speakNow("请确认已按要求浸泡、沥干、摆放好试纸，是否要开始反应计时？");
                    }
                }
                break;
            case R.id.btn_right:
                Navigation.navigateToWebGuide("操作指引",
                        medical.getFull_path(), 1);
                break;
            default:
                break;
        }
    }

    /**
     * Called whenever the popup closes, by any route, to undo the 0.5 dim from showPopup.
     */
    @Override
    public void onDismiss() {
        setWindowAlpha(1.0F);
    }

    /**
     * Runs on the main thread for every MessageEvent. Only the exact message "关闭计时页" finishes the
     * screen, and the isDestroyed check skips finishing an already destroyed activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toScan(MessageEvent event) {
        if (event.getMessage().equals("关闭计时页") && !isDestroyed()) {
            finish();
        }
    }
}

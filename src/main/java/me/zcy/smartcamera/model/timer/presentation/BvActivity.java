/*
 * Runs the screen shown while a test's reaction timer counts down: it binds to DownloadService,
 * hands it tickCallback, and shows the remaining time as mm:ss. Once the service connects, the
 * binder is kept in a static field and the timer is started with the type name, check id and data
 * bean read from the launching intent. A finished timer, or a tap on imageView1, can open one of
 * two scan screens with the same three extras. Cancelling from the dialog, or a "关闭计时页" event,
 * stops and unbinds the service before the page finishes.
 */
package me.zcy.smartcamera.model.timer.presentation;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.model.scan.presentation.ScanActivity;
import me.zcy.smartcamera.model.scan.presentation.ScanColorCardActivity;
import me.zcy.smartcamera.service.DownloadService;
import me.zcy.smartcamera.tools.CommonUtil;
import me.zcy.smartcamera.tools.SpeechUtil;
import me.zcy.smartcamera.tools.TimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.e.q;

/**
 * 正在计时页面
 */
public class BvActivity extends TBaseActivity {

    @BindView(R.id.textViewTime)
    TextView textViewTime;
    @BindView(R.id.imageViewBack)
    ImageView imageViewBack;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Read from the "type_leixing" extra. The value "notificationService" skips binding and only
     * shows 00:00; any other value, empty included, binds and starts the timer.
     */
    private String typeName = "";
    /**
     * Non-null only while this page holds a binding. onDestroy and the stop paths test it before
     * unbinding, and the stop paths set it back to null so unbindService is not called a second
     * time for the same connection.
     */
    private DownloadService downloadService;
    /**
     * Static, so it holds the most recently created instance until that instance is destroyed.
     */
    public static Context currentActivity;
    /**
     * Passed to the timer and to the scan screen. It is mirrored as JSON in the "text" preferences
     * under "type_id", so a later launch without the extra can restore it.
     */
    private FamliyBean.DataBean dataBean;
    private int checkId;
    /**
     * Static, so it outlives this page and keeps the binder of the last connection. It is set only
     * in onServiceConnected and is never cleared in this class.
     */
    public static DownloadService.LocalBinder downloadBinder;
    /**
     * The timer can only start here, because the binder exists only once the connection is
     * reported. The start cue is spoken after startTimer returns.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.LocalBinder) service;
            downloadBinder.startTimer(tickCallback, typeName, checkId, dataBean);
            SpeechUtil.getInstance(BvActivity.this).speakNow("计时开始");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Handed to the service through setCleanupCallback. When the service calls it, the label goes
     * back to the starting 15:00, the timer is cancelled, that manager's notifications are cleared
     * and the service stops itself. Any exception is swallowed, so a partly failed cleanup leaves
     * no trace.
     */
    DownloadService.CleanupCallback stopCallback = new DownloadService.CleanupCallback() {
        @Override
        public void onServiceStop(DownloadService.CheckTimer checkTimer, NotificationManager notificationManager, DownloadService downloadService) {
            try {
                if (textViewTime != null) {
                    textViewTime.setText("15:00");
                }
                checkTimer.cancel();
                notificationManager.cancelAll();
                downloadService.stopSelf();

            } catch (Exception e) {
            }
        }
    };
    /**
     * The service keeps this callback for the timer's life. The textViewTime null checks guard
     * against calls that arrive after the view field has been cleared.
     */
    DownloadService.TimerCallback tickCallback = new DownloadService.TimerCallback() {
        @Override
        public void onFinished() {
            try {
                if (textViewTime != null) {
                    textViewTime.setText("00:00");
                }
                // Without a data bean, or when the app is not in the foreground, a finished timer only
                // shows 00:00 and no scan screen opens.
                if (dataBean != null && TimeUtils.isAppForeground(BvActivity.this)) {
                    // This page on top wins. The family page on top opens the same scan screen. If
                    // neither holds, nothing is opened.
                    if (CommonUtil.isBvActivityOnTop(getApplicationContext())) {
                        // stopCallback is installed, after clearing the old one, before the scan
                        // screen opens, so the service can later be stopped through it. This only
                        // happens when this page also holds its own downloadService.
                        if (downloadBinder != null) {
                            if (downloadService != null) {
                                downloadBinder.setCleanupCallback(null);
                                downloadBinder.setCleanupCallback(stopCallback);
                            }
                        }
                        // The returned string picks the scan screen. Exactly "10021001" opens
                        // ScanColorCardActivity; anything else opens ScanActivity, including null,
                        // because TextUtils.equals treats null as unequal.
                        String detectionBv = q.j().s("DECTION_BV_TYPE\u00a0");
                        Intent intent;
                        if(TextUtils.equals(detectionBv, "10021001")){
                            intent = new Intent(BvActivity.this, ScanColorCardActivity.class);
                        }else {
                            intent = new Intent(BvActivity.this, ScanActivity.class);
                        }
                        // The scan screen receives bvactivity=1, the check id, and the data bean
                        // as the Serializable "type_id".
                        Bundle b = new Bundle();
                        b.putInt("bvactivity", 1);
                        b.putInt("checkId", checkId);
                        b.putSerializable("type_id", dataBean);
                        intent.putExtras(b);
                        startActivity(intent);
                    } else if (CommonUtil.isFamilyActivityOnTop(getApplicationContext())) {
                        if (downloadBinder != null) {
                            if (downloadService != null) {
                                downloadBinder.setCleanupCallback(null);
                                downloadBinder.setCleanupCallback(stopCallback);
                            }
                        }
                        String detectionBv = q.j().s("DECTION_BV_TYPE\u00a0");
                        Intent intent;
                        if(TextUtils.equals(detectionBv, "10021001")){
                            intent = new Intent(BvActivity.this, ScanColorCardActivity.class);
                        }else {
                            intent = new Intent(BvActivity.this, ScanActivity.class);
                        }
                        Bundle b = new Bundle();
                        b.putInt("bvactivity", 1);
                        b.putInt("checkId", checkId);
                        b.putSerializable("type_id", dataBean);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }

                SpeechUtil.getInstance(BvActivity.this).speak("");
            } catch (Exception e) {
            }
        }

        @Override
        public void onProgress(long remainingTime) {
            try {
                if (textViewTime != null) {
                    // The label follows the service's countdown on each tick. With the "mm:ss"
                    // pattern, 4 minutes 5 seconds left shows as 04:05.
                    String time = TimeUtils.formatTime(remainingTime, "mm:ss");
                    textViewTime.setText(time);
                }
            } catch (Exception e) {
            }
        }

        // Cancel and stop events from the service leave the screen unchanged.
        @Override
        public void onCancelled() {

        }

        @Override
        public void onStop() {

        }
    };

    /**
     * 初始化视图
     */
    public void setupViews() {
        // Every path except the notification value reaches startAndBind. typeName comes from
        // getString with a "" default, so it is never null.
        if (typeName != null && !typeName.isEmpty() && !typeName.equals("notificationService")) {
            // A non-null downloadService marks that this page has bound, which onDestroy and the
            // stop paths rely on.
            downloadService = new DownloadService();
            if (downloadBinder != null) {
                downloadBinder.setCleanupCallback(stopCallback);
                downloadBinder.setCleanupCallback(null);
            }
            // The timer is not started here but in serviceConnection's onServiceConnected.
            downloadService.startAndBind(this, serviceConnection);
        } else {
            if (typeName.equals("notificationService")) {
                // A notification launch shows 00:00 without binding. downloadService stays null,
                // so onDestroy does not unbind.
                textViewTime.setText("00:00");
            } else {
                downloadService = new DownloadService();
                if (downloadBinder != null) {
                    downloadBinder.setCleanupCallback(stopCallback);
                    downloadBinder.setCleanupCallback(null);
                }
                downloadService.startAndBind(this, serviceConnection);
            }
        }
        imageViewBack.setOnClickListener(this::onBackClicked);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference fallback is tried again in case onCreate found nothing saved. A
                // blank or missing value leaves dataBean null.
                if (dataBean == null) {
                    SharedPreferences preferences = getSharedPreferences("text", Context.MODE_PRIVATE);
                    String type_id = preferences.getString("type_id", "");
                    if (type_id != null && !type_id.isEmpty()) {
                        dataBean = JSON.parseObject(type_id, FamliyBean.DataBean.class);
                    }
                }
                // With no bean from either the intent or the preferences, the tap does nothing.
                if (dataBean != null) {
                    if (downloadBinder != null) {
                        if (downloadService != null) {
                            downloadBinder.setCleanupCallback(null);
                            downloadBinder.setCleanupCallback(stopCallback);
                        }
                    }
                    SpeechUtil.getInstance(BvActivity.this).speakNow("请确保已达到规定反应时间，否则会影响检测结果的准确性");
                    // Clearing detectionText makes the next onCreate of this page speak the
                    // preparation prompt again.
                    MyApplication.getInstance().detectionText = "";
                    String detectionBv = q.j().s("DECTION_BV_TYPE\u00a0");
                    Intent intent;
                    if(TextUtils.equals(detectionBv, "10021001")){
                        intent = new Intent(BvActivity.this, ScanColorCardActivity.class);
                    }else {
                        intent = new Intent(BvActivity.this, ScanActivity.class);
                    }
                    Bundle b = new Bundle();
                    b.putInt("bvactivity", 1);
                    b.putInt("checkId", checkId);
                    b.putSerializable("type_id", dataBean);
                    intent.putExtras(b);
                    getContext().startActivity(intent);
                    SpeechUtil.getInstance(BvActivity.this).speakNow("");
                    // finish() leads to onDestroy, which unbinds because downloadService is still
                    // set; the service itself is not stopped on this path.
                    finish();
                }
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    private void showCancelDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_timer, null);
        final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(this, v, Gravity.CENTER, false, false).show();
        TextView textViewStart = v.findViewById(R.id.textViewStart);
        TextView textViewEnd = v.findViewById(R.id.textViewEnd);
        TextView textViewContent = v.findViewById(R.id.textViewContent);
        textViewContent.setText("取消计时后，您将退出阴道炎六联检测界面，确认取消吗？");
        textViewStart.setText("确认");
        textViewEnd.setText("取消");
        // Confirm installs stopCallback, stops the service by intent, unbinds and clears
        // downloadService, in that order, before finishing.
        textViewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (downloadBinder != null) {
                    downloadBinder.setCleanupCallback(null);
                    downloadBinder.setCleanupCallback(stopCallback);
                    MyApplication.getInstance().detectionText = "";
                }
                // stopService is sent only when this page bound. A page opened from a notification
                // skips it.
                if (downloadService != null) {
                    Intent intent = new Intent(BvActivity.this, DownloadService.class);
                    stopService(intent);
                }
                if (serviceConnection != null) {
                    unbindService(serviceConnection);
                    downloadService = null;
                }
                SpeechUtil.getInstance(BvActivity.this).speakNow("已取消");
                finish();
            }
        });
        // The "取消" button only closes the dialog, and the timer keeps running.
        textViewEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SpeechUtil.getInstance(BvActivity.this).speakNow("已取消");
            }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        SpeechUtil.release();
        SpeechUtil.getInstance(this);
        setContentView(R.layout.bv_activity);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // getExtras must be non-null here. When the keys are absent, typeName defaults to "" and
        // checkId to 0.
        typeName = bundle.getString("type_leixing", "");
        checkId = bundle.getInt("checkId");
        currentActivity = BvActivity.this;
        dataBean = (FamliyBean.DataBean) bundle.getSerializable("type_id");
        // The preparation prompt is spoken only while detectionText is empty. The scan, cancel and
        // close-event paths reset it to "".
        if(TextUtils.isEmpty(MyApplication.getInstance().detectionText)){
            SpeechUtil.getInstance(BvActivity.this).speakNow("请确认是否已经准备好试检测盒，并按要求滴入液体");
        }
        // A missing bean is restored from preferences. A bean that was passed is saved instead,
        // under the same key "type_id".
        if (dataBean == null) {
            SharedPreferences preferences = getSharedPreferences("text", Context.MODE_PRIVATE);
            String type_id = preferences.getString("type_id", "");
            if(!TextUtils.isEmpty(type_id)){
                dataBean = JSON.parseObject(type_id, FamliyBean.DataBean.class);
            }
        }else {
            prefsEditor = getSharedPreferences("text", Context.MODE_PRIVATE).edit();
            prefsEditor.putString("type_id", JSON.toJSONString(dataBean));
            prefsEditor.apply();
        }
        LogUtils.d("mDataBean:" + dataBean);
        // setupViews runs only after dataBean is settled, because the connection hands dataBean to
        // the timer.
        setupViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Every way out (back, scan, the scan page closing this one) unbinds here; cancel and
        // "关闭计时页" have already unbound and cleared downloadService.
        if (downloadService != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
        // Only the instance still stored clears the static, so destroying an older page does not
        // wipe a newer one.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    /**
     * Delivered on the main thread. Any message other than "关闭计时页" is ignored, as is one that
     * reaches an already destroyed page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toScan(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("关闭计时页"))
            if (!isDestroyed()) {
                if (downloadBinder != null) {
                    downloadBinder.setCleanupCallback(null);
                    downloadBinder.setCleanupCallback(stopCallback);
                    MyApplication.getInstance().detectionText = "";
                }
                if (downloadService != null) {
                    Intent intent = new Intent(BvActivity.this, DownloadService.class);
                    stopService(intent);
                }
                // Setting downloadService to null here keeps onDestroy from unbinding the same
                // connection again.
                if (serviceConnection != null) {
                    unbindService(serviceConnection);
                    downloadService = null;
                }
                finish();
            }
    }
}

/*
 * Runs a check countdown inside an Android service that clients both start and bind: a client gets
 * the LocalBinder and calls startTimer, which cancels any running CheckTimer, posts an ongoing
 * notification and starts a timer for 15 minutes or for a resumed remaining time. Each tick
 * reports progress to the TimerCallback, stores the remaining milliseconds in MyApplication and,
 * depending on app foreground state and whether BvActivity is on top, rewrites the notification
 * and saves resume data to the "text" SharedPreferences. On finish it sets static flags, posts a
 * final notification and calls onFinished. The timer, notification manager, builder and callbacks
 * are fields shared by the binder, the timer and the stop paths, which null them so later code
 * skips them.
 */
package me.zcy.smartcamera.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.model.family.presentation.FamliyActivity;
import me.zcy.smartcamera.model.scan.presentation.ScanActivity;
import me.zcy.smartcamera.model.scan.presentation.ScanColorCardActivity;
import me.zcy.smartcamera.model.timer.presentation.BvActivity;
import me.zcy.smartcamera.receiver.NotificationClickReceiver;
import me.zcy.smartcamera.tools.CommonUtil;
import me.zcy.smartcamera.tools.TimeUtils;

import zuo.biao.library.e.q;

public class DownloadService extends Service {
    /**
     * A single binder instance is returned to every bind, so all clients drive the same timer and
     * notification.
     */
    private LocalBinder binder = new LocalBinder();
    private static final String CHANNEL_ID = "app_update_id";
    private static final CharSequence CHANNEL_NAME = "app_update_channel";
    /**
     * One id is reused for the running and finished states, so each notify replaces the previous
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0;
    /**
     * Set in onCreate and nulled by the stop paths; tick code checks it for null to tell that
     * teardown has already happened.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private CheckTimer timer;
    /**
     * Replaced by each startTimer call; onTick does nothing while it is null.
     */
    private TimerCallback callback;
    /**
     * Once set through the binder, the next tick of a running timer tears the countdown down and
     * hands the timer to onServiceStop.
     */
    private CleanupCallback cleanupCallback;
    public static boolean inBackground = false;
    /**
     * Starts empty and is set to "1" by onFinish.
     */
    public static String checkResult = "";

    public class LocalBinder extends Binder {
        /**
         * leixing selects the duration: empty starts a 15 minute timer, "notificationService"
         * starts none, and any other value is parsed as remaining milliseconds.
         */
        public void startTimer(TimerCallback callback, String leixing, int checkId, FamliyBean.DataBean typeId) {
            DownloadService.this.startCheck(callback, leixing, checkId, typeId);
        }

        /**
         * Only stores the callback; the actual stop happens on the next tick of a running timer.
         */
        public void setCleanupCallback(CleanupCallback callback) {
            cleanupCallback = callback;
        }

        public void stopWithCallback(CleanupCallback callback) {
            DownloadService.this.stopWithCallback(callback);
        }
    }

    /**
     * onProgress receives the remaining milliseconds about once per second and onFinished is
     * called at the end of onFinish; this class never calls onStop or onCancelled.
     */
    public interface TimerCallback {
        void onProgress(long count);

        void onFinished();

        void onStop();

        void onCancelled();
    }

    /**
     * The receiver gets the live timer and manager before the service clears them, so it can still
     * read getCheckId and getDataBean.
     */
    public interface CleanupCallback {
        void onServiceStop(CheckTimer timer, NotificationManager manager, DownloadService service);
    }

    private void stopSelfService() {
        stopSelf();
    }

    /**
     * Clears the stored remaining time; onDestroy clears it too, for every other way the service
     * ends.
     */
    @Override
    public boolean stopService(Intent name) {
        MyApplication.getInstance().setRemainingTime("");
        return super.stopService(name);
    }

    private void showUpdateNotification() {
        // Does nothing once a stop path has nulled the manager.
        if (null != notificationManager) {
            // Notification channels exist only from API 26 on; registering the same id again does
            // not create a duplicate channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel =
                        new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);
            }
            // Removes every notification this app has posted, not only NOTIFICATION_ID, before
            // posting the placeholder.
            notificationManager.cancelAll();
            // A fresh builder per start, which the timer then mutates on every tick; setOngoing
            // keeps the user from swiping it away while counting.
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationBuilder.setContentTitle("检测时间")
                    .setContentText("检测时间")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .setAutoCancel(true);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    private void startCheck(TimerCallback callback, String leixing, int checkId, FamliyBean.DataBean typeId) {
        this.callback = callback;
        // 回到计时页时接着剩余时间重新计时，先停掉还在走的计时器
        if (timer != null) {
            timer.cancel();
        }
        showUpdateNotification();
        // 1000 * 60 * 15 = 900000 ms, computed in int and widened to long.
        long checkTime = 1000 * 60 * 15;
        // leixing must not be null here; with "notificationService" no timer starts, yet the
        // placeholder notification has already been posted.
        if (leixing.isEmpty()) {
            timer = new CheckTimer(checkTime, 1000, checkId, typeId);
            timer.start();
        } else if (!leixing.equals("notificationService")) {
            // 其余情况下 leixing 为剩余毫秒数
            timer = new CheckTimer(Long.valueOf(leixing), 1000, checkId, typeId);
            timer.start();
        }
    }

    /**
     * The callback runs first, while timer and manager are still set, so it sees the live objects;
     * then only NOTIFICATION_ID is cancelled, the timer stops and the service stops itself.
     */
    private void stopWithCallback(CleanupCallback callback) {
        this.cleanupCallback = callback;
        if (callback != null) {
            callback.onServiceStop(timer, notificationManager, DownloadService.this);
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopSelf();
    }

    /**
     * 计时器
     */
    public class CheckTimer extends CountDownTimer {
        /**
         * Carried unchanged from startTimer so every notification and saved resume record refers
         * to the same check.
         */
        private int checkId;
        private FamliyBean.DataBean dataBean;

        public int getCheckId() {
            return checkId;
        }

        public FamliyBean.DataBean getDataBean() {
            return dataBean;
        }

        /**
         * @param millisInFuture    从开始调用start()到倒计时完成并回调onFinish()的毫秒数
         * @param countDownInterval 接收onTick()回调的间隔时间
         */
        public CheckTimer(long millisInFuture, long countDownInterval, int checkId, FamliyBean.DataBean dataBean) {
            super(millisInFuture, countDownInterval);
            this.checkId = checkId;
            this.dataBean = dataBean;
        }

        /**
         * CountDownTimer calls this on the looper of the thread that called start; any exception
         * is swallowed, so a failing tick does not end the countdown.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (callback != null) {
                    callback.onProgress(millisUntilFinished);
                    // Stored as a decimal string, e.g. "354000" for 5:54 left; stopService and
                    // onDestroy reset it to empty.
                    MyApplication.getInstance().setRemainingTime(millisUntilFinished + "");
                    if (null != notificationBuilder && null != notificationManager) {
                        // Four cases: foreground with BvActivity on top only updates the text;
                        // foreground elsewhere also saves resume data and links to BvActivity;
                        // background elsewhere saves it and links to a broadcast; background with
                        // BvActivity on top leaves the notification as it was.
                        if (TimeUtils.isAppForeground(DownloadService.this)) {
                            if (CommonUtil.isBvActivityOnTop(getApplicationContext())) {
                                notificationBuilder.setContentTitle("阴道炎六联检测通知")
                                        .setContentText("检测时间" + TimeUtils.formatTime(millisUntilFinished, "mm:ss"));
                                Notification notification = notificationBuilder.build();
                                // FLAG_ONLY_ALERT_ONCE keeps the per-second re-notify from
                                // alerting again.
                                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                                notificationManager.notify(NOTIFICATION_ID, notification);
                            } else {
                                // Saves the data bean as JSON, the check id and the remaining time
                                // as a string, the last being a form startTimer accepts as
                                // leixing.
                                SharedPreferences typeLeixing = getSharedPreferences("text", Context.MODE_PRIVATE);
                                String s = JSON.toJSONString(dataBean);
                                typeLeixing.edit().putString("type_id", s).apply();
                                typeLeixing.edit().putInt("checkId", checkId).apply();
                                typeLeixing.edit().putString("type_leixing", millisUntilFinished + "").apply();
                                Intent notificationIntent = new Intent(DownloadService.this, BvActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("checkId", checkId);
                                // The same three values are also passed as extras under the same
                                // keys.
                                bundle.putString("type_leixing", millisUntilFinished + "");
                                bundle.putSerializable("type_id", dataBean);
                                notificationIntent.putExtras(bundle);
                                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent
                                // and replaces its extras each tick, so a tap carries the latest
                                // remaining time.
                                PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                notificationBuilder.setContentTitle("阴道炎六联检测通知")
                                        .setContentIntent(pendingIntent)
                                        .setContentText("检测时间" + TimeUtils.formatTime(millisUntilFinished, "mm:ss"));
                                Notification notification = notificationBuilder.build();
                                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                                notificationManager.notify(NOTIFICATION_ID, notification);
                            }
                        } else {
                            if (!CommonUtil.isBvActivityOnTop(getApplicationContext())) {
                                SharedPreferences typeLeixing = getSharedPreferences("text", Context.MODE_PRIVATE);
                                String s = JSON.toJSONString(dataBean);
                                typeLeixing.edit().putString("type_id", s).apply();
                                typeLeixing.edit().putInt("checkId", checkId).apply();
                                typeLeixing.edit().putString("type_leixing", millisUntilFinished + "").apply();
                                // In the background the tap is delivered as a broadcast to
                                // NotificationClickReceiver instead of starting an activity
                                // directly.
                                Intent notificationIntent = new Intent(DownloadService.this, NotificationClickReceiver.class);
                                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Bundle bundle = new Bundle();
                                bundle.putInt("checkId", checkId);
                                bundle.putString("type_leixing", millisUntilFinished + "");
                                bundle.putSerializable("type_id", dataBean);
                                notificationIntent.putExtras(bundle);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(DownloadService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                notificationBuilder.setContentTitle("阴道炎六联检测通知")
                                        .setContentIntent(pendingIntent)
                                        .setContentText("检测时间" + TimeUtils.formatTime(millisUntilFinished, "mm:ss"));
                                Notification notification = notificationBuilder.build();
                                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                                notificationManager.notify(NOTIFICATION_ID, notification);
                            }
                        }
                        // A stop requested through setCleanupCallback takes effect here: the
                        // service's timer is cancelled before the callback receives this timer and
                        // the manager, and nulling the manager makes later code skip
                        // notifications.
                        if (cleanupCallback != null) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            cleanupCallback.onServiceStop(CheckTimer.this, notificationManager, DownloadService.this);
                            notificationManager.cancelAll();
                            notificationManager = null;
                        }
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (null != notificationManager) {
                            notificationManager.cancelAll();
                            cleanupCallback.onServiceStop(CheckTimer.this, notificationManager, DownloadService.this);
                            notificationManager = null;
                        }
                    }
                    // After the block above has run, timer and manager are both null, so this only
                    // acts when that block was skipped.
                    if (cleanupCallback != null) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (null != notificationManager) {
                            notificationManager.cancelAll();
                            cleanupCallback.onServiceStop(CheckTimer.this, notificationManager, DownloadService.this);
                            notificationManager = null;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * Marks the check done through the static FamliyActivity.defaultMode and checkResult
         * before choosing a notification; an exception anywhere is swallowed and also skips
         * onFinished.
         */
        @Override
        public void onFinish() {
            try {
                FamliyActivity.defaultMode = 2;
                checkResult = "1";
                if (TimeUtils.isAppForeground(DownloadService.this)) {
                    if (notificationBuilder != null && notificationManager != null) {
                        if (CommonUtil.isBvActivityOnTop(getApplicationContext())) {
                            // setDefaults(-1) is DEFAULT_ALL, so sound, vibration and lights are
                            // requested for the finished notification.
                            notificationBuilder.setContentTitle("阴道炎六联检测通知").setContentText("检测时间已到，请点击进入检测。").setDefaults(-1);
                            Notification notification = notificationBuilder.build();
                            // Assigning instead of OR-ing drops the ongoing flag set at start,
                            // leaving only FLAG_AUTO_CANCEL so the notification can be dismissed.
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        } else {
                            SharedPreferences typeLeixing = getSharedPreferences("text", Context.MODE_PRIVATE);
                            String s = JSON.toJSONString(dataBean);
                            typeLeixing.edit().putString("type_id", s).apply();
                            typeLeixing.edit().putInt("checkId", checkId).apply();
                            // "notificationService" is the leixing value for which startTimer
                            // starts no new timer.
                            typeLeixing.edit().putString("type_leixing", "notificationService").apply();
                            Intent notificationIntent;
                            // Each branch compares the string q.j().s returns for its own key with
                            // a fixed code; for checkId 1 a match opens ScanColorCardActivity, for
                            // other ids a match opens ScanActivity.
                            if (checkId == 1) {
                                String bvType = q.j().s("DECTION_BV_TYPE\u00a0");
                                if (TextUtils.equals(bvType, "10021001")) {
                                    notificationIntent = new Intent(DownloadService.this, ScanColorCardActivity.class);
                                } else {
                                    notificationIntent = new Intent(DownloadService.this, ScanActivity.class);
                                }
                            } else {
                                String bvType = q.j().s("DECTION_U14_TYPE\u00a0");
                                if (TextUtils.equals(bvType, "10021002")) {
                                    notificationIntent = new Intent(DownloadService.this, ScanActivity.class);
                                } else {
                                    notificationIntent = new Intent(DownloadService.this, ScanColorCardActivity.class);
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("type_id", dataBean);
                            bundle.putInt("checkId", checkId);
                            bundle.putString("type_leixing", "notificationService");
                            notificationIntent.putExtras(bundle);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder.setContentTitle("阴道炎六联检测通知").setContentIntent(pendingIntent).setContentText("检测时间已到，请点击进入检测。").setDefaults(-1);
                            Notification notification = notificationBuilder.build();
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        }
                    } else if (notificationBuilder != null && notificationManager != null) {
                        notificationBuilder.setContentTitle("阴道炎六联检测通知").setContentText("检测时间已到，请点击进入检测。").setDefaults(-1);
                        Notification notification = notificationBuilder.build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                } else {
                    // Background finish: resume data is saved and the notification tap is routed
                    // as a broadcast to NotificationClickReceiver.
                    inBackground = true;
                    Intent notificationIntent = new Intent(DownloadService.this, NotificationClickReceiver.class);
                    SharedPreferences typeLeixing = getSharedPreferences("text", Context.MODE_PRIVATE);
                    String s = JSON.toJSONString(dataBean);
                    typeLeixing.edit().putString("type_id", s).apply();
                    typeLeixing.edit().putInt("checkId", checkId).apply();
                    typeLeixing.edit().putString("type_leixing", "notificationService").apply();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("type_id", dataBean);
                    bundle.putInt("checkId", checkId);
                    bundle.putString("type_leixing", "notificationService");
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(DownloadService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pendingIntent).setContentTitle("阴道炎六联检测通知").setContentText("检测时间已到，请点击进入检测。").setDefaults(-1);
                    Notification notification = notificationBuilder.build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
                callback.onFinished();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 启动和绑定服务
     */
    public void startAndBind(Context context, ServiceConnection connection) {
        // Starting before binding keeps the service running after the caller unbinds, until a stop
        // path calls stopSelf; BIND_AUTO_CREATE creates it if it is not running.
        Intent startService = new Intent(context, DownloadService.class);
        context.startService(startService);
        context.bindService(startService, connection, BIND_AUTO_CREATE);
    }

    /**
     * 取消计时和通知栏
     */
    public void cancelCheck() {
        // Unlike stopWithCallback, no callback is told; the timer is cancelled, only
        // NOTIFICATION_ID is removed, and the service stops itself.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (null != notificationManager) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }
        stopSelfService();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Every client gets the same LocalBinder, so they share one timer.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtained once per service instance; after a stop path nulls it, a later startTimer on
        // the same instance posts no notification.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Repeats the teardown so a destroy by any route removes all notifications and stops the
        // timer.
        if (null != notificationManager) {
            notificationManager.cancelAll();
            notificationManager = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 计时服务结束，不再有进行中的检测
        MyApplication.getInstance().setRemainingTime("");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Default behaviour returns false, so onRebind is not called when clients bind again.
        return super.onUnbind(intent);
    }
}

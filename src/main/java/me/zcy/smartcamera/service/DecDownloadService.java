/*
 * Runs a detection countdown in a service that is both started and bound, and shows it in an
 * ongoing notification. Clients get a DecBinder, set a MedicalBean and a type bean on it, then
 * start the countdown. Each one-second tick passes the remaining time to the TimerCallback and
 * rewrites the notification text. When time runs out, a finish notification is shown and the
 * callback is told. The timer, manager, builder, callback and listener fields are shared by the
 * start, tick, finish, release and stop paths.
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
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.model.scan.presentation.ScanActivity;
import me.zcy.smartcamera.model.scan.presentation.ScanColorCardActivity;
import me.zcy.smartcamera.tools.CommonUtil;
import me.zcy.smartcamera.tools.TimeUtils;

import zuo.biao.library.e.q;

public class DecDownloadService extends Service {
    public static boolean running = false;

    /**
     * One binder per service instance; every bind returns it, so beans set by one client are seen
     * by all.
     */
    private DecBinder binder = new DecBinder();
    private NotificationManager notificationManager;
    /**
     * The current countdown; null when none has started or after any cancel path.
     */
    private CountDownNotifier countDownTimer;
    /**
     * Set by release and cleared by startCountDown; when it is non-null, a tick hands the timer
     * over and tears the notification down.
     */
    private NotifyListener listener;


    /**
     * The progress and finish notifications share this id, so each post replaces the one before.
     */
    private static final int NOTIFICATION_ID = 0;

    /**
     * Used as the notification channel on Android O and above, and as the builder's channel id.
     */
    private static final String CHANNEL_ID = "app_update_id";
    private static final CharSequence CHANNEL_NAME = "app_update_channel";

    /**
     * Created again by each initNotification and reused for every later update, so text set at one
     * step stays until it is replaced.
     */
    private NotificationCompat.Builder notificationBuilder;

    private TimerCallback callback;

    /**
     * Holds the beans a countdown reads and lets bound clients start, restart or release it.
     */
    public class DecBinder extends Binder {

        private FamliyBean.DataBean typeBean;
        private MedicalBean medicalBean;

        public FamliyBean.DataBean getTypeBean() {
            return typeBean;
        }

        public MedicalBean getMedicalBean() {
            return medicalBean;
        }

        /**
         * Restarts only when a timer already exists; with none, the call does nothing. The new run
         * uses the beans currently set on the binder.
         */
        public void resetAndStart(TimerCallback callback, String name) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                startCountDown(callback, name,medicalBean, typeBean);
            }
        }

        public void setTypeBean(FamliyBean.DataBean typeBean) {
            this.typeBean = typeBean;
        }

        public void setMedicalBean(MedicalBean medicalBean) {
            this.medicalBean = medicalBean;
        }

        /**
         * With an empty name the duration is read from the MedicalBean, so setMedicalBean must be
         * called first.
         */
        public void start2(TimerCallback callback, String name) {
            startCountDown(callback, name,medicalBean, typeBean);
        }

        public void release(NotifyListener listener) {
            DecDownloadService.this.release(listener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The manager is fetched here; later paths that null it fetch it again in startCountDown.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private void stopSelfSafely() {
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Clears every notification from this app, not just NOTIFICATION_ID, and cancels any running
     * timer.
     */
    @Override
    public void onDestroy() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing without a manager. On Android O and above it first creates a high-importance
     * channel with vibration and lights off. Creating a channel that already exists leaves its
     * settings as they were. It then clears earlier notifications and posts a placeholder ongoing
     * notification.
     */
    private void initNotification() {
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.cancelAll();
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationBuilder.setContentTitle("检测时间").setContentText("检测时间")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .setAutoCancel(true);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        }
    }

    /**
     * name is either empty, meaning the bean's detection time in minutes; a millisecond count as
     * text; or notificationService, which shows the notification but starts no timer. Example: a
     * detection time of 15 gives 15*60*1000 = 900000 ms, and the name "300000" gives five minutes.
     * Any other text makes Long.valueOf throw NumberFormatException, and a null name throws on
     * isEmpty.
     */
    private void startCountDown(TimerCallback callback2, String type_id,MedicalBean medicalBean, FamliyBean.DataBean typeBean) {
        callback = callback2;
        // Clearing this stops a release from an earlier run from tearing down the new countdown at
        // its first tick.
        listener = null;
        // release and cancelAndStop null the manager, so it must be fetched again before reuse.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        initNotification();
        if (type_id.isEmpty()) {
            countDownTimer = new CountDownNotifier(medicalBean,typeBean,medicalBean.getDetection_time()*60 * 1000, 1000);
            countDownTimer.start();
        } else {
            if (!type_id.equals("notificationService")) {
                countDownTimer = new CountDownNotifier(medicalBean,typeBean,Long.valueOf(type_id), 1000);
                countDownTimer.start();
            }
        }

    }

    /**
     * Cancels only the progress notification, unlike onDestroy, which clears all of them. stopSelf
     * destroys the service only once no client is still bound.
     */
    public void cancelAndStop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }
        stopSelfSafely();
    }

    /**
     * Holds the bean references given at start, so setting new beans on the binder does not reach
     * a running countdown.
     */
    public class CountDownNotifier extends CountDownTimer {
        private MedicalBean medicalBean;
        private FamliyBean.DataBean typeBean;

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔时间
         */
        public CountDownNotifier(MedicalBean medicalBean,FamliyBean.DataBean typeBean,long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.medicalBean = medicalBean;
            this.typeBean = typeBean;
        }

        @Override

        public void onTick(long millisUntilFinished) {
            try {
                // Once release has set a listener, the next tick cancels the timer, clears the
                // notifications, nulls the manager and hands this ticking timer to the listener.
                if (callback != null) {
                    callback.onTick2(millisUntilFinished);
                    if (notificationBuilder != null && notificationManager != null) {
                        notificationBuilder.setContentTitle(medicalBean.getTitle()+"检测通知")
                                .setContentText("检测时间" + TimeUtils.formatTime(millisUntilFinished, "mm:ss"));
                        Notification notification = notificationBuilder.build();
                        // FLAG_ONLY_ALERT_ONCE keeps the once-a-second updates from sounding or
                        // vibrating again.
                        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                        if (listener != null) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // The listener gets the manager before it is cleared and nulled.
                            listener.onNotificationReset(CountDownNotifier.this,notificationManager,DecDownloadService.this);
                            notificationManager.cancelAll();
                            notificationManager = null;
                        }
                    } else {
                        // Without a builder or manager the countdown cannot be shown, so the timer
                        // is cancelled and the listener is given the manager if there is one.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                            listener.onNotificationReset(CountDownNotifier.this,notificationManager,DecDownloadService.this);
                            notificationManager = null;
                        }

                    }
                    // Runs after either branch; if an earlier step has already nulled the manager,
                    // the listener is not called again.
                    if(listener!=null){
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                            listener.onNotificationReset(CountDownNotifier.this,notificationManager,DecDownloadService.this);
                            notificationManager = null;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFinish() {
            try {
                if (TimeUtils.canNotify(DecDownloadService.this)) {
                    if (notificationBuilder != null && notificationManager != null) {
                        // A tap target is attached only when neither named activity is on top; the
                        // other branches set no content intent.
                        if (!CommonUtil.isBvActivityOnTopFor(getApplicationContext(), "me.zcy.smartcamera.model.timer.presentation.ColorectalCancerActivity") &&
                                !CommonUtil.isBvActivityOnTopFor(getApplicationContext(), "me.zcy.smartcamera.model.web.presentation.GuideActivity")) {

                            Intent intent;
                            // With detection code 1, the color-card scan opens only when the
                            // stored BV type equals 10021001. With any other code, ScanActivity
                            // opens only when the stored U14 type equals 10021002, so the fallback
                            // activity is different in each case.
                            if (medicalBean.getDetection_code() == 1) {
                                String decttype = q.j().s("DECTION_BV_TYPE\u00A0");
                                if (TextUtils.equals(decttype, "10021001")) {
                                    intent = new Intent(DecDownloadService.this, ScanColorCardActivity.class);
                                } else {
                                    intent = new Intent(DecDownloadService.this, ScanActivity.class);
                                }
                            } else {
                                String decttype = q.j().s("DECTION_U14_TYPE\u00A0");
                                if (TextUtils.equals(decttype, "10021002")) {
                                    intent = new Intent(DecDownloadService.this, ScanActivity.class);
                                } else {
                                    intent = new Intent(DecDownloadService.this, ScanColorCardActivity.class);
                                }
                            }

                            // These keys match the ones NotificationClickReceiver reads.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("type_id", typeBean);
                            bundle.putInt("checkId", medicalBean.getDetection_code());
                            bundle.putString("type_leixing", "notificationService");
                            intent.putExtras(bundle);


                            // NEW_TASK is required to start an activity from a service context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Request code 0 with FLAG_UPDATE_CURRENT updates the extras of a
                            // matching existing PendingIntent instead of making a second one.
                            PendingIntent pendingIntent = PendingIntent.getActivity(DecDownloadService.this,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder.setContentTitle(medicalBean.getTitle() + "检测通知")
                                    .setContentIntent(pendingIntent)
                                    .setContentText("检测时间已到，请点击进入检测。")
                                    .setDefaults(Notification.DEFAULT_ALL);
                            Notification notification = notificationBuilder.build();
                            // Assigning the flags instead of OR-ing them drops the ongoing flag
                            // that the builder set, so the finish notification can be swiped away
                            // and is removed on tap.
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            // 响应通知的动作(点击)，需要使用PendingIntent。
                            notificationManager.notify(NOTIFICATION_ID, notification);

                        } else {
                            notificationBuilder.setContentTitle(medicalBean.getTitle() + "检测通知")
                                    .setContentText("检测时间已到，请点击进入检测。")
                                    .setDefaults(Notification.DEFAULT_ALL);
                            Notification notification = notificationBuilder.build();
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        }
                    } else {
                        notificationBuilder.setContentTitle(medicalBean.getTitle() + "检测通知")
                                .setContentText("检测时间已到，请点击进入检测。")
                                .setDefaults(Notification.DEFAULT_ALL);
                        Notification notification = notificationBuilder.build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                }
                callback.onFinished();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Records the listener for any later tick, cancels the progress notification and the timer,
     * and asks the service to stop, which takes effect only once clients unbind.
     */
    private void release(NotifyListener listener2) {
        listener = listener2;
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopSelf();
    }

    /**
     * Within this class only onTick2 and onFinished are called.
     */
    public interface TimerCallback {
        void onTick2(long millisUntilFinished);

        void onFinished();

        void onCancelled();

        void onStop();
    }

    /**
     * Receives the timer, the manager and the service when a released countdown is torn down
     * during a tick.
     */
    public interface NotifyListener {
        void onNotificationReset(CountDownNotifier timer, NotificationManager manager, DecDownloadService service);
    }

    /**
     * Starting the service before binding means unbinding alone does not destroy it, and a stop
     * call is also needed. BIND_AUTO_CREATE creates it if needed, and conn receives the DecBinder.
     */
    public void bindToService(Context context, ServiceConnection conn) {
        Intent i = new Intent(context, DecDownloadService.class);
        context.startService(i);
        context.bindService(i, conn, Context.BIND_AUTO_CREATE);
    }
}

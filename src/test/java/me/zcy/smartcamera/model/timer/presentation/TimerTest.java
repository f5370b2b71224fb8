/*
 * Runs the BV and reaction timer screens under Robolectric and checks what each shows, posts and
 * starts as the clock advances. Each test first logs in through LoginRepositoryImpl and registers
 * the binders of DownloadService and DecDownloadService, so the screens' bindService calls
 * connect. It then sets what ActivityManager reports about the top activity and foreground state,
 * and moves the main looper's clock forward. Assertions read the remaining time from
 * MyApplication.testType, the on-screen text, the notification under id 0 and the next activity
 * started. The @After step empties the test id and the static binders held by BvActivity and
 * ColorectalCancerActivity, so no test starts with a previous test's service.
 */
package me.zcy.smartcamera.model.timer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.login.data.repository.LoginRepositoryImpl;
import me.zcy.smartcamera.model.main.presentation.MainActivity;
import me.zcy.smartcamera.model.scan.presentation.ScanActivity;
import me.zcy.smartcamera.model.scan.presentation.ScanColorCardActivity;
import me.zcy.smartcamera.receiver.NotificationClickReceiver;
import me.zcy.smartcamera.service.DecDownloadService;
import me.zcy.smartcamera.service.DownloadService;
import me.zcy.smartcamera.tools.TimeUtils;
import stubs.server.StandInServer;
import zuo.biao.library.e.q;

/** The reaction timers, each run after a login against the server stand-in, the clock driven by the main looper. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * The shadows of this application record the service bindings, the started activities and the
     * system services the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The id "7" set on this member is what the tests later check on the type_id extra of every
     * started intent.
     */
    private final FamliyBean.DataBean member = new FamliyBean.DataBean();
    /**
     * Kept so scanningEarlyHandsTheRunningTimerToTheCleanup can ask whether this service stopped
     * itself.
     */
    private DownloadService bvService;

    @Before
    public void login() {
        String phone = "13800000111";
        LoginRepositoryImpl login = new LoginRepositoryImpl();
        // The code check comes first, then the login with the code StandInServer holds for the
        // same phone; blockingFirst makes both finish before any test body runs.
        login.checkSmsCode(phone).blockingFirst();
        login.login(phone, StandInServer.get().smsCode(phone), 1).blockingFirst();
        member.setId("7");
        member.setNickName("本人");
        // the system's side, which Robolectric leaves to the test: the services come up when bound
        bvService = Robolectric.buildService(DownloadService.class).create().get();
        // Registering the binder from onBind means a later bindService for this service class
        // connects to this instance rather than to nothing.
        bindable(DownloadService.class, bvService.onBind(null));
        bindable(DecDownloadService.class, Robolectric.buildService(DecDownloadService.class).create().get().onBind(null));
    }

    @After
    public void clear() {
        MyApplication.getInstance().setTestId("");
        BvActivity.downloadBinder = null;
        ColorectalCancerActivity.serviceBinder = null;
    }

    private void bindable(Class<?> service, android.os.IBinder binder) {
        // Maps an Intent for the service class to its ComponentName and binder in the
        // ShadowApplication, which hands that binder to any matching bindService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), new ComponentName(app, service), binder);
    }

    /** what the system reports: this app's top activity and whether the app is in the foreground */
    private void system(Class<?> top, boolean foreground) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        // A single running task whose topActivity is the given class, so any check of the top
        // activity sees exactly that screen.
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // The process entry carries this app's package name, so it is the entry describing this
        // app.
        process.processName = app.getPackageName();
        // Foreground maps to IMPORTANCE_FOREGROUND; anything else reports IMPORTANCE_CACHED, which
        // is how the home-key case is modelled.
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    private static void run(Duration time) {
        // idleFor moves the looper's clock by the given time and runs every message due in that
        // span, so delayed timer ticks fire as if real time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** the BV timer as MedicalAdapter / the guide page start it: the member and checkId 1, no time yet */
    private ActivityController<BvActivity> openBv(String remaining, FamliyBean.DataBean bean) {
        Intent intent = new Intent(app, BvActivity.class);
        intent.putExtra("type_id", bean);
        intent.putExtra("checkId", 1);
        // A null remaining time starts a fresh countdown; returningFromHomeResumesTheRunningTimer
        // passes the saved testType here to resume instead.
        if (remaining != null) {
            intent.putExtra("type_leixing", remaining);
        }
        // setup takes the activity through create, start and resume; the idle afterwards runs the
        // work those callbacks posted, such as the service connection.
        ActivityController<BvActivity> controller = Robolectric.buildActivity(BvActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String shown(BvActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewTime)).getText().toString();
    }

    private Notification timerNotification() {
        // The timer notification is looked up under id 0; the result is null once it has been
        // cancelled, which the early-scan test relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void bvTimerCountsDownThroughTheServiceAndOpensTheScanAtTheEnd() {
        system(BvActivity.class, true);
        BvActivity activity = openBv(null, member).get();
        // Five minutes in, 600000 ms (ten minutes) remain, so the whole countdown is fifteen
        // minutes; the 598000 lower bound leaves two seconds for tick timing.
        run(Duration.ofMinutes(5));
        long left = Long.parseLong(MyApplication.getInstance().testType); // the running test home sees
        assertTrue(left <= 600000 && left > 598000);
        // The screen shows the same value in mm:ss form, e.g. 600000 ms as 10:00.
        assertEquals(TimeUtils.formatTime(left, "mm:ss"), shown(activity));
        // The notification text is the fixed prefix followed by exactly what the screen shows.
        assertEquals("检测时间" + shown(activity), timerNotification().extras.getString(Notification.EXTRA_TEXT));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Ten more minutes reach the fifteen-minute end, so the display reads 00:00 and the scan
        // screen is started.
        run(Duration.ofMinutes(10));
        assertEquals("00:00", shown(activity));
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan intent carries on the checkId 1 given to the timer, the bvactivity flag and the
        // same member.
        assertEquals(1, scan.getIntExtra("checkId", 0));
        assertEquals(1, scan.getIntExtra("bvactivity", 0));
        assertEquals("7", ((FamliyBean.DataBean) scan.getSerializableExtra("type_id")).getId());
        assertEquals("1", DownloadService.checkResult);
    }

    @Test
    public void inTheBackgroundTheNotificationCallsTheAppBack() throws Exception {
        system(BvActivity.class, true);
        BvActivity activity = openBv(null, member).get();
        // One minute runs in the foreground before the app is reported as backgrounded.
        run(Duration.ofMinutes(1));
        system(BvActivity.class, false); // home key: the timer page stays on top of its task
        run(Duration.ofMinutes(5));
        assertNotNull(timerNotification()); // still showing while the app is away

        // 1 + 5 + 9 minutes passes the fifteen-minute end while the app is still in the
        // background.
        run(Duration.ofMinutes(9));
        assertNull(shadowOf(app).getNextStartedActivity()); // nothing opens behind the user's back
        Notification end = timerNotification();
        assertEquals("检测时间已到，请点击进入检测。", end.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(DownloadService.inBackground);

        // getSavedIntent shows which Intent the notification's PendingIntent would send when
        // tapped.
        Intent tap = shadowOf(end.contentIntent).getSavedIntent();
        assertEquals(NotificationClickReceiver.class.getName(), tap.getComponent().getClassName());
        // The receiver is called directly with that intent, as a tap on the notification would
        // deliver it.
        new NotificationClickReceiver().onReceive(activity, tap);
        Intent home = null;
        // Idles the looper every 10 ms until the home screen start shows up or ten seconds of wall
        // time pass; if nothing starts, home stays null and the next assertion fails.
        for (long stop = System.currentTimeMillis() + 10000; home == null && System.currentTimeMillis() < stop; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("notificationService", home.getStringExtra("type_leixing")); // home then opens the scan
        assertEquals("7", ((FamliyBean.DataBean) home.getSerializableExtra("type_id")).getId());
        // Resets the static flag so later tests do not begin in the background state.
        DownloadService.inBackground = false;
    }

    @Test
    public void reactionTimerOpensTheScanScreenOfItsTest() {
        q.j().D("DECTION_BV_TYPE\u00a0", "10021001"); // this member's vaginitis test uses the colour card
        system(ColorectalCancerActivity.class, true);
        MedicalBean item = new MedicalBean();
        // A detection time of 2 is shown as 2:00 before the start, and counts down as two minutes.
        item.setTitle("阴道炎六联检");
        item.setDetection_code(1);
        item.setDetection_time(2);
        Intent intent = new Intent(app, ColorectalCancerActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("familyBean", member);
        ColorectalCancerActivity activity = Robolectric.buildActivity(ColorectalCancerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = activity.findViewById(R.id.tv_time);
        assertEquals("2:00", time.getText().toString());

        // The start button opens a dialog, and its textViewStart confirms the start of the
        // countdown.
        activity.findViewById(R.id.btn_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewStart).performClick();
        // 120 s − 61 s leaves 59 s, displayed as 00:59, with nothing started yet.
        run(Duration.ofSeconds(61));
        assertEquals("00:59", time.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // One more minute passes the 120-second end, so the scan screen starts and this page
        // finishes itself.
        run(Duration.ofMinutes(1));
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanColorCardActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("checkId", 0));
        assertEquals("7", ((FamliyBean.DataBean) scan.getSerializableExtra("type_id")).getId());
        assertTrue(activity.isFinishing());
        q.j().D("DECTION_BV_TYPE\u00a0", "");
    }

    /**
     * Back home during the BV test, the check button's "进入" resumes it. MainActivity does not compile in this
     * branch yet, so the test builds the timer page from what MainActivity reads for it: MyApplication.testType
     * and the member saved in the store "text" under "type_id".
     */
    @Test
    public void returningFromHomeResumesTheRunningTimer() {
        system(BvActivity.class, true);
        ActivityController<BvActivity> first = openBv(null, member);
        // Six minutes run with the timer page open before it is taken through pause, stop and
        // destroy.
        run(Duration.ofMinutes(6));
        first.pause().stop().destroy(); // back to home; the service keeps counting
        system(MainActivity.class, true);
        // One more minute with home on top: 15 − 7 minutes leaves 480000 ms, with up to two
        // seconds of tick slack below.
        run(Duration.ofMinutes(1));
        String running = MyApplication.getInstance().testType;
        assertTrue(Long.parseLong(running) <= 480000 && Long.parseLong(running) > 478000);

        // Reads the member as saved in SharedPreferences, so the resumed page runs with the saved
        // copy rather than the test's own object.
        FamliyBean.DataBean saved = JSON.parseObject(app.getSharedPreferences("text", Context.MODE_PRIVATE)
                .getString("type_id", ""), FamliyBean.DataBean.class);
        system(BvActivity.class, true);
        BvActivity again = openBv(running, saved).get();
        run(Duration.ofSeconds(2));
        long left = Long.parseLong(MyApplication.getInstance().testType);
        // Two seconds after resuming, at least 2000 ms have come off the passed-in value, so the
        // count went on from it instead of restarting.
        assertTrue(left <= Long.parseLong(running) - 2000 && left > 476000);
        assertEquals(TimeUtils.formatTime(left, "mm:ss"), shown(again));

        // Eight more minutes cover the roughly 478 seconds left, so the resumed timer reaches its
        // end.
        run(Duration.ofMinutes(8));
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("7", ((FamliyBean.DataBean) scan.getSerializableExtra("type_id")).getId());
        assertNull(shadowOf(app).getNextStartedActivity()); // one timer, one scan screen
    }

    @Test
    public void scanningEarlyHandsTheRunningTimerToTheCleanup() {
        system(BvActivity.class, true);
        BvActivity activity = openBv(null, member).get();
        // Three minutes in, a tap on imageView1 opens the scan screen straight away.
        run(Duration.ofMinutes(3));
        activity.findViewById(R.id.imageView1).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        run(Duration.ofSeconds(1)); // the next tick hands over: timer, notifications and service all stop
        assertTrue(shadowOf(bvService).isStoppedBySelf());
        assertNull(timerNotification());
        // 3 + 1 + 13 minutes passes the original fifteen-minute end; no second start shows the
        // countdown really stopped.
        run(Duration.ofMinutes(13));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

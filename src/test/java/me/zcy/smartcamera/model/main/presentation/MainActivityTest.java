/*
 * Robolectric tests of the home shell MainActivity. Each test logs in with a phone number of its
 * own, reaches home through Navigation.navigateToHome, and builds MainActivity from the intent
 * that was captured. The tests then tap tabs, dialogs and the screens that follow; every next
 * screen is built from the intent taken by nextStarted, which checks the activity first and then
 * the application. The controller field lets tearDown destroy home, but tearDown first waits until
 * the HTTP client read by reflection has no running calls, so that late responses cannot land in
 * the next test.
 */
package me.zcy.smartcamera.model.main.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.Period;

import cn.jpush.android.api.JPushInterface;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.family.repository.FamilyRepositoryImpl;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.login.data.repository.LoginRepositoryImpl;
import me.zcy.smartcamera.model.family.presentation.AddPatientActivity;
import me.zcy.smartcamera.model.family.presentation.PatientActivity;
import me.zcy.smartcamera.model.main.presentation.fragment.HomeFragment;
import me.zcy.smartcamera.model.me.presentation.MeFragment;
import me.zcy.smartcamera.model.me.presentation.MeLogin;
import me.zcy.smartcamera.model.me.presentation.SetActivity;
import me.zcy.smartcamera.model.record.presentation.MenuTestSupport;
import me.zcy.smartcamera.model.user.presentation.UpdateUserActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StandInServer;
import zuo.biao.library.d.f_2;
import zuo.biao.library.e.q;

/** The home shell (/main/home), each run from a login against the server stand-in (TestApp starts it). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stays null if a test never opens home; openHome replaces it each time it runs.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        MyApplication.getInstance().setTestId("");
        // the dashboard's requests answer on the main looper: they land while home is alive, not in the next test
        Field client = f_2.class.getDeclaredField("client");
        // The field is private, so reflection is the only way to reach the client that serves the
        // dashboard's requests.
        client.setAccessible(true);
        OkHttpClient http = (OkHttpClient) client.get(f_2.i());
        MenuTestSupport.waitFor(() -> http.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A test may already have destroyed home itself, so destroy runs only when it has not.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static UserInfo login(String phone) {
        LoginRepositoryImpl login = new LoginRepositoryImpl();
        login.checkSmsCode(phone).blockingFirst();
        // The returned UserInfo gives tests the family id and the user's name to compare against.
        return login.login(phone, StandInServer.get().smsCode(phone), 1).blockingFirst();
    }

    /** the app's way home after login (Navigation.navigateToHome), then the shell is built from that intent */
    private MainActivity openHome(Intent intent) {
        // With no intent, the app's own route home is followed; the push test passes the intent
        // that its broadcast started instead.
        if (intent == null) {
            Navigation.navigateToHome(null, null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; the idle lets the first posted callbacks run.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Intent nextStarted(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so a call whose result is ignored
        // throws away one pending intent.
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns the first fragment of that type, or null if none is attached.
                return type.cast(f);
            }
        }
        return null;
    }

    /** 我的 → 设置, once the Me tab has the user */
    private static SetActivity settings(MainActivity activity) throws InterruptedException {
        click(activity, R.id.ll_my);
        Intent[] set = new Intent[1];
        MenuTestSupport.waitFor(() -> {
            // The click is retried until a SetActivity intent appears; any other intent taken
            // along the way is dropped.
            activity.findViewById(R.id.iv_set).performClick();
            set[0] = nextStarted(activity);
            return set[0] != null && set[0].getComponent().getClassName().equals(SetActivity.class.getName());
        });
        return Robolectric.buildActivity(SetActivity.class, set[0]).setup().get();
    }

    private static int colour(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsAndTheCheckButtonWithAndWithoutARunningTest() {
        login("13800000051");
        MainActivity activity = openHome(null);
        int selected = activity.getResources().getColor(R.color.text_color);
        assertEquals(selected, colour(activity, R.id.tv_home));
        assertFalse(fragment(activity, HomeFragment.class).isHidden());

        click(activity, R.id.ll_my);
        assertEquals(selected, colour(activity, R.id.tv_my));
        assertTrue(fragment(activity, HomeFragment.class).isHidden());
        assertFalse(fragment(activity, MeFragment.class).isHidden());
        click(activity, R.id.ll_home);
        assertFalse(fragment(activity, HomeFragment.class).isHidden());

        // no test running: the test menu
        nextStarted(activity);
        click(activity, R.id.iv_check);
        assertTrue(nextStarted(activity).getComponent().getClassName().endsWith(".MedicalSelectActivity"));

        // a test running (the timer service keeps its remaining milliseconds): the choice dialog; 进入 goes to its timer page
        MyApplication.getInstance().setRemainingTime("540000");
        click(activity, R.id.iv_check);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您有阴道炎六联检测任务正在进行中！",
                ((TextView) dialog.findViewById(R.id.textViewContent)).getText().toString());
        dialog.findViewById(R.id.textViewStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent timer = nextStarted(activity);
        assertTrue(timer.getComponent().getClassName().endsWith(".BvActivity"));
        // The remaining time is passed to the timer page under TYPE_LEIXING_KEY.
        assertEquals("540000", timer.getStringExtra(MainActivity.TYPE_LEIXING_KEY));

        // 重新选择 ends the running test and opens the menu; the next tap opens the menu directly
        click(activity, R.id.iv_check);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.textViewEnd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextStarted(activity).getComponent().getClassName().endsWith(".MedicalSelectActivity"));
        click(activity, R.id.iv_check);
        // The latest dialog is still the old one, so this tap showed no dialog and went straight
        // to the menu.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        assertTrue(nextStarted(activity).getComponent().getClassName().endsWith(".MedicalSelectActivity"));
    }

    @Test
    public void dashboardShowsTheCountsOfTheServer() throws Exception {
        UserInfo info = login("13800000052");
        String familyId = info.getFamily().getId();
        OkHttpClient http = new OkHttpClient();
        // Two strips are uploaded as multipart form posts with plain OkHttp, outside the app, for
        // the logged-in family.
        for (int i = 0; i < 2; i++) {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("familyid", familyId)
                    .addFormDataPart("file", "strip.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                    .build();
            try (Response response = http.newCall(new Request.Builder()
                    .url(ServerApi.BASE_URL + "/mobile/detection/appFormForA").post(body).build()).execute()) {
                assertTrue(response.isSuccessful());
            }
        }
        // The login cached a total of "0", so the "2" awaited below can only come from the
        // dashboard asking the server again.
        assertEquals("0", q.j().s("total")); // what the login cached

        MainActivity activity = openHome(null);
        TextView all = activity.findViewById(R.id.tv_all);
        MenuTestSupport.waitFor(() -> "2".equals(all.getText().toString()));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());
        MenuTestSupport.waitFor(() -> ("您好，" + info.getUser().getName()).equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void birthdayPickedOnTheAccountPageShowsAsTheDashboardAge() throws Exception {
        MeLogin.login("13800000056");
        MainActivity activity = openHome(null);
        SetActivity set = settings(activity);
        click(set, R.id.ll_head);
        UpdateUserActivity account = Robolectric.buildActivity(UpdateUserActivity.class, nextStarted(activity)).setup().get();
        click(account, R.id.ll_birth);
        // In the date dialog's content, child 1 is the DatePicker and child 2 is the button that
        // confirms the date.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) dialog.getChildAt(1)).updateDate(1988, 0, 15);
        dialog.getChildAt(2).performClick();
        click(account, R.id.tv_submit);
        TextView age = activity.findViewById(R.id.tv_age);
        // The age is computed at the moment of comparison, as whole years from 15 January 1988 to
        // today.
        MenuTestSupport.waitFor(() -> String.valueOf(Period.between(LocalDate.of(1988, 1, 15), LocalDate.now()).getYears()).equals(age.getText().toString()));
    }

    @Test
    public void aDoctorTurnsDoctorModeOnAndAddsAPatientOfTheClinic() throws Exception {
        login("13800000057");                                   // the account, made a doctor by the server's side
        StandInServer.get().makeDoctor("13800000057", "仁爱诊所");
        login("13800000057");
        MainActivity activity = openHome(null);
        SetActivity set = settings(activity);
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_switch).getVisibility());
        click(set, R.id.checkBox_2);
        // Choosing checkBox_2 in settings stores 1 under USER_TYPE_SWITCH.
        assertEquals(1, q.j().o("USER_TYPE_SWITCH", 0));

        // home's 受检成员 is the clinic's patient list now; its add waits for the clinic
        click(activity, R.id.ll_home);
        click(activity, R.id.rl_subject);
        Intent list = nextStarted(activity);
        assertEquals(PatientActivity.class.getName(), list.getComponent().getClassName());
        PatientActivity patients = Robolectric.buildActivity(PatientActivity.class, list).setup().get();
        Intent[] add = new Intent[1];
        // The add button is clicked again and again until it starts a screen, because the patient
        // list refuses to add until its clinic group has loaded.
        MenuTestSupport.waitFor(() -> {
            patients.findViewById(R.id.famliyAdd).performClick();
            return (add[0] = shadowOf(patients).getNextStartedActivity()) != null;
        });
        AddPatientActivity patient = Robolectric.buildActivity(AddPatientActivity.class, add[0]).setup().get();
        ((TextView) patient.findViewById(R.id.et_phone)).setText("13911113333");
        click(patient, R.id.tv_yzm);
        MenuTestSupport.waitFor(() -> patient.findViewById(R.id.linear1).getVisibility() == View.VISIBLE);
        click(patient, R.id.ll_inst);
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("仁爱诊所", ((TextView) patient.findViewById(R.id.tv_inst)).getText().toString());
        ((TextView) patient.findViewById(R.id.textView1)).setText("刘洋");
        ((TextView) patient.findViewById(R.id.textView5)).setText("1975-06-01");
        click(patient, R.id.textViewPost);
        MenuTestSupport.waitFor(patient::isFinishing);
        FamliyBean.DataBean saved = null;
        // The list is asked for with 2 here, where the family tests use 1, and the new patient is
        // looked up in it.
        for (FamliyBean.DataBean m : new FamilyRepositoryImpl().getFamilyMembers(q.j().s("USERINFO_USERID"), 2).blockingFirst()) {
            if (m.getNickName().startsWith("刘洋")) saved = m;
        }
        // The saved patient carries the group id that is stored under "group_id".
        assertEquals(String.valueOf(q.j().n("group_id")), saved.getGroupId());
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersion() throws Exception {
        login("13800000053");
        // Publishes version code 1 and clears earlier dialogs, so any alert seen later comes from
        // this home.
        StandInServer.get().publishVersion("1.0", 1, "/app-1.0.apk", "");
        ShadowAlertDialog.reset();
        openHome(null);
        // Waits until no calls are running on that client, so the version answer has arrived
        // before the dialogs are checked.
        MenuTestSupport.waitFor(() -> c.f.a.b_2.client().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();   // a loading dialog may show, no offer
        assertTrue(none == null || none instanceof android.app.ProgressDialog);
        // Home is destroyed before a second one opens, so the next check is made against a new
        // home.
        controller.pause().stop().destroy();

        StandInServer.get().publishVersion("1.1", 2, "/app-1.1.apk", "修复已知问题");
        openHome(null);
        MenuTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到1.1版本？", shadowOf(offer).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());
        // Puts the published version back to 1.0, so later tests that open home are not offered an
        // update.
        StandInServer.get().publishVersion("1.0", 1, "/app-1.0.apk", "");
    }

    @Test
    public void anOpenedPushIsHandedToHomeWhichJumpsByItsType() {
        login("13800000054");
        MyApplication app = MyApplication.getInstance();
        String page = ServerApi.BASE_URL + "/mobile/pushClient/pushMsgListt";

        // 10141002: the push url as a page
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"jumpType\":\"10141002\",\"url\":\"" + page + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = openHome(shadowOf(app).getNextStartedActivity());
        Intent h5 = nextStarted(activity);
        assertTrue(h5.getComponent().getClassName().endsWith(".H5Activity"));
        // The push url reaches the page screen under the "mUrl" extra.
        assertEquals(page, h5.getStringExtra("mUrl"));

        // 10141001 with target "3": home, on the personal tab
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"jumpType\":\"10141001\",\"url\":\"3\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The first home is destroyed, and a new one is built from the intent that the second push
        // started.
        controller.pause().stop().destroy();
        activity = openHome(shadowOf(app).getNextStartedActivity());
        // With target "3", home opens with the personal tab's label in the selected colour and
        // MeFragment showing.
        assertEquals(activity.getResources().getColor(R.color.text_color), colour(activity, R.id.tv_my));
        assertFalse(fragment(activity, MeFragment.class).isHidden());
    }

    @Test
    public void logoutClearsTheStoreAndOpensLogin() {
        login("13800000055");
        // The login has stored a non-empty JWT, so the blank value checked after logout shows the
        // logout cleared it.
        assertFalse(q.j().s("JWT").isEmpty());
        MainActivity activity = openHome(null);
        // Throws away whatever home started on opening, so the next intent read is the one that
        // logout starts.
        nextStarted(activity);

        // Logout is triggered by posting this EventBus message, not by a click.
        EventBus.getDefault().post(new MessageEvent("退出登录"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", q.j().s("JWT"));
        assertEquals("", q.j().s("USERINFO_USERID"));
        Intent login = nextStarted(activity);
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName().endsWith(".LoginActivity"));
        // Home finishes after it has opened the login screen.
        assertTrue(activity.isFinishing());
    }
}

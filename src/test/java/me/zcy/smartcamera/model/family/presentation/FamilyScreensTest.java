package me.zcy.smartcamera.model.family.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.BooleanSupplier;

import me.domain.smartcamera.domain.response.AddRequestBean;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.family.repository.FamilyRepositoryImpl;
import me.zcy.smartcamera.login.data.repository.LoginRepositoryImpl;
import me.zcy.smartcamera.model.family.presentation.adapter.PatientAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import zuo.biao.library.e.q;

/** Family members and patients, each run after a login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {

    /**
     * The counter is seeded from the clock modulo 4000, so phone numbers differ between runs; for
     * example, a seed of 237 gives 13800001237 and then 13800001238.
     */
    private static int phones = (int) (System.currentTimeMillis() % 4000);
    private String userId;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** a new user logs in by SMS code, as the login screen does; the session lands in the store */
    @Before
    public void login() {
        // Each test gets a new user, and userId is what serverMembers uses to check the server
        // state afterwards.
        userId = loginAs(newPhone());
    }

    private static String newPhone() {
        // The suffix is 1000 plus the counter, so a seed below 4000 gives a four-digit number from
        // 1000 to 4999.
        return "1380000" + (1000 + phones++);
    }

    private static String loginAs(String phone) {
        for (String key : new String[]{"USERINFO_PHONE", "USERINFO_USERID", "JWT"}) {
            q.j().D(key, "");                       // logged out (the header interceptor sends these)
        }
        LoginRepositoryImpl login = new LoginRepositoryImpl();
        login.checkSmsCode(phone).blockingFirst();
        login.login(phone, StandInServer.get().smsCode(phone), 1).blockingFirst();
        // Returns the id that the login just stored, not one taken from the response.
        return q.j().s("USERINFO_USERID");
    }

    private static List<FamliyBean.DataBean> serverMembers(String userId) {
        // Blocks for the first emission, so each assertion sees the server list as it stands at
        // that moment.
        return new FamilyRepositoryImpl().getFamilyMembers(userId, 1).blockingFirst();
    }

    private static void saveOnServer(String nickName, String phone) {
        AddRequestBean bean = new AddRequestBean();
        bean.setOwerId(q.j().s("USERINFO_USERID"));
        bean.setNickName(nickName);
        bean.setPhone(phone);
        // These fixed values are the ones the edit test expects to see prefilled: this birth date,
        // gender "0" shown as checkBox_2, and relation 2 shown as "母亲".
        bean.setBirth("1990-05-06");
        bean.setGender("0");
        bean.setRealtion(2);
        new FamilyRepositoryImpl().saveFamily(bean).blockingFirst();
    }

    /**
     * Polls for up to 10 seconds. Each round checks the condition before idling, so a condition
     * that is already true returns without running the looper.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Idling runs the callbacks that network responses posted to the main thread; without
            // it the screens would never update.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** ButterKnife's bindings drop a click until the main looper has run once since the last one */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<FamliyBean.DataBean> shown(Activity list) {
        // Reads the adapter's data rather than the drawn rows, so these checks do not depend on
        // layout; both the family and the patient screens are cast to PatientAdapter.
        return ((PatientAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    private static boolean shows(Activity list, String name) {
        for (FamliyBean.DataBean m : shown(list)) {
            // A prefix match, so "赵敏" also matches the renamed "赵敏敏".
            if (m.getNickName().startsWith(name)) return true;
        }
        return false;
    }

    private static int indexOf(Activity list, String name) {
        List<FamliyBean.DataBean> data = shown(list);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getNickName().startsWith(name)) return i;
        }
        // Returns -1 when the name is absent; row() would then find no view holder.
        return -1;
    }

    private static View row(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 1080x1920 before a row is looked up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the screen the route opened, built from its intent */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            // A route may start the screen from the application context rather than the activity,
            // so both started-activity queues are checked.
            if (next[0] == null) next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // The target is built from the captured intent, so its extras (such as "type") reach the
        // screen.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    private static FamliyActivity familyList() {
        FamliyActivity list = Robolectric.buildActivity(FamliyActivity.class).setup().get();
        // Waits for at least the user's own entry, so the first load has finished before the test
        // goes on.
        waitFor(() -> !shown(list).isEmpty());
        return list;
    }

    @Test
    public void listLoadsSearchesAndDeletesAfterConfirm() {
        saveOnServer("王芳", "13900000001");
        saveOnServer("李雷", "13900000002");
        FamliyActivity list = familyList();
        waitFor(() -> shown(list).size() == 3);     // self + two members

        TextView search = list.findViewById(R.id.et_search);
        search.setText("王芳");
        click(list.findViewById(R.id.btn_search));
        // Searching for one full name leaves one row.
        waitFor(() -> shown(list).size() == 1);
        assertTrue(shows(list, "王芳"));

        search.setText("");
        click(list.findViewById(R.id.btn_search));
        // An empty search brings back the full list of three.
        waitFor(() -> shown(list).size() == 3);

        // a long press asks first; cancel keeps the member, confirm deletes it on the server
        row(list, indexOf(list, "李雷")).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel must leave all three members on the server.
        assertEquals(3, serverMembers(userId).size());
        row(list, indexOf(list, "李雷")).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(list).size() == 2);
        assertFalse(shows(list, "李雷"));
        // Both the screen and the server drop to two after the delete is confirmed.
        assertEquals(2, serverMembers(userId).size());
    }

    /** a finger drags the list down from its top and lets go */
    private static void pullDown(Activity list) {
        // The touch goes down 5 px below the top of the refresh view, moves to 5 px above its
        // bottom within 10 ms, and lifts at 20 ms, all at the horizontal middle.
        View refresh = list.findViewById(R.id.srf);
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5f, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, refresh.getHeight() - 5f, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, refresh.getHeight() - 5f, 0));
    }

    @Test
    public void pullingTheListDownReloadsTheMembers() {
        FamliyActivity list = familyList();
        // Saved after the first load, so only a reload can show it.
        saveOnServer("孙丽", "13900000005");
        pullDown(list);
        waitFor(() -> shows(list, "孙丽"));
        saveOnServer("钱坤", "13900000006");
        pullDown(list);                             // the first refresh has ended: a second pull reloads too
        waitFor(() -> shows(list, "钱坤"));
        // Three rows: the user's own entry plus the two members saved here.
        assertEquals(3, shown(list).size());
    }

    @Test
    public void addMemberSavesAndTheListReloads() {
        FamliyActivity list = familyList();
        click(list.findViewById(R.id.famliyAdd));
        AddActivity add = opened(list, AddActivity.class);
        // The member form stays hidden until the phone look-up has been done or skipped.
        assertEquals(View.GONE, add.findViewById(R.id.linear1).getVisibility());

        // an unregistered phone: skip the look-up and fill in the member
        ((TextView) add.findViewById(R.id.et_phone)).setText("13911112222");
        click(add.findViewById(R.id.tv_yzm));
        waitFor(() -> add.findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE);
        click(add.findViewById(R.id.tv_skip));
        assertEquals(View.VISIBLE, add.findViewById(R.id.linear1).getVisibility());
        assertEquals("13911112222", ((TextView) add.findViewById(R.id.textView4)).getText().toString());

        // refused without a nickname: nothing reaches the server
        ((TextView) add.findViewById(R.id.textView5)).setText("2001-02-03");
        click(add.findViewById(R.id.textViewPost));
        assertTrue(ShadowToast.showedToast("请填写昵称"));
        // Only the user's own entry is on the server, so the refused post sent nothing.
        assertEquals(1, serverMembers(userId).size());

        ((TextView) add.findViewById(R.id.textView1)).setText("张伟");
        ((RadioButton) add.findViewById(R.id.checkBox_1)).setChecked(true);
        // Clicked without idling, so the app's handling of the response cannot run while the loop
        // below waits.
        add.findViewById(R.id.textViewPost).performClick();
        // another member of that name, listed after the new one, saved before the app hears back
        long end = System.currentTimeMillis() + 10000;
        // Polls the server, without running the looper, until the new member with this phone is
        // stored, or until 10 seconds pass.
        while (serverMembers(userId).stream().noneMatch(m -> "13911112222".equals(m.getPhone()))
                && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        saveOnServer("张伟", "13900000006");
        waitFor(() -> shows(list, "张伟"));          // reloaded on 新增成功
        FamliyBean.DataBean saved = null;
        for (FamliyBean.DataBean m : serverMembers(userId)) {
            // Keeps the first "张伟" in the server's order, which must be the one added through the
            // screen and not the one saved afterwards.
            if (saved == null && m.getNickName().startsWith("张伟")) saved = m;
        }
        assertNotNull(saved);
        assertEquals("13911112222", saved.getPhone());
        // checkBox_1 is stored as gender "1"; the seeded members use "0", shown as checkBox_2.
        assertEquals("1", saved.getGender());
        waitFor(add::isFinishing);                  // closed once the CRM id is saved with it
        // the other member of that name keeps its own name and phone
        assertTrue(serverMembers(userId).stream().anyMatch(m -> "张伟".equals(m.getNickName()) && "13900000006".equals(m.getPhone())));
    }

    @Test
    public void editMemberPrefillsAndSavesTheChange() {
        saveOnServer("赵敏", "13900000003");
        FamliyActivity list = familyList();
        waitFor(() -> shown(list).size() == 2);
        row(list, indexOf(list, "赵敏")).performClick();
        AddActivity edit = opened(list, AddActivity.class);
        // A tapped row opens AddActivity in edit mode, marked by this "type" extra.
        assertEquals("修改未认证成员", edit.getIntent().getStringExtra("type"));
        assertEquals("赵敏", ((TextView) edit.findViewById(R.id.textView1)).getText().toString());
        assertEquals("1990-05-06", ((TextView) edit.findViewById(R.id.textView5)).getText().toString());
        assertEquals("母亲", ((TextView) edit.findViewById(R.id.tv_reletion)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.checkBox_2)).isChecked());

        ((TextView) edit.findViewById(R.id.textView1)).setText("赵敏敏");
        click(edit.findViewById(R.id.textViewPost));
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shows(list, "赵敏敏"));
        // Still two entries, so the edit changed the member instead of adding one.
        assertEquals(2, serverMembers(userId).size());
    }

    @Test
    public void findsAnExistingUserByPhone() {
        String other = newPhone();
        // Registers the other phone as a user; login() then makes a new user of our own and
        // replaces userId.
        loginAs(other);
        login();                                    // back to a user of our own
        // The screen is built straight from an intent with the "type" extra, without going through
        // the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddActivity.class).putExtra("type", "新增成功");
        AddActivity add = Robolectric.buildActivity(AddActivity.class, intent).setup().get();
        ((TextView) add.findViewById(R.id.et_phone)).setText(other);
        click(add.findViewById(R.id.tv_yzm));
        waitFor(() -> add.findViewById(R.id.linear1).getVisibility() == View.VISIBLE);
        assertEquals(other, ((TextView) add.findViewById(R.id.textView4)).getText().toString());
        // For a registered phone the look-up fills the nickname itself and shows no skip button.
        assertFalse(((TextView) add.findViewById(R.id.textView1)).getText().toString().isEmpty());
        assertEquals(View.GONE, add.findViewById(R.id.tv_skip).getVisibility());
    }

    @Test
    public void patientsListLoadsAndAddIsRefusedUntilGroupsLoad() {
        saveOnServer("周杰", "13900000004");
        PatientActivity patients = Robolectric.buildActivity(PatientActivity.class).setup().get();
        // Two rows: the user's own entry plus 周杰.
        waitFor(() -> shown(patients).size() == 2);
        assertEquals("受检成员", ((TextView) patients.findViewById(R.id.textViewTitle)).getText().toString());

        // the stand-in gives this user no clinic group
        click(patients.findViewById(R.id.famliyAdd));
        assertEquals("未检测到诊所信息，请刷新重试！", ShadowToast.getTextOfLatestToast());
        // After the refusal nothing was started from the patient screen.
        assertNull(shadowOf(patients).getNextStartedActivity());
    }
}

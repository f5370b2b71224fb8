/*
 * Robolectric tests of MedicalSelectActivity, the detection menu, opened either from a plain
 * activity through Navigation.navigateMedicalMenu or from CheckRecordActivity for a result. Each
 * test logs in through MenuTestSupport.login. open then waits until the member name and both menu
 * items are bound, and pick taps an item's image and idles the main looper. Outcomes are read from
 * the bundle MenuTestSupport.navigated returns for a route, from an intent the activity started,
 * or from the result the menu sets. MyApplication holds the test id, remaining time and test type
 * for the whole process, which is why noTestRunning empties the test id after each test.
 */
package me.zcy.smartcamera.model.medical.presentation;

import static me.zcy.smartcamera.model.record.presentation.MenuTestSupport.addMember;
import static me.zcy.smartcamera.model.record.presentation.MenuTestSupport.login;
import static me.zcy.smartcamera.model.record.presentation.MenuTestSupport.navigated;
import static me.zcy.smartcamera.model.record.presentation.MenuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.model.record.presentation.CheckRecordActivity;
import me.zcy.smartcamera.model.timer.presentation.BvActivity;

/** The test menu (/medical/menu), each run from a login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MedicalSelectActivityTest {

    /**
     * Both permissions are granted before each test, so the flows below run with them present.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void noTestRunning() {
        // The test id lives on the one MyApplication instance; emptying it stops a test left
        // running here from changing the next test's path.
        MyApplication.getInstance().setTestId("");
    }

    /** as the home page's check button opens it (from the top screen); waits for the member and the detection menu */
    private static MedicalSelectActivity open(Intent intent) throws Exception {
        // A null intent means opening through the home route; otherwise the given intent is used,
        // such as the one the records page started for a result.
        if (intent == null) {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            Navigation.navigateMedicalMenu(0, null);
            Intent[] started = new Intent[1];
            // The route starts the activity asynchronously, so the next started intent is polled
            // for; the one-slot array carries the value out of the lambda.
            waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
            intent = started[0];
        }
        assertEquals(MedicalSelectActivity.class.getName(), intent.getComponent().getClassName());
        MedicalSelectActivity activity = Robolectric.buildActivity(MedicalSelectActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Ready means two menu items in the adapter, a bound holder at position 1 that pick can
        // tap, and a filled member name.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2
                && rv.findViewHolderForAdapterPosition(1) != null && !text(activity, R.id.tv_name).isEmpty());
        return activity;
    }

    private static PopupWindow popup() {
        // The member picker is a PopupWindow, taken here as the latest one the application shadow
        // recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** the stand-in's menu: 0 尿液检测 (timer), 1 BV检测 (guide, or the BV timer while a test runs) */
    private static void pick(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The click goes to the item's iv view, not the row; idling afterwards lets the posted
        // navigation or dialog happen before the checks.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMembersAndTheMenuAndAddsAMember() throws Exception {
        UserInfo info = login("13800000091");
        // A second member gives the picker two rows: the login's own member and this one.
        addMember(info, "小红", "0");
        MedicalSelectActivity activity = open(null);
        assertEquals(info.getFamily().getNickName().split("###")[0], text(activity, R.id.tv_name));

        activity.findViewById(R.id.ll_select_family).performClick();
        assertTrue(popup().isShowing());
        RecyclerView members = popup().getContentView().findViewById(R.id.rv);
        assertEquals(2, members.getAdapter().getItemCount());
        members.measure(0, 0);
        // The popup's list is laid out by hand so findViewHolderForAdapterPosition has holders to
        // return.
        members.layout(0, 0, 1000, 1000);
        members.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小红", text(activity, R.id.tv_name));

        activity.findViewById(R.id.iv_add).performClick();
        assertEquals("新增成功", navigated(activity, "/family/add").getString("type"));
    }

    @Test
    public void aTestItemStartsTheTimerTheGuideOrTheRunningTest() throws Exception {
        UserInfo info = login("13800000092");
        MedicalSelectActivity activity = open(null);

        pick(activity, 0);
        // Item 0 goes straight to the timer route with the item (detection code 0) and the current
        // member in its bundle.
        Bundle timer = navigated(activity, "/medical/time");
        assertEquals(0, ((MedicalBean) timer.getParcelable("item")).getDetection_code());
        assertEquals(info.getFamily().getId(), ((FamliyBean.DataBean) timer.getSerializable("familyBean")).getId());

        pick(activity, 1);
        // With no test running, item 1 opens the guide page with type 2.
        Bundle guide = navigated(activity, "/web/guide");
        assertEquals("操作指引", guide.getString("tittle"));
        assertEquals(2, guide.getInt("type"));

        // a test running: code 1 goes back to its timer
        MyApplication.getInstance().setRemainingTime("540000");
        pick(activity, 1);
        // This one is a direct activity start, not a route, so it is read from the activity's
        // shadow.
        Intent bv = shadowOf(activity).getNextStartedActivity();
        assertEquals(BvActivity.class.getName(), bv.getComponent().getClassName());
        assertEquals("540000", bv.getStringExtra("type_leixing"));

        // another test: 重新选择 ends the running one and starts the new one
        pick(activity, 0);
        // Picking item 0 while a test runs shows a dialog; textViewEnd is expected to empty
        // MyApplication.testType before the timer route is taken.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.textViewEnd).performClick();
        assertEquals("", MyApplication.getInstance().testType);
        navigated(activity, "/medical/time");
    }

    @Test
    public void calledFromTheRecordsPageItReturnsTheChoice() throws Exception {
        UserInfo info = login("13800000093");
        Navigation.navigateToRecordCheck();
        // The records page is built from the intent its route started and, once its filter label
        // shows 全部, its ll_item opens the menu.
        CheckRecordActivity records = Robolectric.buildActivity(CheckRecordActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> text(records, R.id.tv_right).equals("全部"));
        records.findViewById(R.id.ll_item).performClick();
        Intent[] request = new Intent[1];
        waitFor(() -> (request[0] = shadowOf(records).getNextStartedActivity()) != null);
        // 1111 is the request code the records page sends; the menu is expected to return it as
        // its result code.
        assertEquals(1111, shadowOf(records).getNextStartedActivityForResult().requestCode);

        MedicalSelectActivity menu = open(request[0]);
        // Opened for a result, item 1 does not navigate; the menu finishes and returns the chosen
        // item and member.
        pick(menu, 1);
        assertTrue(menu.isFinishing());
        assertEquals(1111, shadowOf(menu).getResultCode());
        Intent choice = shadowOf(menu).getResultIntent();
        assertEquals(1, ((MedicalBean) choice.getParcelableExtra("item")).getDetection_code());
        assertEquals(info.getFamily().getId(), ((FamliyBean.DataBean) choice.getSerializableExtra("familyBean")).getId());
    }
}

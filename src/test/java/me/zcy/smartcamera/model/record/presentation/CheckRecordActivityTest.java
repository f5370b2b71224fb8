/*
 * Robolectric tests of CheckRecordActivity. Records are seeded for the login's member through
 * MenuTestSupport.addRecords, and the page is opened through Navigation.navigateToRecordCheck.
 * open blocks until the adapter holds the expected number of records. The tests cover paging by a
 * pull-up on the refresh layout, filtering after the menu's result for request code 1111, and the
 * H5 routes that a record and the graph button take. The controller stays in a field so tearDown
 * can pause, stop and destroy a page the test left alive.
 */
package me.zcy.smartcamera.model.record.presentation;

import static me.zcy.smartcamera.model.record.presentation.MenuTestSupport.addRecords;
import static me.zcy.smartcamera.model.record.presentation.MenuTestSupport.login;
import static me.zcy.smartcamera.model.record.presentation.MenuTestSupport.navigated;
import static me.zcy.smartcamera.model.record.presentation.MenuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.RecordItem;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import stubs.server.StandInServer;

/** The check records (/record/check), each run from a login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckRecordActivityTest {

    /**
     * Set by open; it stays null when a test never opens the page, and tearDown checks for that.
     */
    private ActivityController<CheckRecordActivity> controller;

    @After
    public void tearDown() {
        // Only a page that is still alive is wound down; one already destroyed is left as is.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** as the home page's record button opens it; waits for the member's first page */
    private CheckRecordActivity open(int records) throws Exception {
        Navigation.navigateToRecordCheck();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckRecordActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CheckRecordActivity.class, intent).setup();
        CheckRecordActivity activity = controller.get();
        // records is the count expected on the first load; with 12 seeded, the first test waits
        // for a first page of 10.
        waitFor(() -> adapter(activity).getData().size() == records);
        return activity;
    }

    private static BaseQuickAdapter<?, ?> adapter(CheckRecordActivity activity) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
    }

    private static String text(CheckRecordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsOfTheMemberComePagedAndTheSecondPageIsAppended() throws Exception {
        UserInfo info = login("13800000081");
        // Twelve records with detection code 0: the first page shows 10, while the summary counts
        // all 12.
        addRecords(info.getFamily().getId(), 0, 12);

        CheckRecordActivity activity = open(10);
        assertEquals("共测12例，正常0例，异常0例", text(activity, R.id.tv_result));
        assertEquals("全部", text(activity, R.id.tv_right));

        // pulled up at the end of the list: the second page is appended
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Scrolling to row 9, the tenth and last loaded row, puts the list at its end before the
        // pull-up.
        rv.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = activity.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // The gesture starts 5 px above the bottom and moves to 5 px from the top, a drag up of
        // nearly the whole height, then lifts.
        float x = refresh.getWidth() / 2f, bottom = refresh.getHeight() - 5f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 5f, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5f, 0));
        // After the load the adapter holds 10 + 2 = 12, so the second page was appended, not
        // swapped in.
        waitFor(() -> adapter(activity).getData().size() == 12);
    }

    @Test
    public void choosingATestInTheMenuFiltersFromTheFirstPage() throws Exception {
        UserInfo info = login("13800000082");
        addRecords(info.getFamily().getId(), 0, 2);
        addRecords(info.getFamily().getId(), 1, 1);
        // Two records of code 0 and one of code 1 give 3 on the unfiltered first page.
        CheckRecordActivity activity = open(3);

        activity.findViewById(R.id.ll_item).performClick();
        Bundle menu = navigated(activity, "/medical/menu");
        assertEquals(1111, menu.getInt("requestCode"));
        // The menu receives the current member under dataBean; it is handed back below as
        // familyBean.
        FamliyBean.DataBean member = (FamliyBean.DataBean) menu.getSerializable("dataBean");
        assertEquals(info.getFamily().getId(), member.getId());

        // what the menu returns for request code 1111
        MedicalBean bv = new MedicalBean();
        bv.setDetection_code(1);
        bv.setTitle("BV检测");
        // Calling onActivityResult directly plays the menu's reply: filtering on code 1 leaves the
        // single BV record, so the count becomes 1 and the right label takes the title.
        activity.onActivityResult(1111, 1111, new Intent().putExtra("item", bv).putExtra("familyBean", member));
        waitFor(() -> "共测1例，正常0例，异常0例".equals(text(activity, R.id.tv_result)));
        assertEquals(1, adapter(activity).getData().size());
        assertEquals(1, ((RecordItem) adapter(activity).getData().get(0)).getDetection_code());
        assertEquals("BV检测", text(activity, R.id.tv_right));
    }

    @Test
    public void aRecordOpensItsResultPageAndTheGraphButtonTheTrend() throws Exception {
        UserInfo info = login("13800000083");
        String familyId = info.getFamily().getId();
        addRecords(familyId, 0, 1);
        CheckRecordActivity activity = open(1);
        // The record's own batch id is read back so the expected detail URL can be built from it.
        String batchid = ((RecordItem) adapter(activity).getData().get(0)).getBatchid();
        String server = StandInServer.get().url();

        RecyclerView rv = activity.findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        Bundle result = navigated(activity, "/web/h5");
        assertEquals("检测结果", result.getString("tittle"));
        String url = result.getString("mUrl");
        // The detail URL carries the batch id, user id, jwt and goodsCode=0; the value after _= is
        // not compared.
        assertTrue(url, url.startsWith(server + "/mobile/detection/detail?id=" + batchid + "&userId=" + info.getUserId()
                + "&jwt=" + info.getJwt() + "&goodsCode=0&_="));

        activity.findViewById(R.id.iv_open).performClick();
        Bundle graph = navigated(activity, "/web/h5");
        assertEquals("检测记录", graph.getString("tittle"));
        // The graph URL is compared whole: member id and the login phone, with no jwt and no
        // trailing parameter.
        assertEquals(server + "/mobile/detection/detectionGraph?familyid=" + familyId + "&loginname=13800000083",
                graph.getString("mUrl"));
    }
}

/*
 * Drives a list fragment through a presenter that serves two-row pages. It checks that a refresh
 * replaces the rows with page one and that each upward pull appends the next page, up to the
 * third. PagePresenter keeps the page number in a one-element query array: the refresh hook sets
 * it to 1, the load-more hook increments it, and the source builds rows from it, which convert
 * upper-cases. Between steps the test pumps the main looper through waitFor, so each asynchronous
 * load has landed before the asserts read the adapter.
 */
package me.domain.smartcamera.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import me.domain.smartcamera.base.list.contract.ApiListPresenter;
import me.domain.smartcamera.base.list.contract.ListContract;
import me.zcy.smartcamera.g.d.ButterKnifeFragment;

@RunWith(RobolectricTestRunner.class)
public class RefreshListFragmentTest {

    /** pages of two rows; the third page is the last */
    public static class PagePresenter extends ApiListPresenter<ListContract.ListView<String>, int[], String, String> {
        PagePresenter(ListContract.ListView<String> view) { super(view); }
        @Override protected int[] createQuery() { return new int[1]; }
        /**
         * Rows are named after the current page, so page 2 yields "p2a" and "p2b", which convert
         * turns into "P2A" and "P2B".
         */
        @Override protected Observable<List<String>> createSource(int[] q) { return Observable.just(Arrays.asList("p" + q[0] + "a", "p" + q[0] + "b")); }
        @Override protected String convert(String s) { return s.toUpperCase(); }
        /**
         * Reads the inherited query rather than the rows. Once the second load-more has raised it
         * to 3, the page just loaded counts as the last.
         */
        @Override protected boolean isLastPage(List<String> models) { return query[0] >= 3; }
        @Override protected void onRefreshStart(int[] q) { q[0] = 1; }
        @Override protected void onLoadMoreStart(int[] q) { q[0]++; }
    }

    public static class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {
        Adapter() { super(android.R.layout.simple_list_item_1); }
        @Override protected void convert(BaseViewHolder helper, String item) { helper.setText(android.R.id.text1, item); }
    }

    public static class PageFragment extends ButterKnifeFragment<PagePresenter, Adapter, String> {
        @Override protected Adapter createAdapter() { return new Adapter(); }
    }

    private void waitFor(PageFragment f, int rows) throws InterruptedException {
        // Loops until the adapter holds the expected row count and no refresh or load is running,
        // for at most 500 rounds of about 10 ms. On timeout it returns quietly and leaves the
        // following assert to fail.
        for (int i = 0; i < 500 && (f.adapter.getData().size() != rows || f.isRefreshingOrLoading()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Synthesises a drag from y=600 up to y=100 within 100 ms on the refresh layout. This is the
     * pull-up gesture that asks for the next page.
     */
    private void pullUp(PageFragment f) {
        long t = SystemClock.uptimeMillis();
        f.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        f.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        f.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void refreshReplacesAndPullUpAppendsTheNextPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment f = new PageFragment();
        // The presenter takes the fragment as its view and is handed over before the fragment is
        // attached.
        f.setPresenter(new PagePresenter(f));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();

        // scrollToTop starts the first refresh here, as the wait for page one's two rows shows.
        f.scrollToTop();
        waitFor(f, 2);
        assertEquals(Arrays.asList("P1A", "P1B"), f.adapter.getData());

        pullUp(f);
        waitFor(f, 4);
        assertEquals(Arrays.asList("P1A", "P1B", "P2A", "P2B"), f.adapter.getData());

        pullUp(f);
        waitFor(f, 6);
        // The query reached 3 with the third page, so isLastPage held and this pull must add no
        // rows.
        pullUp(f); // the third page was the last: no more loads
        waitFor(f, 6);
        assertEquals(6, f.adapter.getData().size());

        // A refresh resets the query to 1, so all six rows are replaced by page one's two.
        f.scrollToTop();
        waitFor(f, 2);
        assertEquals(Arrays.asList("P1A", "P1B"), f.adapter.getData());
    }
}

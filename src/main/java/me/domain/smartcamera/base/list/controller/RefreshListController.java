/*
 * Connects a CustomRefreshLayout, a RecyclerView and a BaseQuickAdapter to an ApiListPresenter.
 * After init, pull-to-refresh and load-more gestures call presenter.refresh and loadMore. The
 * results come back through setItems, appendItems or the error methods, which update the adapter
 * and close the layout's indicators. An optional empty view is stored first and attached to the
 * adapter only when a result is empty or a load fails. A scrollToTop made with no refresh layout
 * is remembered and replayed by applyPendingScroll.
 */
package me.domain.smartcamera.base.list.controller;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import me.domain.smartcamera.base.list.contract.ApiListPresenter;
import me.domain.smartcamera.mvpbase.widgets.recycleview.WrapContentLinearLayoutManager;
import me.domain.smartcamera.mvpbase.widgets.refresh.CustomRefreshLayout;

public class RefreshListController<Presenter extends ApiListPresenter, Adapter extends BaseQuickAdapter<Item, ?>, Item> {
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Adapter adapter;
    private Presenter presenter;

    private View emptyView;

    /**
     * Set only when scrollToTop runs while refreshLayout is null.
     */
    private boolean pendingScrollToTop = false;

    public RefreshListController(CustomRefreshLayout refreshLayout, RecyclerView recyclerView, Adapter adapter, Presenter presenter) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.presenter = presenter;
    }

    public void init(Context context) {
        // The listener lambdas ignore the layout argument and only call the presenter.
        refreshLayout.setOnLoadMoreListener((t) -> onLoadMore(t));

        refreshLayout.setOnRefreshListener((t) -> onRefresh(t));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Attaches the adapter to the list; adapter settings such as stable ids have to be made
        // before this.
        adapter.bindToRecyclerView(recyclerView);
    }



    public void setCustomEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Builds a full-size, centred TextView and only stores it; setItems, appendItems or
     * onLoadError show it later.
     */
    public void setEmptyView(String text, View.OnClickListener clickListener, int textColor) {
        TextView tv = new TextView(recyclerView.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        // A colour of 0 keeps the TextView's default size and colour; any other value also sets
        // 14sp text.
        if (textColor != 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(textColor);
        }
        tv.setText(text);
        tv.setClickable(true);
        tv.setOnClickListener(clickListener);
        setCustomEmptyView(tv);
    }

    public void setEmptyViewWithHeight(String text, View.OnClickListener clickListener, int textColor) {
        TextView tv = new TextView(recyclerView.getContext());
        // A third of the screen height: for example, a 1920 px screen gives a 640 px tall empty
        // view.
        int height = ScreenUtils.getScreenHeight() / 3;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        if (textColor != 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(textColor);
        }
        tv.setText(text);
        tv.setClickable(true);
        tv.setOnClickListener(clickListener);
        setCustomEmptyView(tv);
    }

    public void applyPendingScroll() {
        if (pendingScrollToTop) {
            // The flag is cleared before scrolling so the pending request runs only once.
            pendingScrollToTop = false;

            scrollToTop();
        }
    }

    public void onLoadError(Throwable throwable) {
        // A delay of 0 closes the load-more footer at once.
        refreshLayout.finishLoadMore(0);

        if (emptyView != null) {
            adapter.setEmptyView(emptyView);
        }
    }

    public void onRefreshError(Throwable throwable) {
        // Marks the refresh as failed and sets no-more-data, so load-more stays off until a later
        // successful setItems resets the flag from isLastPage.
        refreshLayout.finishRefresh(0, false, true);
    }

    public void scrollToTop() {
        if (refreshLayout == null) {
            //这时候可能View还没有onCreateView
            pendingScrollToTop = true;
        } else {
            // autoRefresh(0) starts a refresh at once, which calls onRefresh and so
            // presenter.refresh; scrolling to the top therefore also reloads the list.
            recyclerView.smoothScrollToPosition(0);

            refreshLayout.autoRefresh(0);
        }
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh(0);
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    public void setItems(List<Item> items, boolean isLastPage) {
        // replaceData drops the old items; items must not be null, because its size is read below.
        adapter.replaceData(items);

        // No more data once the last page has come.
        refreshLayout.finishRefresh(0, true, isLastPage);

        // An empty first page attaches the empty view in place of the list.
        if (items.size() == 0 && emptyView != null) {
            adapter.setEmptyView(emptyView);
        }
    }

    public void appendItems(List<Item> items, boolean isLastPage) {
        // Only this batch is checked, so an empty load-more page also attaches the empty view.
        if (emptyView != null && items.size() == 0) {
            adapter.setEmptyView(emptyView);
        }

        adapter.addData(items);

        // notifyDataSetChanged rebinds every row after addData, not just the appended ones.
        adapter.notifyDataSetChanged();

        // Same flag rule as setItems: isLastPage.
        refreshLayout.finishLoadMore(0, true, isLastPage);
    }

    /**
     * 加载数据
     * @param listener
     */
    private void onRefresh(RefreshLayout listener) {
        presenter.refresh();
    }

    /**
     * 加载更多
     * @param listener
     */
    private void onLoadMore(RefreshLayout listener) {
        presenter.loadMore();
    }


    public boolean isRefreshingOrLoading() {
        return refreshLayout.isRefreshing() || refreshLayout.isLoading();
    }

    public void setPresenter(Presenter presenter) {
        // Later refresh and load-more gestures are sent to this presenter.
        this.presenter = presenter;
    }
}

/*
 * Base fragment for a pull-to-refresh list backed by an ApiListPresenter. onCreateView inflates
 * the layout, builds the adapter through subclass hooks, and hands the views, adapter and
 * presenter to a RefreshListController, which then handles gestures and list updates. The ListView
 * callbacks made by the presenter are forwarded to that controller and are ignored until it
 * exists. Set the presenter before onCreateView; a later setPresenter is passed on to the
 * controller.
 */
package me.domain.smartcamera.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import me.domain.smartcamera.R;
import me.domain.smartcamera.base.list.contract.ApiListPresenter;
import me.domain.smartcamera.base.list.contract.ListContract;
import me.domain.smartcamera.base.list.controller.RefreshListController;
import me.domain.smartcamera.mvpbase.widgets.refresh.CustomRefreshLayout;

public abstract class RefreshListFragment<Presenter extends ApiListPresenter, Adapter extends BaseQuickAdapter<Item, ?>, Item> extends PresenterHolder<Presenter> implements ListContract.ListView<Item> {
    protected CustomRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    protected Adapter adapter;

    protected RefreshListController<Presenter, Adapter, Item> controller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout from getLayoutId must contain views with the ids refresh_layout and
        // recycle_view; a missing one leaves its field null.
        View root = inflater.inflate(getLayoutId(), container, false);

        refreshLayout = root.findViewById(R.id.refresh_layout);

        recyclerView = root.findViewById(R.id.recycle_view);

        initBeforeAdapter();

        adapter = createAdapter();

        // RecyclerView only allows setHasStableIds before the adapter has observers, so this call
        // must come before controller.init, which binds the adapter to the RecyclerView.
        adapter.setHasStableIds(true);

        //创建控制器
        controller = new RefreshListController<>(refreshLayout, recyclerView, adapter, presenter);

        // init registers the refresh and load-more listeners, so gestures reach the presenter only
        // from this point on.
        controller.init(this.getActivity());

        initExtraViews(root);

        initListener();

        // Replays a scrollToTop that was requested while the refresh layout was missing.
        controller.applyPendingScroll();

        // The superclass result is discarded; root is the view this fragment returns.
        super.onCreateView(inflater, container, savedInstanceState);

        return root;
    }

    @Override
    public boolean isRefreshingOrLoading() {
        // Has no null check, so it is only valid after onCreateView has built the controller.
        return controller.isRefreshingOrLoading();
    }

    @Override
    public void scrollToTop() {
        if (controller != null) {
            controller.scrollToTop();
        }
    }

    @Override
    public void onRefreshError(Throwable throwable) {
        if (controller != null) {
            controller.onRefreshError(throwable);
        }
    }

    @Override
    public void setItems(List<Item> items, boolean isLastPage) {
        if (controller != null) {
            controller.setItems(items, isLastPage);
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        super.setPresenter(presenter);

        if (controller != null) {
            controller.setPresenter(presenter);
        }
    }

    @Override
    public void finishRefresh() {
        if (controller != null) {
            controller.finishRefresh();
        }
    }

    @Override
    public void onLoadMoreError(Throwable throwable) {
        if (controller != null) {
            controller.onLoadError(throwable);
        }
    }

    @Override
    public void appendItems(List<Item> items, boolean isLastPage) {
        if (controller != null) {
            controller.appendItems(items, isLastPage);
        }
    }

    @Override
    public void finishLoadMore() {
        if (controller != null) {
            controller.finishLoadMore();
        }
    }

    /**
     * 回到首页
     */
    public void backToTop() {
        if (recyclerView != null && refreshLayout != null) {
            recyclerView.scrollToPosition(0);

            // Closes any load-more footer that is still showing after the jump to the first item.
            finishLoadMore();
        }
    }

    protected int getLayoutId() {
        return R.layout.layout_refresh_list;
    }

    /**
     * 初始化额外的View
     *
     * @param root
     */
    protected void initExtraViews(View root) {

    }

    /**
     * 在初始化Adapter之前调用
     */
    protected void initBeforeAdapter() {

    }

    protected void initListener() {

    }

    /**
     * Called once per onCreateView, after initBeforeAdapter, so that hook can prepare any state
     * the adapter needs.
     */
    protected abstract Adapter createAdapter();

    public void setRefreshAndLoadMoreEnabled(boolean enabled) {
        // Needs the view to exist. The three switches always change together, so refresh cannot
        // stay on while load-more is off.
        refreshLayout.setEnableAutoLoadMore(enabled);
        refreshLayout.setEnableLoadMore(enabled);
        refreshLayout.setEnableRefresh(enabled);
    }


}

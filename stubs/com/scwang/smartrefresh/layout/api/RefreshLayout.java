// Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout: the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean isRefreshing();

    boolean isLoading();

    RefreshLayout setEnableNestedScroll(boolean enabled);
}

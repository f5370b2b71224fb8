// Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (obfuscated d.e_2):
// S = onRefresh, e = onLoadMore.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface e_2 {

    void S(RefreshLayout refreshLayout);

    void e(RefreshLayout refreshLayout);
}

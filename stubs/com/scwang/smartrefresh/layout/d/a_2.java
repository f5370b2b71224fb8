// Stand-in for SmartRefreshLayout 1.x's coordinator-layout listener (obfuscated d.a_2):
// a(enableRefresh, enableLoadMore) as AppBarHelper calls it.
package com.scwang.smartrefresh.layout.d;

public interface a_2 {

    void a(boolean enableRefresh, boolean enableLoadMore);
}

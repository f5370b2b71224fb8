// Stand-in for SmartRefreshLayout 1.x's refresh kernel (obfuscated b.i_2): g() gives the layout
// it drives (AppBarHelper).
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface i_2 {

    RefreshLayout g();
}

// Stand-in for SmartRefreshLayout 1.x's refresh state (obfuscated c.b_2), the states the stand-in
// layout has.
package com.scwang.smartrefresh.layout.c;

public enum b_2 {
    None, Refreshing, Loading
}

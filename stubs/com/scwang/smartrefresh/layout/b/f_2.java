// Stand-in for SmartRefreshLayout 1.x's refresh header type (obfuscated b.f_2, as the project's
// listener files name the header). The stand-in layout draws no header: a type only.
package com.scwang.smartrefresh.layout.b;

public interface f_2 {
}

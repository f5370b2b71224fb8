// Stand-in for SmartRefreshLayout 1.x's refresh footer type (obfuscated b.g_2, as the project's
// listener files name the footer). The stand-in layout draws no footer: a type only.
package com.scwang.smartrefresh.layout.b;

public interface g_2 {
}

// Stand-in for ZBLibrary's OnBottomDragListener (obfuscated c.h_2): asked to finish a page.
package zuo.biao.library.c;

public interface h_2 {

    void t0(boolean rightToLeft);
}

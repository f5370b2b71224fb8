// Stand-in for ZBLibrary's screen helper (obfuscated e.o): c(Context) = screen width in pixels.
package zuo.biao.library.e;

import android.content.Context;

public class o {

    public static int c(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

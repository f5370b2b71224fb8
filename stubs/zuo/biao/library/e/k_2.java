// Stand-in for ZBLibrary's Log helper (obfuscated e.k_2): writes to android.util.Log.
package zuo.biao.library.e;

import android.util.Log;

public class k_2 {

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

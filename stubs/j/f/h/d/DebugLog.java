// Stand-in for an unnamed debug logger (j.f.h.d.DebugLog, also seen obfuscated as j.f.h.d.f):
// writes to android.util.Log.
package j.f.h.d;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void a(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void f(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}

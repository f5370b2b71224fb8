// Stand-in for an unpublished debug logger (common.util.log.debug.DebugLog; the print dialog
// also imported it as library.web.util.log.DebugLog): writes to android.util.Log.
package common.util.log.debug;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

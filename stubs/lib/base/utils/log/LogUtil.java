// Stand-in for the unpublished lib.base LogUtil: print(String) writes a debug log line.
package lib.base.utils.log;

import android.util.Log;

public class LogUtil {

    public static void print(String msg) {
        Log.d("LogUtil", msg);
    }
}

/*
 * Wraps android.util.Log so SDK messages appear only after setDebug(true); the flag is one static
 * shared by all callers.
 */
package com.melbebex.www.jcprintersdk.barcode;

import android.util.Log;

/**
 * SDK日志，setDebug(true) 后输出
 */
public class Log2 {
    public static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // log writes at error level, unlike debug and info.
            Log.e(tag, msg);
        }
    }
}

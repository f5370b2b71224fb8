/*
 * Logs the outcome messages of a configuration run on the looper it is given.
 */
package com.melbebex.www.jcprintersdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 配网线程的结果消息（-1 超时，5 耗时毫秒数）在主线程收到并记录
 */
public class MainThreadHandler2 extends Handler {

    public static final String TAG = "SimpleConfig";

    public MainThreadHandler2(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only -1 and 5 are handled, and messages with any other what are ignored.
        if (msg.what == -1) {
            Log.w(TAG, "config timeout");
        } else if (msg.what == 5) {
            Log.i(TAG, "config finished, elapsed " + msg.obj + "ms");
        }
    }
}

// Stand-in for com.dothantech.common.ActivityMonitor of the Dothan LPAPI (not served): after an
// activity start/resume/pause/stop it finds out, a moment later, whether the app is in front.
package com.dothantech.common;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.AppUtils;

public class ActivityMonitor {

    /* 最近一次检查时应用是否在前台 */
    public static volatile boolean foreground;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable update = new Runnable() {
        @Override
        public void run() {
            foreground = AppUtils.isAppForeground();
        }
    };

    /* delayMillis 毫秒后检查一次；之前排着的检查作废 */
    public static void scheduleUpdate(long delayMillis) {
        handler.removeCallbacks(update);
        handler.postDelayed(update, delayMillis);
    }
}

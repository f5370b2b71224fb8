package com.melbebex.www.jcprintersdk;

import com.dothantech.common.CommonUtils;

public final class StatusPollingTask implements Runnable {
    // Runs again one second later on the main thread
    @Override
    public final void run() {
        CommonUtils.delay(100L);
        // Reposts itself, so it keeps repeating until it is removed from the main handler.
        MainThreadHandler.getMainHandler().postDelayed(this, 1000L);
    }
}

/*
 * Thread that sets up its own Looper, shows the payload text through ToastHelper, then stays in
 * the message loop.
 */
package com.melbebex.www.jcprintersdk;

import android.os.Looper;

/**
 * 在自带Looper的线程中调用ToastHelper.makeToast。
 */
public final class LooperThread extends Thread {

    public String payload;

    public LooperThread(String payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        Looper.prepare();
        ToastHelper.makeToast(payload);
        // Blocks until the looper quits.
        Looper.loop();
    }
}

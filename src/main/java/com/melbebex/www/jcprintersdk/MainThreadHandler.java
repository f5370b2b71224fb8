/*
 * Lazily creates one Handler on the main looper and shares it; the method is synchronized so
 * concurrent first calls create only one.
 */
package com.melbebex.www.jcprintersdk;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadHandler {
    public static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}

// Stand-in for the Dothan LPAPI helper com.dothantech.common.AppContext (not served): the
// application context, Bluetooth checks and the app's foreground state the printer driver reads.
// Foreground = one of the activities seen starting since updateState began watching this
// application is still started (Visible until one of them stops with none left).
package com.dothantech.common;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppContext {

    public enum Visibility {
        Visible,
        Invisible
    }

    public static volatile Visibility visibility = Visibility.Visible;

    /* 前后台变化时各收到一条消息的 Handler */
    public static final CopyOnWriteArrayList<Handler> stateHandlers = new CopyOnWriteArrayList<>();

    private static Application watched;
    private static final Set<Activity> started = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /* 当前进程的 Application（ActivityThread.currentApplication） */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isBleSupported() {
        return Build.VERSION.SDK_INT >= 18 && BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /* 开始跟踪 Activity 的启动/停止，前后台由此得出 */
    public static synchronized void updateState() {
        Context context = getContext();
        if (watched == context || !(context instanceof Application)) {
            return;
        }
        watched = (Application) context;
        started.clear();
        visibility = Visibility.Visible;
        watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                started.add(activity);
                setVisibility(Visibility.Visible);
            }

            public void onActivityStopped(Activity activity) {
                // an activity started before the watch began is not counted either way
                if (started.remove(activity) && started.isEmpty()) {
                    setVisibility(Visibility.Invisible);
                }
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void setVisibility(Visibility value) {
        if (visibility != value) {
            visibility = value;
            for (Handler handler : stateHandlers) {
                handler.sendEmptyMessage(0);
            }
        }
    }
}

/*
 * Turns activity visibility changes into ActivityMonitor.scheduleUpdate calls with the argument
 * 100 and does no other work itself. The start, resume, pause and stop callbacks each make the
 * same call, so a quick series of transitions asks for one update per transition.
 */
package com.melbebex.www.jcprintersdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import com.dothantech.common.ActivityMonitor;

/**
 * Forwards activity start, resume, pause and stop events to {@link ActivityMonitor}.
 */
public final class DelayLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Created, save-state and destroyed events schedule nothing.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ActivityMonitor.scheduleUpdate(100L);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        ActivityMonitor.scheduleUpdate(100L);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        ActivityMonitor.scheduleUpdate(100L);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        ActivityMonitor.scheduleUpdate(100L);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}

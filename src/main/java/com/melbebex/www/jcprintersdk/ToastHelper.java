package com.melbebex.www.jcprintersdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Keeps at most one long toast on screen at a time. makeToast finds a context (the view context,
 * else ResourceUtils) and passes the toast to showToast. Under the class lock, showToast cancels
 * the current toast, records the new one, centres its text, shows it and schedules a ToastChecker.
 * The checker polls the toast's view and clears currentToast once the toast has been dismissed,
 * replaced or watched too long. cancelToast clears it and cancels on the main thread.
 */
@SuppressLint("ShowToast")
public class ToastHelper {

    public static final Logger LOG = Logger.getLogger("DzCommon");

    public static Object pendingToken;
    public static Toast currentToast = null;

    public static Toast makeToast(CharSequence text) {
        Context context = com.dothantech.view.ViewContext.getContext();
        if(context == null) {
            context = ResourceUtils.getContext();
        }
        if(context == null)
            return null;
        return showToast(Toast.makeText(context, text, Toast.LENGTH_LONG), null);
    }

    public static Toast showToast(final Toast toast, Object token) {
        if(toast == null)
            return null;

        synchronized (ToastHelper.class) {
            cancelToast(null);

            currentToast = toast;
            View content = toast.getView();
            TextView textView = ViewFinder.findView(content, TextView.class);
            if(textView != null) {
                textView.setGravity(Gravity.CENTER);
            }
            // Threads with no Looper post the show to the main handler; a thread with a Looper
            // shows the toast directly.
            if(Looper.myLooper() == null) {
                MainThreadHandler.getMainHandler().post(new Runnable() {
                    public void run() {
                        toast.show();
                    }
                });
            } else {
                toast.show();
            }
            MainThreadHandler.getMainHandler().postDelayed(new ToastChecker(toast), 1000L);
        }
        return toast;
    }

    public static boolean cancelToast(Object obj) {
        final Toast toast;
        synchronized (ToastHelper.class) {
            if (currentToast == null)
                return false;
            toast = currentToast;
            currentToast = null;
        }
        // The lock is released before cancelling, and the cancel runs on the main thread, posted
        // there when called from elsewhere.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            toast.cancel();
        } else {
            MainThreadHandler.getMainHandler().post(new Runnable() {
                public void run() {
                    toast.cancel();
                }
            });
        }
        return true;
    }

    public static final class ToastChecker implements Runnable {

        public boolean wasShown;
        public int checkCount;
        public Toast toast;

        public ToastChecker(Toast toast) {
            this.wasShown = false;
            this.checkCount = 0;
            this.toast = toast;
        }

        public final void run() {
            synchronized (ToastHelper.class) {
                // A toast replaced by a newer one, or one without a view, is cancelled and polling
                // stops.
                if (this.toast != ToastHelper.currentToast || this.toast.getView() == null) {
                    this.toast.cancel();
                    return;
                }

                boolean isShown = this.toast.getView().isShown();
                ++ this.checkCount;
                // Counting from the first check at 1 s, polls every 200 ms reach the 51st check at
                // about 11 s and give up.
                if (this.checkCount > 50) {
                    this.toast.cancel();
                    ToastHelper.currentToast = null;
                    ToastHelper.pendingToken = null;
                    ToastHelper.LOG.warn("Toast checking timeout.");
                } else if (this.wasShown && !isShown) {
                    ToastHelper.currentToast = null;
                    ToastHelper.pendingToken = null;
                    ToastHelper.LOG.debug("Toast dismissed.");
                } else {
                    this.wasShown = isShown;
                    MainThreadHandler.getMainHandler().postDelayed(this, 200L);
                }
            }
        }
    }
}

/*
 * Turns the main thread into an RxJava Scheduler. execute posts each Runnable to a Handler on the
 * main Looper. getScheduler lazily builds one shared instance and returns a Scheduler that wraps
 * it, so work observed on that Scheduler runs on the UI thread.
 */
package me.zcy.smartcamera.tools;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler;
    private static MainThreadExecutor instance = null;
    private final Scheduler scheduler;

    private MainThreadExecutor() {
        handler = new Handler(Looper.getMainLooper());
        scheduler = Schedulers.from(this);
    }

    public static synchronized Scheduler getScheduler() {
        if (instance == null) {
            instance = new MainThreadExecutor();
        }
        return instance.scheduler;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        handler.post(command);
    }
}

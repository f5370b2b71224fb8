package me.zcy.smartcamera.tools;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import f.a.e1.b_2;
import f.a.j0;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler;
    private static MainThreadExecutor instance = null;
    private final j0 scheduler;

    private MainThreadExecutor() {
        // Binds to the looper of whichever thread first calls getScheduler. On a thread without a
        // looper, myLooper() returns null.
        handler = new Handler(Looper.myLooper());
        scheduler = b_2.b(this);
    }

    public static synchronized j0 getScheduler() {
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

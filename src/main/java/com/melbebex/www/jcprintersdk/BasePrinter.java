/*
 * Every posting helper goes through threadHandler and does nothing while it is null, that is
 * before run() sets it or after onStop() clears it. Those helpers that return a value then report
 * false. lock guards the writes and locked reads of threadHandler, so isInitialized() and quit()
 * see a consistent value from any thread. Subclasses supply handleMessage, the packet and channel
 * callbacks and closeConnection, and may extend onStart and onStop.
 */
package com.melbebex.www.jcprintersdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 打印机驱动的工作线程：run() 在自己的 Looper 上处理消息（handleMessage），
 * 线程准备好后调用 onStart() 并放开等在 lock 上的线程；quit() 让 Looper 处理完已到期的消息后退出，
 * 退出后调用 onStop()。
 */
public abstract class BasePrinter implements Runnable, Handler.Callback {

    /** 线程启动的信号，也用作驱动内部状态的同步锁 */
    public final CountingSemaphore lock = new CountingSemaphore();
    /** 工作线程的 Handler，线程没在运行时为 null */
    public Handler threadHandler;

    @Override
    public void run() {
        Looper.prepare();
        // The handler is bound to this thread's Looper, so every message and posted Runnable runs
        // on the worker thread.
        synchronized (lock) {
            threadHandler = new Handler(Looper.myLooper(), this);
        }
        try {
            // signal() sits in finally so a thread waiting on lock is released even if onStart()
            // throws; the exception then leaves run() before Looper.loop() starts.
            onStart();
        } finally {
            lock.signal();
        }
        Looper.loop();
        // Runs only after the loop ends through quit(). Clearing threadHandler here makes later
        // sendMessage and postDelayed calls return false.
        onStop();
    }

    /* reader 是不是当前连接的输入通道（旧连接的通道不再报告） */
    public abstract boolean isCurrentChannel(PacketReader reader);

    /* 当前通道收到的一个包 */
    public abstract void onPacketReceived(Packet packet);

    /* 关闭当前连接并报告断开 */
    public abstract void closeConnection();

    /* 在工作线程上、处理第一个消息之前调用 */
    public void onStart() {
    }

    /* 工作线程退出时（或没启动成功时）调用 */
    public void onStop() {
        synchronized (lock) {
            threadHandler = null;
        }
    }

    public boolean isInitialized() {
        synchronized (lock) {
            return threadHandler != null;
        }
    }

    public void quit() {
        Handler handler;
        // The handler is copied under lock and used outside it, so quit() can be called from any
        // thread. It does nothing if the worker never started or has already stopped.
        synchronized (lock) {
            handler = threadHandler;
        }
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
    }

    public final boolean sendMessage(int what) {
        return sendMessage(what, 0, null);
    }

    public final boolean sendMessage(int what, int arg1) {
        return sendMessage(what, arg1, null);
    }

    public final boolean sendMessage(int what, Object obj) {
        return sendMessage(what, 0, obj);
    }

    public final boolean sendMessage(int what, int arg1, Object obj) {
        // The field is read once into a local, so a concurrent onStop() cannot null it between the
        // check and the send.
        Handler handler = threadHandler;
        // arg2 of the message is always 0.
        return handler != null && handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
    }

    public final boolean sendMessage(Message message) {
        Handler handler = threadHandler;
        return handler != null && message != null && handler.sendMessage(message);
    }

    public final boolean postDelayed(Runnable action, long delayMillis) {
        Handler handler = threadHandler;
        return handler != null && handler.postDelayed(action, delayMillis);
    }

    public final void removeCallbacks(Runnable action) {
        Handler handler = threadHandler;
        if (handler != null) {
            handler.removeCallbacks(action);
        }
    }

    /* 丢掉还没处理的消息和任务 */
    public final void clearMessages() {
        Handler handler = threadHandler;
        if (handler != null) {
            // A null token removes every pending callback and message of this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }
}

/*
 * Wraps Android's CountDownTimer and forwards each tick and the finish to an optional listener.
 * The listener is read on every callback, so it can be set or replaced at any time. While it is
 * null, events are ignored.
 */
package me.zcy.smartcamera.timer;

import android.os.CountDownTimer;

/**
 * 倒计时（如验证码重发的锁定时间），通过 CountdownListener 回调
 */
public class CountdownTimer {

    private final CountDownTimer timer;
    private CountdownListener listener;

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 回调间隔（毫秒）
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        // The inner timer is created once, so the duration and interval stay fixed for the life of
        // this object.
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onCountdownTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            }
        };
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * 开始（或重新开始）倒计时
     */
    public void start() {
        timer.start();
    }

    public void cancel() {
        // Stops any further ticks and the finish callback.
        timer.cancel();
    }
}

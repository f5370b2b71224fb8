package me.zcy.smartcamera.timer;

/**
 * 倒计时回调
 */
public interface CountdownListener {

    /**
     * 每个间隔回调一次
     * @param millisUntilFinished 剩余毫秒数
     */
    void onCountdownTick(long millisUntilFinished);

    /**
     * 倒计时结束
     */
    void onCountdownFinished();
}

/*
 * Shows a whole-second countdown as the button's text, formatted through the count_skip string
 * resource. startCountdown cancels any timer it holds, builds a one-second-interval timer and
 * returns it without starting it, so the text changes only after the caller calls start() on the
 * result.
 */
package me.zcy.smartcamera.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.StringUtils;

import me.zcy.smartcamera.R;

public class CountSkipTimerButton extends AppCompatButton {

    private CountDownTimer countDownTimer;

    /**
     * Countdown length in milliseconds. startCountdown replaces it only with values of at least
     * 1000, so startCountdown(500) reuses 3000 or the last accepted length.
     */
    private long duration = 3000;

    public CountSkipTimerButton(Context context) {
        super(context);
    }

    public CountSkipTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public CountDownTimer startDefaultCountdown() {
        return startCountdown(duration);
    }

    public CountDownTimer startCountdown(long countDownMilliseconds) {
        if (countDownMilliseconds >= 1000) {
            duration = countDownMilliseconds;
        }
        cancelCountdown();
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds left are truncated, so 2500 ms remaining shows 2.
                CountSkipTimerButton.this
                        .setText(StringUtils.getString(R.string.count_skip, (millisUntilFinished / 1000)));
            }
            @Override
            public void onFinish() {}

        };
        return countDownTimer;
    }

    public void cancelCountdown() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.cancel();
        countDownTimer = null;
    }
}

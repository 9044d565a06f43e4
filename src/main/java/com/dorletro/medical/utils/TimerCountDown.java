package com.dorletro.medical.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * @Description 按钮倒计时，计时期间禁用按钮
 */

public class TimerCountDown extends CountDownTimer {

    private TextView changeView = null;
    private String viewStr = "";

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */

    public TimerCountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (changeView != null) {
            // The view is disabled again on every tick, so it stays disabled until onFinish.
            changeView.setEnabled(false);
            // Integer division truncates. For example, 59,999 ms left shows "59秒", and the last
            // tick can show "0秒".
            changeView.setText(String.format(Locale.getDefault(), "%d秒", millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (changeView != null) {
            changeView.setEnabled(true);
            changeView.setText(viewStr);
        }
    }

    /**
     * 开始计时
     */
    public void startInterval(TextView changeView) {
        this.changeView = changeView;
        // The current text is captured before start() so onFinish can restore it. Calling this
        // again while a countdown is running would capture the "N秒" text instead.
        this.viewStr = this.changeView.getText().toString().trim();
        this.start();
    }
}

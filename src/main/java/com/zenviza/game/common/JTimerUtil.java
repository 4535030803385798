package com.zenviza.game.common;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A CountDownTimer that forwards both callbacks to a single TimeStatus. Callbacks run on the
 * thread whose Looper created it.
 */
public class JTimerUtil extends CountDownTimer {
    private final TimeStatus mCallback;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public JTimerUtil(long millisInFuture, long countDownInterval, TimeStatus mCallback) {
        // Both values are in ms. JTimeUnit gives the constants, for example DAY with SECOND for a
        // daily run that ticks each second.
        super(millisInFuture, countDownInterval);
        this.mCallback = mCallback;
    }

    /**
     * 从开始到结束一直呼叫
     * @param millisUntilFinished 距结束剩余毫秒
     */
    @Override
    public void onTick(long millisUntilFinished) {
        mCallback.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        mCallback.onFinish();
    }

    /**
     * 定时器回调
     */
    public interface TimeStatus {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTimeFormat() {
        Date date = new Date();
        // A new formatter on every call, so there is no shared SimpleDateFormat across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(date);
    }


    /**
     * 单位换算（毫秒）
     */
    public interface JTimeUnit {
        /**
         * All values are in milliseconds: MINUTE is 60_000, HOUR is 3_600_000 and DAY is
         * 86_400_000.
         */
        long SECOND = 1000;
        long MINUTE = SECOND * 60;
        long HOUR = MINUTE * 60;
        long DAY = HOUR * 24;

    }
}

/*
 * Opens the feedback screen JfeedbackActivity on the UI thread, ignoring calls that arrive within
 * one second of the last accepted one.
 */
package com.zenviza.game.social;

import android.app.Activity;
import android.content.Intent;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.activity.JfeedbackActivity;

/**
 * 客服类
 */
public class JFeedback{
    private final String TAG = "JFeedback";
    private Activity activity2 = null;
    /**
     * Static, so the one-second window is shared by every JFeedback instance in the process.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Rejected clicks leave lastClickTime unchanged, so the window counts from the last
        // accepted click: clicks at 0, 600 and 1200 ms open the screen at 0 and 1200.
        if (timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public JFeedback() {
    }

    public void show(final Activity activity) {
        if (isFastDoubleClick()) return;
        activity2 = activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(activity2,JfeedbackActivity.class);
                activity2.startActivity(intent);
                JLog.d("beed","Web拉起");
            }
        });
    }
}

/*
 * Starts Bugly crash reporting on the UI thread of the given context, passing the app id from an
 * InitConfig and logging success, or a warning if initialization throws.
 */
package com.zenviza.game.social.bugly;

import android.app.Activity;
import android.content.Context;

import com.zenviza.game.common.utils.JLog;
import com.tencent.bugly.crashreport.CrashReport;

public class JBuglyHelper {

    private static final String TAG = "JBuglyHelper";

    public static void init(final Context context, final InitConfig config) {
        // The context must be an Activity, since it is cast here to reach runOnUiThread.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashReport.initCrashReport(context.getApplicationContext(), config.appid, false);
                    JLog.d(TAG, "bugly 初始化完成 appid = " + config.appid);
                } catch (Exception e) {
                    JLog.w(TAG, "bugly 初始化失败，请检查是否引入buglySDK 或 参数是否正确");
                }
            }
        });
    }

    public static class InitConfig {
        public String appid;
    }

}

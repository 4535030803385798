/*
 * Counts play time with one timer task and, once enough time is stored, asks the server for the
 * player's real-name and adult status, then opens the matching blocking screen. start stores the
 * activity used for storage and UI, and creates the timer once, on the UI thread; onResume and
 * onPause act only after that. The running total is kept under CUMULATIVE_TIME through
 * JShareprefUtils, not in a field.
 */
package com.zenviza.game.social;

import android.app.Activity;
import android.content.Intent;

import com.zenviza.game.common.JShareprefUtils;
import com.zenviza.game.common.JTimerManager;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.activity.JAntiAddictionActivity;
import com.zenviza.game.social.activity.JRealNameAuthActivity;
import com.zenviza.game.social.model.JHeartModel;

import org.json.JSONObject;

public class JSocialHeart {
    private final String TAG = "JSocialHeart";
    /**
     * Replaced on every start call; the timer callback and the heartbeat reply read it when they
     * run, so they use the activity passed last.
     */
    private Activity currentActivity = null;

    private final String timerTaskName = "heart"; // 定时任务的任务名

    /*
     * 时针管理类
     * */
    public JTimerManager manager = null;

    // 单例模式
    private static class SingletonHolder {
        /**
         * Created when getInstance first loads the holder class, so class initialisation yields
         * one instance without explicit locking.
         */
        private static JSocialHeart instance = new JSocialHeart();
    }

    public static JSocialHeart getInstance() {
        return JSocialHeart.SingletonHolder.instance;
    }

    private JSocialHeart() {

    }

    public void start(Activity activity) {
        this.currentActivity = activity;
        // manager is assigned inside the posted runnable, so it stays null until the UI thread
        // runs it, and until then onResume and onPause do nothing.
        if (manager == null) {
            this.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JLog.d(TAG, "启动全局定时指针");
                    manager = new JTimerManager();
                    manager.initTimer();
                    manager.addTask(timerTaskName, manager.getCurrentStamp(), 60, true, new JTimerManager.JTimerListener() {
                        @Override
                        public void end(JTimerManager.JTimerMessage msg) {
                            JLog.d(TAG, "收到定时任务回调：" + msg.toString());
                            // Read, add 60 and write back: with 240 stored, this callback writes
                            // 300, which meets the threshold below and triggers a heartbeat
                            // request; below 300 nothing else happens.
                            long cumulative_time = JShareprefUtils.getLong(currentActivity, JShareprefUtils.CUMULATIVE_TIME, 0);
                            JShareprefUtils.saveLong(currentActivity, JShareprefUtils.CUMULATIVE_TIME, cumulative_time + 60);
                            long newCumulative = JShareprefUtils.getLong(currentActivity, JShareprefUtils.CUMULATIVE_TIME, 0);
                            JLog.i("本地记录的使用时长:" + newCumulative);
                            if (newCumulative >= 300) {
                                request_heart();
                                //清除保存的累计时间
                                try {
                                    JShareprefUtils.clear(currentActivity);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                }
            });
        }
    }

    public void onResume() {
        if (manager != null) {
            manager.timer_start();
        }
    }

    public void onPause() {
        if (manager != null) {
            manager.timer_stop();
        }
    }

    /*
     * 结束定时任务
     * */
    private void stop() {
        manager.deleteTask(timerTaskName, true, new JTimerManager.JTimerListener() {
            @Override
            public void end(JTimerManager.JTimerMessage msg) {
                JLog.d(TAG,"结束心跳定时任务");
            }
        });
    }


    /*
     * 请求心跳接口
     * */
    private void request_heart() {
        // A missing key or wrong type in the reply throws into the catch below, and no screen
        // opens.
        new JHeartModel().request(currentActivity, new JHeartModel.Listener() {
            @Override
            public void onSuccess(JSONObject originJson) {
                try {
                    String status = originJson.getString("status");
                    // Status "0" only logs; statuses other than "0" and "1" are ignored.
                    if (status.equals("0")) {
                        JLog.e(TAG, "心跳返回错误，message：" + originJson.getString("message"));
                    }
                    if (status.equals("1")) {
                        JSONObject data = originJson.getJSONObject("data");

                        int is_real = data.getInt("is_real");//是否实名 0未实名 1已实名
                        int is_adult = data.getInt("is_adult");//是否成年 0未成年 1已成年
                        int is_fcm = data.getInt("is_fcm");//是否在可玩时间 1不可玩 0可玩

                        // Unverified players get the real-name screen whatever the other two flags
                        // say.
                        if (is_real == 0) {
                            JLog.d("未实名 展示实名界面");
                            // Posted to the UI thread of the stored activity, because this runs
                            // inside the reply callback.
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(currentActivity, JRealNameAuthActivity.class);
                                    currentActivity.startActivity(intent);
                                }
                            });
                        }
                        // Only a verified minor outside allowed hours gets this screen; a verified
                        // adult, or a minor inside allowed hours, sees nothing.
                        if (is_real == 1 && is_adult == 0 && is_fcm == 1) {
                            JLog.d("已实名 未成年 时间段不允许 展示防沉迷界面");
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(currentActivity, JAntiAddictionActivity.class);
                                    currentActivity.startActivity(intent);
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }


            }
        });
    }

}

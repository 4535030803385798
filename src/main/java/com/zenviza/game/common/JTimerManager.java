/*
 * Runs keyed, timed tasks off a JTimerUtil countdown that ticks once a second for up to one day.
 * addTask stores each task with end = start + interval seconds; on every tick each task whose end
 * is within 500 ms of now calls its listener, then repeating tasks move their end forward by
 * interval and one-shot tasks are removed after the loop. timer_stop records a stop stamp and
 * timer_start records a start stamp, and the next tick that finds tasks adds that gap to every
 * end, so time spent stopped is not counted. taskList exists only between initTimer and
 * timer_taskList_destroy, so addTask and deleteTask need initTimer to have run first.
 */
package com.zenviza.game.common;

import com.zenviza.game.common.utils.JLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 计时器管理 简介
 * 定时器初始化默认启动，需要使用时向 taskList 插入 message 即可
 * please: if use JTimerManager , must do：timer_taskList_destroy(); when destroy the UI
 */

public class JTimerManager {
    String TAG = "JTimerManager";
    /**
     * Replaced by each initTimer call and cancelled by timer_stop; start and stop only act on the
     * current instance.
     */
    private JTimerUtil timerUtil = null;
    /**
     * Null until initTimer and again after timer_taskList_destroy; shared by the tick callback,
     * addTask and deleteTask.
     */
    private ArrayList<JTimerMessage> taskList = null;


    /**
     * Zero means no stopped period is waiting to be added to task ends.
     */
    private long stopTimeStamp = 0; //定时器停止的时间戳
    private long startTimeStamp = 0; //定时器开始的时间戳
    public Boolean isEnableLog = false; //是否开启日志输出


    /**
     * Safe to call again: an existing task list is kept, while the old timer is cancelled before a
     * new one is built and started.
     */
    public void initTimer() {
        //1.初始化记录定时消息的列表
        if (taskList == null) {
            taskList = new ArrayList<JTimerMessage>();
        }
        //2.初始化计时器：时长1天，每秒回调一次
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
        // DAY and SECOND give 86,400,000 ms in total with a tick every 1,000 ms, so ticks stop
        // after a day until the timer is started again; onFinish does nothing.
        timerUtil = new JTimerUtil(JTimerUtil.JTimeUnit.DAY, JTimerUtil.JTimeUnit.SECOND, new JTimerUtil.TimeStatus() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (taskList.size() > 0) {

                    long now = getCurrentStamp();
                    if (isEnableLog) JLog.d(TAG, "每间隔1秒检查1次写入的任务 " + now);
                    // Removals are collected here because removing from taskList inside the
                    // for-each loop would throw ConcurrentModificationException.
                    ArrayList<JTimerMessage> removeList = new ArrayList<JTimerMessage>();

                    for (JTimerMessage message : taskList) {
                        long spaceTimeStamp = 0;
                        // Example: stopped at 10,000 and restarted at 25,000 gives a gap of 15,000
                        // ms added to each end.
                        if (stopTimeStamp != 0) {
                            //定时器结束了再开启
                            spaceTimeStamp = startTimeStamp - stopTimeStamp;
                        }

                        if (isEnableLog) JLog.d(TAG, "task中end补充离开时段的差值 " + spaceTimeStamp);
                        // Every task in this pass gets the shift; the stop stamp is cleared after
                        // the loop.
                        message.end = message.end + spaceTimeStamp;

                        // A task fires once now is within 500 ms of its end or past it, so a late
                        // tick still fires it.
                        float untilEnd = message.end - now;
                        // Example: end 20,400 and now 20,000 give 400, so the task fires on this
                        // tick.
                        if (untilEnd <= 500) {
                            // The loop over taskList is still running here, so a listener must not
                            // call addTask or deleteTask on this manager.
                            message.listener.end(message);
                            if (!message.repeat) {
                                removeList.add(message);
                            } else {
                                //循环定时器：需要重复执行的定时任务，end 顺延 interval 秒
                                message.end += message.interval * JTimerUtil.JTimeUnit.SECOND;
                            }
                        }
                    }
                    // Cleared only after a pass that had tasks; with an empty list the gap stays
                    // pending until a tick finds tasks.
                    stopTimeStamp = 0;

                    for (JTimerMessage message : removeList) {
                        taskList.remove(message);
                    }
                }
                else {
                    if (isEnableLog) JLog.d(TAG, "未收到定时任务");
                }
            }

            @Override
            public void onFinish() {
            }
        });
        //计时器：设置完毕后直接执行开始
        timer_start();
    }


    /**
     * 启动定时器
     */
    public void timer_start() {
        if (timerUtil != null) {
            timerUtil.start();
            // Taken after start() and later subtracted from by the tick callback to find how long
            // the timer was stopped.
            startTimeStamp = getCurrentStamp();
            if (isEnableLog) JLog.d(TAG, "开启，时间戳 " + startTimeStamp);
        } else {
            JLog.e(TAG, "定时器指针为null，无法start！");
        }
    }




    /**
     * 关闭定时器
     */
    public void timer_stop() {
        if (timerUtil != null) {
            timerUtil.cancel();
            // Paired with startTimeStamp on the next start to compute the stopped gap.
            stopTimeStamp = getCurrentStamp();
            if (isEnableLog) JLog.d(TAG, "离开，时间戳 " + stopTimeStamp);
        }
    }



    /**
     * 销毁定时器任务列表
     */
    public void timer_taskList_destroy() {
        timer_stop();
        // After this, addTask and deleteTask need initTimer to run again first.
        taskList = null;
    }

    /**
     * 向定时器任务列表添加新的任务
     * 
     * @param key      防止重复插入，可用做删除指定任务的入参
     * @param start    任务开始时间戳（毫秒）
     * @param interval 间隔（秒）
     * @param repeat   是否重复执行
     * @param listener 任务结束时间触发的回调
     */
    public void addTask(String key, long start, long interval, Boolean repeat, JTimerListener listener) {
        // Example: start 1,000,000 with interval 30 gives end 1,030,000.
        long end = start + interval * JTimerUtil.JTimeUnit.SECOND;
        JTimerMessage message = new JTimerMessage(key, start, interval, repeat, end, listener);

        //防止重复插入
        Boolean isHave = false;
        // A matching key keeps the existing task unchanged and drops the new one without any
        // callback.
        for (JTimerMessage task : taskList) {
            if (task.key.equals(key)) {
                isHave = true;
            }
        }

        if (!isHave) {
            JLog.d(TAG, "新增定时任务：" + message.toString());
            taskList.add(message);
        }
    }

    /**
     * 删除定时器任务列表中的任务
     * 
     * @param key      指定 start 的历史消息
     * @param delete   if true 进行删除，else 不进行删除
     * @param listener 删除任务结束回调
     */
    public void deleteTask(String key, Boolean delete, JTimerListener listener) {
        if (delete) {
            Iterator<JTimerMessage> iterator = taskList.iterator();
            while (iterator.hasNext()) {
                JTimerMessage task = iterator.next();
                // Every task with this key is removed, with one listener call for each; if none
                // match, the listener is not called.
                if (task.key.equals(key)) {
                    iterator.remove();
                    listener.end(task);
                }
            }
        }
    }

    /**
     * 定时器定时任务消息
     */
    public static class JTimerMessage {
        public String key;
        public long start;
        public long interval;
        public Boolean repeat;
        public long end;
        public JTimerListener listener;

        /**
         * Package-private, so code outside this package only gets messages through addTask or the
         * listener.
         */
        JTimerMessage(String key, long start, long interval, Boolean repeat, long end, JTimerListener listener) {
            this.key = key;
            this.start = start;
            this.interval = interval;
            this.repeat = repeat;
            this.end = end;
            this.listener = listener;
        }

        @Override
        public String toString() {
            return "JTimerMessage{" +
                    "start=" + start +
                    ", interval=" + interval +
                    ", repeat=" + repeat +
                    ", end=" + end +
                    ", key='" + key + '\'' +
                    ", listener=" + listener +
                    '}';
        }
    }


    /**
     * 定时器回调监听
     */
    public interface JTimerListener {
        /**
         * 回调结束
         *
         * @param message「返回值」触发的定时任务
         */
        void end(JTimerMessage message);
    }


    /**
     * Wall-clock time, so a change to the device clock moves when tasks fire.
     */
    public long getCurrentStamp() {
        return System.currentTimeMillis();
    }




}

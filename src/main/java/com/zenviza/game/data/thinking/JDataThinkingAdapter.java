/*
 * Wraps the ThinkingAnalytics SDK in one process-wide adapter. init builds the SDK instance
 * against the server URL from JAddressList. It then tags every later event with an s_ad_plan super
 * property chosen by bundle id, and turns on automatic tracking. Event tracking, user property
 * updates and id lookups all go through the stored instance and do nothing, or return null, until
 * init has set it, so init must run first.
 */
package com.zenviza.game.data.thinking;

import android.app.Activity;
import android.content.Context;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.zenviza.game.common.JAppInfo;
import com.zenviza.game.common.network.JAddressList;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.common.JUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数数适配器
 */
public class JDataThinkingAdapter {
    private final String TAG = "JDataThinkingAdapter";
    private JDataThinkingAdapter() {}
    public static JDataThinkingAdapter getInstance() {
        return SingletonHolder.instance;
    }
    private static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the single adapter on the first getInstance call, under
         * class-initialization locking.
         */
        private static JDataThinkingAdapter instance = new JDataThinkingAdapter();
    }
    /**
     * Stays null until init reaches sharedInstance; every public method checks it, so calls made
     * before that point are dropped without a log.
     */
    private ThinkingAnalyticsSDK instance = null;

    public void init(Context context, String appKey){
        TDConfig config = TDConfig.getInstance(context,appKey,getThinkingDataServerUrl());
        try {
            // The Context is cast to Activity here, so init expects an Activity; debug or normal
            // mode follows JUtils.isDebug.
            if (JUtils.isDebug((Activity)context)) {
                config.setMode(TDConfig.ModeEnum.DEBUG);
            } else {
                config.setMode(TDConfig.ModeEnum.NORMAL);
            }
            instance = ThinkingAnalyticsSDK.sharedInstance(config);
            // Default ad plan label; two specific bundle ids replace it, and any other package
            // keeps this value.
            String adPlan = "s_ad_plan_gromore";
            String packageName = JAppInfo.getBundleId(context);
            if (packageName.equals("com.sqbqt.zkhcp")) {
                adPlan = "s_ad_plan_topon";
            } else if (packageName.equals("com.mapup.vwapi")) {
                adPlan = "s_ad_plan_ylh";
            }
            JSONObject json_s_ad_plan = new JSONObject();
            json_s_ad_plan.put("s_ad_plan", adPlan);
            // Super properties are attached to each event tracked afterwards, so they must be set
            // before the first eventTracking call for that call to carry the label.
            instance.setSuperProperties(json_s_ad_plan);
        }catch (Exception e) {}
        // Passing null selects the default set of six automatic event types in enableAutoTrack.
        enableAutoTrack(null);
        JLog.d(TAG,"数数初始化完毕");
    }
    public String getDeviceId() {
        if (instance != null) return instance.getDeviceId();
        return null;
    }
    public String getIdentify() {
        if (instance != null) return instance.getDistinctId();
        return null;
    }
    /**
     * A null property map is sent as an empty JSON object, so the event is still tracked, just
     * with no properties.
     */
    public void eventTracking(String name, Map<String, Object> object) {
        if (instance != null){
            if (object != null) {
                JSONObject json = JUtils.mapToJsonObject(object);
                instance.track(name, json);
                JLog.i(TAG,"执行数数事件上报 name = " + name);
            }
            else{
                instance.track(name, new JSONObject());
                JLog.i(TAG,"执行数数事件上报 name = " + name);
            }
        }
    }
    private String getThinkingDataServerUrl(){
        return JAddressList.J_tadata;
    }
    public void enableAutoTrack(List<ThinkingAnalyticsSDK.AutoTrackEventType> eventList) {
        if (instance != null) {
            // Null means the default list: install, start, end, screen view, click and crash; a
            // non-null list, even an empty one, goes to the SDK as given.
            if (eventList == null) {
                List<ThinkingAnalyticsSDK.AutoTrackEventType> eventType = new ArrayList<>();
                eventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
                eventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
                eventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
                eventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
                eventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
                eventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
                instance.enableAutoTrack(eventType);
            }else{
                instance.enableAutoTrack(eventList);
            }
        }
    }
    /**
     * Same null handling as eventTracking: a null map sends an empty user_set object.
     */
    public void userSet (Map<String, Object> object) {
        if (instance != null){
            if (object != null) {
                JSONObject json = JUtils.mapToJsonObject(object);
                instance.user_set(json);
                JLog.d(TAG,"更新数数用户信息 json = " + object.toString());
            }
            else{
                instance.user_set(new JSONObject());
                JLog.d(TAG,"更新数数用户信息 json = null" );
            }
        }
    }
}

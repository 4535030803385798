/*
 * Reports ad lifecycle events (click, load success or failure, show success or failure) to the
 * analytics tracker reached through JDataManager.thinking. Each method starts from the map
 * publicMap builds, adds the ad type and unit ID, and for failures the message, then sends it
 * under a fixed event name.
 */
package com.zenviza.game.ad.mi.dataupload;

import com.zenviza.game.data.JDataManager;

import java.util.HashMap;
import java.util.Map;

public class JAdDataUpload {

    public static void adClick(String adType, String adUnitId) {
        // The try block swallows every exception, so a failure while tracking never propagates
        // into the ad callback that reported it.
        try {
            Map<String, Object> data = publicMap();
            data.put("s_ad_type", adType);
            data.put("s_ad_unit", adUnitId);
            JDataManager.thinking.eventTracking("s_ad_click", data);
        } catch (Exception e) {

        }
    }

    public static void adLoadSuccess(String adType, String adUnitId) {
        try {
            Map<String, Object> data = publicMap();
            data.put("s_ad_type", adType);
            data.put("s_ad_unit", adUnitId);
            JDataManager.thinking.eventTracking("s_ad_load_success_test", data);
        } catch (Exception e) {

        }
    }

    public static void adLoadFail(String adType, String adUnitId, String msg) {
        try {
            Map<String, Object> data = publicMap();
            data.put("s_ad_type", adType);
            data.put("s_ad_unit", adUnitId);
            data.put("s_ad_msg", msg);
            JDataManager.thinking.eventTracking("s_ad_load_fail_test", data);
        } catch (Exception e) {

        }
    }

    public static void adShowFail(String adType, String adUnitId, String msg) {
        try {
            Map<String, Object> data = publicMap();
            data.put("s_ad_type", adType);
            data.put("s_ad_unit", adUnitId);
            data.put("s_ad_msg", msg);
            JDataManager.thinking.eventTracking("s_ad_show_fail", data);
        } catch (Exception e) {

        }
    }

    public static void adShowSuccess(String adType, String adUnitId) {
        try {
            Map<String, Object> data = publicMap();
            data.put("s_ad_type", adType);
            data.put("s_ad_unit", adUnitId);
            JDataManager.thinking.eventTracking("s_ad_show_success", data);
        } catch (Exception e) {

        }
    }

    /**
     * Returns a fresh raw-typed HashMap on each call, so one event's keys never leak into another;
     * every event carries the module version and the ad plan tag.
     */
    private static Map publicMap() {
        Map<Object, Object> data = new HashMap<>();
        data.put("s_moudle_version", "JGNBXSDK_MI_V1.7.8.0");
        data.put("s_ad_plan", "s_ad_plan_mi");
        return data;
    }
}

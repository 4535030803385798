/*
 * Collects device and locale details, with null platform values turned into "" by notNull. getJDid
 * picks a device id by falling through OAID, then IMEI, then Android id, and returns the first one
 * that is not empty.
 */
package com.zenviza.game.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.common.utils.JOAID;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备信息，取不到时返回 ""。
 */
public class JDeviceInfo {
    private static final String TAG = "JDeviceInfo";

    /**
     * 设备id：优先 OAID，其次 IMEI，最后 Android id。
     */
    public static String getJDid(Context context) {
        String oaid = getOaid(context);
        // notNull has already turned a null OAID into "", so an isEmpty check is enough.
        if (!oaid.isEmpty()) {
            return oaid;
        }
        String imei = getImei(context);
        if (!imei.isEmpty()) {
            return imei;
        }
        return JAppInfo.getAndroidId(context);
    }

    public static String getOaid(Context context) {
        // The context argument is not used; the value comes from JOAID.
        return notNull(JOAID.getOAID());
    }

    /**
     * 没有电话权限或取不到时返回 ""。
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 (O) and above use getImei, and older releases use getDeviceId. A missing
            // permission or any other failure lands in the catch and yields "".
            return notNull(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
        } catch (Exception e) {
            JLog.d(TAG, "getImei " + e);
            return "";
        }
    }

    public static String getModelName() {
        return notNull(Build.MODEL);
    }

    public static String getLanguage(Context context) {
        // Returns the language of the resource configuration, which can differ from the
        // Locale.getDefault value that getCountry reads.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getDName() {
        return notNull(Build.DEVICE);
    }

    public static String getOSVersion() {
        return notNull(Build.VERSION.RELEASE);
    }

    private static String notNull(String value) {
        return value != null ? value : "";
    }
}

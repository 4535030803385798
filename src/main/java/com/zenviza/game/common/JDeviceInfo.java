package com.zenviza.game.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.common.utils.JOAID;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device info for requests. Every getter returns "" instead of null.
 */
public class JDeviceInfo {
    private static final String TAG = "JDeviceInfo";

    /**
     * Device id: the OAID if there is one, else the IMEI, else the Android id.
     */
    public static String getJDid(Context context) {
        String oaid = getOaid(context);
        if (!oaid.isEmpty()) {
            return oaid;
        }
        String imei = getImei(context);
        if (!imei.isEmpty()) {
            return imei;
        }
        return JAppInfo.getAndroidId(context);
    }

    /**
     * The OAID saved by JOAID, "" if none.
     */
    public static String getOaid(Context context) {
        try {
            return notNull(JOAID.getOAID());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI, "" when unavailable or without READ_PHONE_STATE.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            }
            if (imei == null || imei.isEmpty()) {
                imei = tm.getDeviceId();
            }
            return notNull(imei);
        } catch (SecurityException e) {
            JLog.d(TAG, "getImei no permission");
            return "";
        } catch (Throwable e) {
            JLog.d(TAG, "getImei " + e);
            return "";
        }
    }

    public static String getModelName() {
        return notNull(Build.MODEL);
    }

    @SuppressWarnings("deprecation")
    public static String getLanguage(Context context) {
        Locale locale = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
            JLog.d(TAG, "getLanguage " + e);
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return notNull(locale.getLanguage());
    }

    public static String getCountry() {
        return notNull(Locale.getDefault().getCountry());
    }

    public static String getTimezone() {
        return notNull(TimeZone.getDefault().getID());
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

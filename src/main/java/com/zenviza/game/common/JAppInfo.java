package com.zenviza.game.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.zenviza.game.common.utils.JLog;

/**
 * App-level info: package name, version, Android id and the server userId.
 * Every getter returns "" instead of null.
 */
public class JAppInfo {
    private static final String TAG = "JAppInfo";

    // JSPUtils key of the userId the server returns on init (see JInitModel)
    public static final String UserIdKey = "j_userid";

    public static String getBundleId(Context context) {
        try {
            String name = context.getPackageName();
            return name != null ? name : "";
        } catch (Exception e) {
            JLog.e(TAG, "getBundleId " + e);
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            JLog.e(TAG, "getAppVersion " + e);
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            JLog.e(TAG, "getAndroidId " + e);
            return "";
        }
    }

    /**
     * The userId saved after init; "" before init.
     */
    public static String getJUserId(Context context) {
        try {
            JSPUtils.getInstance().init(context);
            String userId = JSPUtils.getInstance().getString(UserIdKey, "");
            return userId != null ? userId : "";
        } catch (Exception e) {
            JLog.e(TAG, "getJUserId " + e);
            return "";
        }
    }
}

/*
 * Reads app-level identifiers from the Context and from the SDK preference store, returning ""
 * where the platform gives nothing.
 */
package com.zenviza.game.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 应用信息：包名、版本、Android id 以及服务端下发的 userId，取不到时返回 ""。
 */
public class JAppInfo {

    // JInitModel 保存服务端 userId 的 key
    public static final String UserIdKey = "j_userid";

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields "" instead of an exception.
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getJUserId(Context context) {
        // Rebinds the shared JSPUtils to this context's preference file before reading. A missing
        // key gives "".
        JSPUtils.getInstance().init(context);
        return JSPUtils.getInstance().getString(UserIdKey, "");
    }
}

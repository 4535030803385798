package com.zenviza.game.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small long-value store over its own preference file (used for the play-time counter).
 */
public class JShareprefUtils {
    /**
     * A file separate from JSPUtils, so clear here leaves the JSPUtils values untouched.
     */
    private static final String FILE_NAME = "JShareprefUtils";

    // 累计使用时长（秒）
    public static final String CUMULATIVE_TIME = "cumulative_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Removes every value of this file.
     */
    public static void clear(Context context) {
        // Also resets the cumulative play time.
        prefs(context).edit().clear().apply();
    }
}

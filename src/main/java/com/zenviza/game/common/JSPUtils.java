package com.zenviza.game.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenviza.game.common.utils.JBaseApplication;
import com.zenviza.game.common.utils.JLog;

/**
 * Key/value store of the SDK over one SharedPreferences file.
 * Call init(context) before use; every call binds the file again from the given context.
 */
public class JSPUtils {
    private static final String TAG = "JSPUtils";
    private static final String FILE_NAME = "JSPUtils";

    private SharedPreferences sp = null;

    private JSPUtils() {
    }

    public static JSPUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static JSPUtils instance = new JSPUtils();
    }

    /**
     * Binds the preference file from the given context (always rebinds, never keeps an old one).
     */
    public void init(Context context) {
        if (context == null) {
            JLog.e(TAG, "init with null context");
            return;
        }
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return defValue;
        }
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            JLog.e(TAG, "putString before init, key = " + key);
            return;
        }
        // apply updates the in-memory map at once, so a following read sees the value
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return defValue;
        }
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            JLog.e(TAG, "putLong before init, key = " + key);
            return;
        }
        prefs.edit().putLong(key, value).apply();
    }

    // The bound file; before any init, the application context's file if there is one (not kept).
    private SharedPreferences prefs() {
        if (sp != null) {
            return sp;
        }
        Context context = JBaseApplication.getAppContext();
        return context != null ? context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE) : null;
    }
}

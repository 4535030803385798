/*
 * Holds one process-wide SharedPreferences handle in a lazily created holder singleton. Every
 * getter and setter goes through prefs. If init has not run, prefs binds the file to the
 * application context on first use.
 */
package com.zenviza.game.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenviza.game.common.utils.JBaseApplication;

/**
 * SDK 的键值存储（一个 SharedPreferences 文件）。init 每次都重新绑定传入 context 的文件；
 * 未 init 时使用 Application 的 context。
 */
public class JSPUtils {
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

    public void init(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        if (sp == null) {
            // getAppContext is null before JBaseApplication.onCreate, so a call made that early
            // has no context to bind.
            init(JBaseApplication.getAppContext());
        }
        return sp;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; the new value can be read back from memory at
        // once.
        prefs().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}

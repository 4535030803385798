package com.zenviza.game.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the SDK: keeps the application context for code that has no Context at
 * hand (e.g. JOAID). The game's own Application class extends this one.
 */
public class JBaseApplication extends Application {

    private static Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The game's Application must extend this class and call super.onCreate for the context to
        // be set.
        appContext = getApplicationContext();
    }

    /**
     * The application context saved in onCreate, or null before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}

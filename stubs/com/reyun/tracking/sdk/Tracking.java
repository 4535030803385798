// Stand-in for the Reyun tracking SDK (not served): keeps a device id and logs every reported event.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.reyun.tracking.utils.IAttributionQueryListener;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Reports are written to the log under {@link #TAG}, one line each. The device id is made once per
 * install and kept in the Application's SharedPreferences; it reads "unknown" until initialised.
 * Attribution always answers {@code onComplete(0, "organic")} on the main looper.
 */
public class Tracking {
    private static final String TAG = "Tracking";
    private static final String PREFS = "ReyunTracking";

    private static boolean sDebugMode;
    private static String sDeviceId;
    private static IAttributionQueryListener sAttributionListener;

    private Tracking() {}

    public static synchronized void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static synchronized void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        SharedPreferences sp = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).commit();
        }
        sDeviceId = id;
        Log.i(TAG, "init appKey=" + parameters.appKey + " channelId=" + parameters.channelId
                + " oaid=" + parameters.oaid + " debug=" + sDebugMode + " deviceId=" + sDeviceId);
        reportAttribution();
    }

    /** Keeps the listener; it is answered once initialised (now, if already). */
    public static synchronized void setAttributionQueryListener(IAttributionQueryListener listener) {
        sAttributionListener = listener;
        if (sDeviceId != null) reportAttribution();
    }

    public static synchronized String getDeviceId() {
        return sDeviceId != null ? sDeviceId : "unknown";
    }

    /** Logs {@code setEvent <eventName> <json of info>}. */
    public static void setEvent(String eventName, Map<String, Object> info) {
        Log.i(TAG, "setEvent " + eventName + " " + (info == null ? new JSONObject() : new JSONObject(info)));
    }

    /** Logs {@code setRegisterWithAccountID <accountId>}. */
    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    /** Logs {@code setAdClick <adType> <adId>}. */
    public static void setAdClick(String adType, String adId) {
        Log.i(TAG, "setAdClick " + adType + " " + adId);
    }

    /** Logs {@code setAdShow <adType> <adId> <extra>}. */
    public static void setAdShow(String adType, String adId, String extra) {
        Log.i(TAG, "setAdShow " + adType + " " + adId + " " + extra);
    }

    private static void reportAttribution() {
        final IAttributionQueryListener listener = sAttributionListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(0, "organic");
            }
        });
    }
}

// Stand-in for the ThinkingData analytics SDK (not served): keeps ids and super properties, logs every event.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One instance per app id. Device and distinct ids are made once per install and kept in the
 * context's SharedPreferences. Each tracked event and user property set is written to the log
 * under {@link #TAG}, one line each: {@code track <name> <json>} and {@code user_set <json>}.
 */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final String PREFS = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();

    /** Events the SDK can collect on its own once enabled. */
    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END,
        APP_VIEW_SCREEN,
        APP_CLICK,
        APP_CRASH
    }

    private final Context mAppContext;
    private final String mDeviceId;
    private final String mDistinctId;
    private final JSONObject mSuperProperties = new JSONObject();
    private final EnumSet<AutoTrackEventType> mAutoTrack = EnumSet.noneOf(AutoTrackEventType.class);

    private ThinkingAnalyticsSDK(Context appContext, TDConfig config) {
        mAppContext = appContext;
        SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mDeviceId = storedId(sp, "device_id");
        mDistinctId = storedId(sp, "distinct_id_" + config.appId);
    }

    /** The instance for the config's app id, made on first use (again if the app context changed). */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        Context appContext = config.context.getApplicationContext();
        if (appContext == null) appContext = config.context;
        ThinkingAnalyticsSDK sdk = sInstances.get(config.appId);
        if (sdk == null || sdk.mAppContext != appContext) {
            sdk = new ThinkingAnalyticsSDK(appContext, config);
            sInstances.put(config.appId, sdk);
        }
        Log.i(TAG, "init appId=" + config.appId + " serverUrl=" + config.serverUrl
                + " mode=" + config.mode + " deviceId=" + sdk.mDeviceId + " distinctId=" + sdk.mDistinctId);
        return sdk;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDistinctId() {
        return mDistinctId;
    }

    /** Merges the given properties into the super properties sent with every event. */
    public synchronized void setSuperProperties(JSONObject superProperties) {
        copy(superProperties, mSuperProperties);
        Log.i(TAG, "setSuperProperties " + mSuperProperties);
    }

    /** Logs {@code track <eventName> <super properties merged with properties>}. */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        copy(mSuperProperties, merged);
        copy(properties, merged);
        Log.i(TAG, "track " + eventName + " " + merged);
    }

    /** Logs {@code user_set <properties>}. */
    public synchronized void user_set(JSONObject properties) {
        Log.i(TAG, "user_set " + (properties == null ? new JSONObject() : properties));
    }

    /** Records the enabled event types and logs the whole enabled set. */
    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        if (eventTypeList != null) {
            for (AutoTrackEventType type : eventTypeList) {
                if (type != null) mAutoTrack.add(type);
            }
        }
        Log.i(TAG, "enableAutoTrack " + mAutoTrack);
    }

    private static String storedId(SharedPreferences sp, String key) {
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(key, id).commit();
        }
        return id;
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) return;
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, "skip property " + key + ": " + e.getMessage());
            }
        }
    }
}

/*
 * Registers the game's appkey, gid and channel with the server. It first saves them in the
 * JSPUtils store, where the other models in this package read them back, then POSTs them to the
 * INIT address along with device and analytics identifiers. It also records an s_did_status user
 * property through JDataManager.thinking. On a reply it copies the user id and the rnlevel value
 * into the store before calling the listener, so those values are in place when onSuccess runs.
 * The caller must set the three public fields before calling request.
 */
package com.zenviza.game.social.model;

import android.content.Context;

import com.zenviza.game.common.JAppInfo;
import com.zenviza.game.common.JDeviceInfo;
import com.zenviza.game.common.JSPUtils;
import com.zenviza.game.common.network.JAddressList;
import com.zenviza.game.common.network.JNetworkClient;
import com.zenviza.game.common.network.JRequestBuilder;
import com.zenviza.game.common.network.JResponse;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.data.JDataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JInitModel {

    private final String TAG = "JInitModel";

    private Listener listener2 = null;

    public interface Listener {
        void onSuccess(JSONObject result);
    }

    /**
     * These are sent as they are and also persisted, so an empty value here becomes the empty
     * value that later models send.
     */
    public String j_appkey = "";
    public String j_gid = "";
    public String j_channel = "";

    /**
     * Parameter key names that every model in this package uses through these constants; they are
     * static but not final, so reassigning one changes the key every model sends.
     */
    public static String IMEI = "imei";
    public static String IMEI2 = "imei2";
    public static String OAID = "oaid";
    public static String ANDROIDID = "androidid";
    public static String RYDID = "rydid";
    public static String TTDID = "ttdid";
    public static String IDFA = "idfa";
    public static String USERID = "userId";
    public static String REALNAME = "realname";
    public static String IDCARD = "idcard";
    public static String APPKEY = "appkey";
    public static String GID = "gid";
    public static String CHANNEL = "channel";
    public static String VERSION = "appVersion";
    public static String BUNDLEID = "bundleId";
    public static String THINKUID = "thinkuid";

    public void request(final Context context, Listener listener) {
        this.listener2 = listener;

        // Stored before the request is sent, so the other models see these values even if the init
        // request fails.
        JSPUtils.getInstance().putString("j_appkey", j_appkey);
        JSPUtils.getInstance().putString("j_gid", j_gid);
        JSPUtils.getInstance().putString("j_channel", j_channel);

        JRequestBuilder builder = new JRequestBuilder(context);
        builder.setDecryptionPlan("Normal");
        builder.setRequestAddress(JAddressList.HTTP + JAddressList.HOST + JAddressList.INIT);
        builder.setRequestMethod("POST");

        String android_id = JAppInfo.getAndroidId(context);
        String idfa = JDeviceInfo.getJDid(context);

        Map<String, String> paramValues = new HashMap<>();
        paramValues.put(IMEI, JDeviceInfo.getImei(context));
        paramValues.put(IMEI2, "");
        paramValues.put(OAID, JDeviceInfo.getOaid(context));
        paramValues.put(ANDROIDID, android_id);
        paramValues.put(RYDID, JDataManager.reyun.deviceID());
        paramValues.put(TTDID, JDataManager.applog.applogDid());
        paramValues.put(IDFA, idfa);
        paramValues.put(APPKEY, j_appkey);
        paramValues.put(GID, j_gid);
        paramValues.put(CHANNEL, j_channel);
        paramValues.put(VERSION, JAppInfo.getAppVersion(context));
        paramValues.put(BUNDLEID, JAppInfo.getBundleId(context));
        paramValues.put(THINKUID, JDataManager.thinking.distinctId());

        builder.setParamValues(paramValues);

        HashMap<String, Object> superProperties = new HashMap<>();
        // Compares the id from getJDid with the Android id. If both are "abc", the property is
        // "false"; if the two differ, it is "true".
        if (idfa.equals(android_id)) {
            superProperties.put("s_did_status", "false");
        } else {
            superProperties.put("s_did_status", "true");
        }
        JDataManager.thinking.userSet(superProperties);

        builder.setResponse(new JResponse() {
            @Override
            public void onResponse(Result result) throws JSONException {
                try {
                    JLog.d(TAG, result.getOriginJson().toString());

                    // Expects data.userinfo.userId and data.rnlevel; if any of them is missing,
                    // org.json throws, the catch below logs it, and the listener is not called.
                    JSONObject json_data = result.getOriginJson().getJSONObject("data");
                    JSONObject json_data_userinfo = json_data.getJSONObject("userinfo");
                    String userId = json_data_userinfo.getString("userId");
                    JSPUtils.getInstance().putString(JAppInfo.UserIdKey, userId);

                    String rnlevel = json_data.getString("rnlevel");
                    JSPUtils.getInstance().putString("real_style", rnlevel);

                    listener2.onSuccess(result.getOriginJson());
                } catch (Exception e) {
                    JLog.e(TAG, "e = " + e.toString());
                }
            }
        });

        Runnable work = new Runnable() {
            @Override
            public void run() {
                JNetworkClient client = new JNetworkClient();
                client.connect(builder);
            }
        };
        // Runs the request on a new thread, so request returns at once.
        new Thread(work).start();
    }

}

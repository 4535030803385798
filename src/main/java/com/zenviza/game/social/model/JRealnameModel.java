/*
 * Handles real-name work through two independent POST calls that share the listener2 field.
 * request_check asks the REALNAME_AUTH_STATUS address for the current status and sends the stored
 * lreal flag. request_update submits the public realname and idcard fields to REALNAME_AUTH. Both
 * send the same device identifiers and saved appkey, gid and channel as the other models, run the
 * network call on a new thread, and pass the raw response JSON to the listener.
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

public class JRealnameModel {

    private final String TAG = "JRealnameModel";

    /**
     * Shared by both request methods; the callback reads it when a reply arrives, so it calls
     * whichever listener the most recent call of either method set.
     */
    private Listener listener2 = null;

    public interface Listener {
        void onSuccess(JSONObject result);
    }

    /**
     * Sent only by request_update, under the REALNAME and IDCARD keys; both start as empty
     * strings.
     */
    public String realname = "";
    public String idcard = "";

    public void request_check(final Context context, Listener listener) {
        this.listener2 = listener;

        // Defaults to "n" when the j_lreal key has no value, and is sent under the lreal key only
        // by this method.
        String lreal = JSPUtils.getInstance().getString("j_lreal", "n");
        // Written by JInitModel.request; empty strings are sent if that has not run.
        final String appkey = JSPUtils.getInstance().getString("j_appkey", "");
        final String gid = JSPUtils.getInstance().getString("j_gid", "");
        final String channel = JSPUtils.getInstance().getString("j_channel", "");

        JRequestBuilder builder = new JRequestBuilder(context);
        builder.setDecryptionPlan("Normal");
        builder.setRequestAddress(JAddressList.HTTP + JAddressList.HOST + JAddressList.REALNAME_AUTH_STATUS);
        builder.setRequestMethod("POST");

        Map<String, String> paramValues = new HashMap<>();
        paramValues.put(JInitModel.IMEI, JDeviceInfo.getImei(context));
        paramValues.put(JInitModel.IMEI2, "");
        paramValues.put(JInitModel.OAID, JDeviceInfo.getOaid(context));
        paramValues.put(JInitModel.ANDROIDID, JAppInfo.getAndroidId(context));
        paramValues.put(JInitModel.RYDID, JDataManager.reyun.deviceID());
        paramValues.put(JInitModel.TTDID, JDataManager.applog.applogDid());
        paramValues.put(JInitModel.IDFA, JDeviceInfo.getJDid(context));
        paramValues.put(JInitModel.USERID, JAppInfo.getJUserId(context));
        paramValues.put(JInitModel.APPKEY, appkey);
        paramValues.put(JInitModel.GID, gid);
        paramValues.put(JInitModel.CHANNEL, channel);
        paramValues.put("lreal", lreal);
        builder.setParamValues(paramValues);

        builder.setResponse(new JResponse() {
            @Override
            public void onResponse(Result result) throws JSONException {
                JLog.d(TAG, result.getOriginJson().toString());

                // The full reply is forwarded unchanged; unlike JInitModel, this method stores
                // nothing from it.
                listener2.onSuccess(result.getOriginJson());
            }
        });

        Runnable work = new Runnable() {
            @Override
            public void run() {
                JNetworkClient client = new JNetworkClient();
                client.connect(builder);
            }
        };
        // request_check returns once this thread starts, and the reply comes later through the
        // callback.
        new Thread(work).start();
    }


    /**
     * Submits the name and id card held in the public fields, so set them first; left at their
     * defaults, both go as empty strings.
     */
    public void request_update(final Context context, Listener listener) {
        this.listener2 = listener;

        // The same stored values as in request_check, read again on each call, so later writes by
        // JInitModel.request are picked up.
        final String appkey = JSPUtils.getInstance().getString("j_appkey", "");
        final String gid = JSPUtils.getInstance().getString("j_gid", "");
        final String channel = JSPUtils.getInstance().getString("j_channel", "");

        JRequestBuilder builder = new JRequestBuilder(context);
        builder.setDecryptionPlan("Normal");
        builder.setRequestAddress(JAddressList.HTTP + JAddressList.HOST + JAddressList.REALNAME_AUTH);
        builder.setRequestMethod("POST");

        Map<String, String> paramValues = new HashMap<>();
        paramValues.put(JInitModel.IMEI, JDeviceInfo.getImei(context));
        paramValues.put(JInitModel.IMEI2, "");
        paramValues.put(JInitModel.OAID, JDeviceInfo.getOaid(context));
        paramValues.put(JInitModel.ANDROIDID, JAppInfo.getAndroidId(context));
        paramValues.put(JInitModel.RYDID, JDataManager.reyun.deviceID());
        paramValues.put(JInitModel.TTDID, JDataManager.applog.applogDid());
        paramValues.put(JInitModel.IDFA, JDeviceInfo.getJDid(context));
        paramValues.put(JInitModel.USERID, JAppInfo.getJUserId(context));
        // The values are captured at call time; changing the fields afterwards does not alter a
        // request already built.
        paramValues.put(JInitModel.REALNAME, realname);
        paramValues.put(JInitModel.IDCARD, idcard);
        paramValues.put(JInitModel.APPKEY, appkey);
        paramValues.put(JInitModel.GID, gid);
        paramValues.put(JInitModel.CHANNEL, channel);
        builder.setParamValues(paramValues);

        builder.setResponse(new JResponse() {
            @Override
            public void onResponse(Result result) throws JSONException {
                JLog.d(TAG, result.getOriginJson().toString());

                listener2.onSuccess(result.getOriginJson());
            }
        });

        Runnable work = new Runnable() {
            @Override
            public void run() {
                JNetworkClient client = new JNetworkClient();
                client.connect(builder);
            }
        };
        // Like request_check, it returns as soon as the network thread starts.
        new Thread(work).start();
    }

}

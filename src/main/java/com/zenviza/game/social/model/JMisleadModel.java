/*
 * Requests the GETURL address by POST with device identifiers and the saved appkey, gid and
 * channel, then passes the raw response JSON to a listener without reading any field of it. The
 * request is assembled on the caller's thread and sent on a new thread. The reply reaches the
 * listener through the listener2 field.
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

public class JMisleadModel {

    private final String TAG = "JMisleadModel";

    /**
     * The callback reads this field rather than the request parameter, so it reaches whichever
     * listener the latest request call set.
     */
    private Listener listener2 = null;

    public interface Listener {
        void onSuccess(JSONObject result);
    }

    public void request(final Context context, Listener listener) {
        this.listener2 = listener;

        // Written by JInitModel.request; if that has not run, each falls back to an empty string
        // and is sent empty.
        final String appkey = JSPUtils.getInstance().getString("j_appkey", "");
        final String gid = JSPUtils.getInstance().getString("j_gid", "");
        final String channel = JSPUtils.getInstance().getString("j_channel", "");

        JRequestBuilder builder = new JRequestBuilder(context);
        builder.setDecryptionPlan("Normal");
        builder.setRequestAddress(JAddressList.HTTP + JAddressList.HOST + JAddressList.GETURL);
        builder.setRequestMethod("POST");

        Map<String, String> paramValues = new HashMap<>();
        paramValues.put(JInitModel.IMEI, JDeviceInfo.getImei(context));
        paramValues.put(JInitModel.IMEI2, "");
        paramValues.put(JInitModel.OAID, JDeviceInfo.getOaid(context));
        paramValues.put(JInitModel.ANDROIDID, JAppInfo.getAndroidId(context));
        paramValues.put(JInitModel.RYDID, JDataManager.reyun.deviceID());
        paramValues.put(JInitModel.TTDID, JDataManager.applog.applogDid());
        paramValues.put(JInitModel.IDFA, JDeviceInfo.getJDid(context));
        // The user id is sent here, unlike in JInitModel, which receives it in its response.
        paramValues.put(JInitModel.USERID, JAppInfo.getJUserId(context));
        paramValues.put(JInitModel.APPKEY, appkey);
        paramValues.put(JInitModel.GID, gid);
        paramValues.put(JInitModel.CHANNEL, channel);
        builder.setParamValues(paramValues);

        builder.setResponse(new JResponse() {
            @Override
            public void onResponse(Result result) throws JSONException {
                JLog.d(TAG, result.getOriginJson().toString());

                // Any reply that reaches onResponse is forwarded whole, whatever its content.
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
        // Starting a thread here means request returns before any reply arrives.
        new Thread(work).start();
    }

}

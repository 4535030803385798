/*
 * Sends a POST to the HEART_BEAT address carrying device identifiers plus the appkey, gid and
 * channel saved earlier, then hands the raw response JSON to a listener. The request is built on
 * the calling thread and sent from a newly started thread. The listener2 field links each request
 * to its response callback.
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

public class JHeartModel {

    private final String TAG = "JHeartModel";

    /**
     * The response callback reads this field rather than the parameter, so it calls whichever
     * listener the most recent request call set.
     */
    private Listener listener2 = null;

    public interface Listener {
        void onSuccess(JSONObject result);
    }

    public void request(final Context context, Listener listener) {
        this.listener2 = listener;

        // These keys are written by JInitModel.request; until that runs, each reads as an empty
        // string and is sent empty.
        final String appkey = JSPUtils.getInstance().getString("j_appkey", "");
        final String gid = JSPUtils.getInstance().getString("j_gid", "");
        final String channel = JSPUtils.getInstance().getString("j_channel", "");

        JRequestBuilder builder = new JRequestBuilder(context);
        builder.setDecryptionPlan("Normal");
        builder.setRequestAddress(JAddressList.HTTP + JAddressList.HOST + JAddressList.HEART_BEAT);
        builder.setRequestMethod("POST");

        Map<String, String> paramValues = new HashMap<>();
        paramValues.put(JInitModel.IMEI, JDeviceInfo.getImei(context));
        // The second IMEI slot is always sent as an empty string.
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
        builder.setParamValues(paramValues);

        builder.setResponse(new JResponse() {
            @Override
            public void onResponse(Result result) throws JSONException {
                JLog.d(TAG, result.getOriginJson().toString());
                // The whole response object is passed on unparsed.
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
        // A fresh thread is started on each call, so request returns before the server answers.
        new Thread(work).start();
    }

}

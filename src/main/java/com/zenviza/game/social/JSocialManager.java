/*
 * Connects to the server with the app key, game id and channel, and keeps the returned JSON. The
 * caller can then run an update check on that JSON and show the update screen. The calls must come
 * in this order: connectJServer, then checkAppVersionStatus once it has succeeded, then
 * showUpdateDialog.
 */
package com.zenviza.game.social;

import android.app.Activity;
import android.content.Context;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.model.JInitModel;

import org.json.JSONObject;

public class JSocialManager {

    private final String TAG = "JSocialManager";

    public static class JServerInitConfig{
        public String appkey;
        public String gid;
        public String channel;
    }

    public interface  Listener{
        void onSuccess();
        void onFail();
    }

    private Listener initListener = null;
    private JUpdateApp updateApp = null;
    private Context context2 = null;
    private JSONObject originJson = null;

    public JSocialManager() {

    }

    //连接j_server
    public void connectJServer(Context context, JServerInitConfig config,Listener listener){
        this.context2 = context;
        this.initListener = listener;
        JInitModel model = new JInitModel();
        model.j_appkey = config.appkey;
        model.j_gid = config.gid;
        model.j_channel = config.channel;
        model.request(context,new JInitModel.Listener(){
            @Override
            public void onSuccess(JSONObject originJson) {
                JLog.d(TAG,"连接j_server成功");
                if (originJson != null) {
                    // Stored for checkAppVersionStatus; before a successful connect it is null,
                    // and JUpdateApp then reports no update.
                    JSocialManager.this.originJson = originJson;
                    initListener.onSuccess();
                }else{
                    initListener.onFail();
                }
            }
        });
    }

    //检测app版本状态
    public void checkAppVersionStatus(JUpdateApp.Listener listener){
        // The context given to connectJServer must be an Activity, or this cast throws
        // ClassCastException.
        updateApp = new JUpdateApp((Activity)context2,listener);
        updateApp.checkAppVersionStatus(originJson);
    }

    //通知上层展示更新dialog
    public void showUpdateDialog(JUpdateApp.Listener3 listener){
        // Without a prior check, this reports true at once, so the caller moves on as if the
        // dialog had been dismissed.
        if (updateApp == null) {
            JLog.w(TAG,"updateApp 并未初始化！！");
            listener.isShowResult(true);
            return;
        }
        updateApp.showUpdateAppDialog(listener);
    }
}

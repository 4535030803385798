/*
 * Wraps the static Reyun Tracking API. init configures the app key, a fixed "toutiao" channel and
 * an optional OAID, starts the SDK on the Application, then registers the account. Registration
 * runs again when the attribution query completes. Custom events, ad clicks, ad shows and the
 * device id go straight to Tracking.
 */
package com.zenviza.game.data.tracking;

import android.app.Activity;
import android.content.Context;

import com.zenviza.game.common.utils.JLog;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.reyun.tracking.utils.IAttributionQueryListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 热云类
 */
public class JDataReyunAdapter {
    private final String TAG = "JDataReyunAdapter";
    private JDataReyunAdapter() {}
    public static JDataReyunAdapter getInstance() {
        return SingletonHolder.instance;
    }
    private static class SingletonHolder {
        private static JDataReyunAdapter instance = new JDataReyunAdapter();
    }

    /**
     * 初始化sdk,至热云控制台申请APPKEY
     */
    public void init(Context context,String appkey,String oaid,String accountId){
        InitParameters initParameters = new InitParameters();
        initParameters.appKey = appkey;
        initParameters.channelId = "toutiao";
        // The OAID is compared with the literal text "null", which callers pass when there is
        // none; the argument itself must be non-null because equals is called on it.
        if(!oaid.equals("null")) initParameters.oaid = oaid;
        Tracking.setDebugMode(JLog.debug);
        try {
            // Needs an Activity context to reach its Application; on failure init logs and returns
            // before registration and the attribution listener are set up.
            Tracking.initWithKeyAndChannelId(((Activity)context).getApplication(), initParameters);
        }catch (Exception e){
            JLog.d(TAG,"热云初始化失败 e =" + e.toString());
            return;
        }
        setRegister(accountId);
        // Registers again once the attribution query reports back, whatever the code, so one init
        // can send registration twice.
        Tracking.setAttributionQueryListener(new IAttributionQueryListener() {
            @Override
            public void onComplete(int code, String message) {
                JLog.d("setAttributionQueryListener code = " + code + ", message = " + message);// 打印数据归因查询结果回调日志
                setRegister(accountId);
            }
        });
    }
    /**
     * 注册事件
     */
    private void setRegister(String accountId){
        try {
            // With an account id, event_12 carries it as param10 before the account registration;
            // without one, the Reyun device id is registered instead and no event is sent.
            if (accountId != null) {
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("param10", accountId);
                Tracking.setEvent("event_12", eventParams);
                JLog.d(TAG, "数数访客id = " + accountId);
                Tracking.setRegisterWithAccountID(accountId);
            } else {
                Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
            }
        }catch (Exception e){
            JLog.d(TAG,"热云注册事件失败 e =" + e.toString());
        }
    }
    /**
     * 自定义事件，可以为事件添加属性和属性值
     *
     * eventName：为自定义事件名称
     * eventValue：为自定义事件属性
     */
    public void event(String eventName, Map<String, Object> info){
        // eventName must be non-null, since toString is called on it outside the try block.
        JLog.d(TAG, "热云事件上报 e = " + eventName.toString());
        try {
            Tracking.setEvent(eventName,info);
        }catch (Exception e){
            JLog.d(TAG,"热云事件上报失败 e =" + e.toString());
        }
    }
    /**
     * 广告点击事件
     */
    public void adClick(String adType,String adId){
        // Unlike event, the ad click and show calls have no try block, so SDK exceptions reach the
        // caller.
        Tracking.setAdClick(adType,adId);
    }
    /**
     * 广告展示事件
     */
    public void adShow(String adType,String adId,String extra){
        Tracking.setAdShow(adType, adId,extra);
    }
    public String rydeviceID(){
        return Tracking.getDeviceId();
    }
}

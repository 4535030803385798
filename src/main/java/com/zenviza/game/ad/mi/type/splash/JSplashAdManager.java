/*
 * Singleton entry point for showing a splash ad. If the device model is excluded, it calls the
 * listener at once. Otherwise it stores the listener in JMainSplashAcitvity and starts that
 * activity with the configured ad unit id.
 */
package com.zenviza.game.ad.mi.type.splash;

import android.app.Activity;
import android.content.Intent;

import com.zenviza.game.ad.mi.api.JAdConfig;
import com.zenviza.game.common.JDeviceInfo;

public class JSplashAdManager {

    private JSplashAdListener mAdListener = null;

    /**
     * The holder class creates the instance on the first call to getInstance().
     */
    private static class SingletonHolder {
        private static JSplashAdManager instance = new JSplashAdManager();
    }

    private JSplashAdManager() {

    }

    public static JSplashAdManager getInstance() {
        return SingletonHolder.instance;
    }

    public void show(Activity act, JAdConfig config,JSplashAdListener adListener){

        mAdListener = adListener;

        if(DeviceCanRun() == false){
            mAdListener.onSplashAdClosed();
        }else{
            Intent intent = new Intent(act, JMainSplashAcitvity.class);
            // Set before startActivityForResult so the activity finds the listener when it closes.
            JMainSplashAcitvity.setJSplashAdListener(adListener);
            intent.putExtra("adUnitID",config.splash.adUnitId);
            // Request code 4001; the result of the splash activity is not read here.
            act.startActivityForResult(intent,4001);
        }
    }

    /**
     * Returns false only when the model name equals "SM-G9200".
     */
    private Boolean DeviceCanRun(){

        // 该机型不展示开屏广告
        if(JDeviceInfo.getModelName().equals("SM-G9200")){
            return false;
        }

        return true;
    }
}

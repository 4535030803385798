/*
 * Requests the device OAID from MdidSdkHelper and hands it to an AppIdsUpdater callback. The
 * callback fires from the constructor when InitSdk returns an error code, or later through
 * OnSupport. A usable OAID is stored in shared preferences so getOAID can return it later without
 * the SDK.
 */
package com.zenviza.game.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class JOAID implements IIdentifierListener {

    // 通过接口回调来实现 await
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
    /**
     * Result callback; it must not be null, because every result path calls it.
     */
    private AppIdsUpdater _listener = null;


    public JOAID(Context context, AppIdsUpdater listener){
        _listener = listener;

        // 获取OAID_sdk
        // 初始化接入移动安全联盟OAID_sdk,传入Context和监听对象
        int ret = MdidSdkHelper.InitSdk(context, true,this);
        try {

            // For the error codes handled here, the code itself is passed to the listener as a
            // string; 1008614 passes nothing and leaves the result to OnSupport.
            if (ret == 1008612) {
                //不支持的设备厂商
                _listener.OnIdsAvalid(String.valueOf(ret));
            } else if (ret == 1008613) {
                //不支持的设备
                _listener.OnIdsAvalid(String.valueOf(ret));
            } else if (ret == 1008611) {
                //加载配置文件出错
                _listener.OnIdsAvalid(String.valueOf(ret));
            } else if (ret == 1008614) {
                //获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
            } else if (ret == 1008615) {
                //反射调用出错
                _listener.OnIdsAvalid(String.valueOf(ret));
            }
        } catch (Throwable ex) {
            _listener.OnIdsAvalid("");
        }
        JLog.d(getClass().getSimpleName(), "return value: " + String.valueOf(ret));
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier){
        JLog.d(getClass().getSimpleName(), "return oaid: "+isSupport);
        if (!isSupport) {
            // 读不出 null
            _listener.OnIdsAvalid("");
            return;
        }
        if (_supplier == null)
        {
            // 返回是null
            _listener.OnIdsAvalid("");
            return;
        }

        String oaid = _supplier.getOAID();
        // An id containing twelve zeros in a row is reported as empty and is not saved.
        if (oaid.contains("000000000000")) {
            oaid = "";
        } else {
            saveOAID(oaid);
        }

        _listener.OnIdsAvalid(oaid);
    }

    /**
     * Writes synchronously with commit and ignores any failure.
     */
    private void saveOAID(String oaid)
    {
        try{
            SharedPreferences sp = JBaseApplication.getAppContext().getSharedPreferences("JOAID", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("joaid", oaid);
            editor.commit();
        }catch (Exception e){

        }

    }

   /**
    * Returns the last saved OAID, or an empty string if none was stored, or null if reading the
    * preferences throws.
    */
   public static String getOAID(){
        try{
            SharedPreferences sp = JBaseApplication.getAppContext().getSharedPreferences("JOAID", Context.MODE_PRIVATE);
            return sp.getString("joaid", "");
        }catch (Exception e){

        }
        return null;
    }
}

/*
 * Gates startup on privacy consent and the phone permission, both remembered through JSPUtils.
 * getAgree reports consent at once if "y" was stored. Otherwise it opens JPrivacyFristActivity and
 * reports when that activity's agree callback fires, storing "y". With quickAllPermission, consent
 * leads to the phone permission step, which prompts only while no answer is stored and otherwise
 * replays the stored one.
 */
package com.zenviza.game.social;

import android.app.Activity;
import android.content.Intent;

import com.zenviza.game.common.JPermissionUtils;
import com.zenviza.game.common.JSPUtils;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.activity.JPrivacyActivity;
import com.zenviza.game.social.activity.JPrivacyFristActivity;

/**
 * 隐私协议类
 */
public class JPrivacy {
    private final String TAG = "JPrivacy";
    /**
     * In this class result_privacy is called only with true, on consent; nothing is reported for a
     * refusal.
     */
    public interface Listener{
        void result_privacy(Boolean agree);
        void result_permission(Boolean agree);
    }
    public Listener listener2 = null;
    private final String key = "privacyyorn";
    private final String key2 = "permission_phone";
    private Activity activity2 = null;
    public JPrivacy() {}

    public void getAgree(Activity activity,Listener listener){
        getAgree(activity,true,listener);
    }
    public void getAgree(Activity activity,boolean quickAllPermission,Listener listener){
        listener2 = listener;
        activity2 = activity;

        // The show methods use activity2, which only getAgree sets, so getAgree must be called
        // before any show.
        JSPUtils.getInstance().init(activity);
        String result = JSPUtils.getInstance().getString(key,"");
        if(result.equals("y")){
            listener2.result_privacy(true);
            if(quickAllPermission) requestRequirePermission();
        }else{
            show(quickAllPermission);
        }
    }
    //指定隐私协议风格显示, 目前只有 1 和 2
    public void show(int style){
        // Style 1 shows the first-run consent screen without the permission step; style 2 opens
        // JPrivacyActivity with no callback; any other value does nothing.
        if(style == 1) show();
        if(style == 2) activity2.runOnUiThread(new Runnable() {public void run() {
            Intent intent = new Intent(activity2,JPrivacyActivity.class);
            activity2.startActivity(intent);
        }});
    }
    public void show(){
        show(false);
    }
    public void show(boolean quickAllPermission){
        activity2.runOnUiThread(new Runnable() {
            public void run() {
                // The callback is passed through a static field of the activity, so a later show
                // replaces an earlier one.
                JPrivacyFristActivity.listener = new JPrivacyFristActivity.StatusListener() {
                    @Override
                    public void agree() {
                        JSPUtils.getInstance().putString(key,"y");
                        listener2.result_privacy(true);
                        if(quickAllPermission) requestRequirePermission();
                    }
                };
                Intent intent = new Intent(activity2,JPrivacyFristActivity.class);
                activity2.startActivity(intent);
            }
        });
    }
    private void requestRequirePermission(){
        // "first" marks that no answer is stored; "y" and "n" replay the earlier choice without
        // prompting again.
        String result_permission_phone = JSPUtils.getInstance().getString(key2,"first");
        if(result_permission_phone.equals("y")) listener2.result_permission(true);
        if(result_permission_phone.equals("n")) listener2.result_permission(false);
        if(result_permission_phone.equals("first")){
            JPermissionUtils.getPhonePermission(activity2,new JPermissionUtils.Listener() {
                @Override
                public void onPermissionPhone(boolean agree) {
                    JLog.d(TAG,"获取用户权限结束");
                    // Stores the answer so later calls replay it instead of asking the system
                    // again.
                    if(agree) JSPUtils.getInstance().putString(key2,"y"); else JSPUtils.getInstance().putString(key2,"n");
                    listener2.result_permission(agree);
                }
            });
        }
    }
}

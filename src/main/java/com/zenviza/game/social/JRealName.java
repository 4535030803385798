/*
 * Tracks real-name verification and adulthood, caching both in JSPUtils as "y" or "n", and opens
 * the anti-addiction screen for minors. getRealStatusSync answers from the cache, while
 * getRealStatusAsync asks the server through JRealnameModel and updates the cache. show opens
 * JRealNameAuthActivity and, on a verified result, records it, reports it to analytics, registers
 * with applog and starts JSocialHeart. show uses the activity stored by the last getRealStatus
 * call, so one of those must run first.
 */
package com.zenviza.game.social;

import android.app.Activity;
import android.content.Intent;

import com.zenviza.game.common.JSPUtils;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.data.JDataManager;
import com.zenviza.game.social.activity.JAntiAddictionActivity;
import com.zenviza.game.social.activity.JRealNameAuthActivity;
import com.zenviza.game.social.model.JRealnameModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名类
 */

public class JRealName {
    private static final String TAG = "JRealName";
    /**
     * "y" once verified, "n" when the server or the dialog says not verified; the default "first"
     * means nothing has been stored.
     */
    private static final String key1 = "real_status";
    /**
     * Adult flag, "y" or "n", written only together with a verified real_status.
     */
    private final String key2 = "real_adult";
    /**
     * Holds a style number as text; show reads it to override the caller's style.
     */
    public static final String key3 = "real_style";
    /**
     * Set to "y" when the dialog reports a verified result; this class never reads it.
     */
    public static final String key4 = "j_lreal";
    private Listener listener2 = null;
    private Listener3 listener3 = null;
    private Activity activity2 = null;
    public JRealName() {}
    public void getRealStatusSync(Activity activity,Listener listener){
        listener2 = listener;
        activity2 = activity;
        // Cache only, no network: a missing value reads as "first" and counts as not verified.
        Boolean isReal = JSPUtils.getInstance().getString(key1,"first").equals("y");
        if(isReal) {
            // Verified adults get (true,true); verified minors get (true,false) plus the
            // anti-addiction screen; unverified users get (false,true), where the adult flag
            // carries no meaning.
            if(JSPUtils.getInstance().getString(key2,"first").equals("y"))
                listener2.realResult(true,true);
            else {
                listener2.realResult(true, false);
                activity2.runOnUiThread(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(activity2,JAntiAddictionActivity.class);
                        activity2.startActivity(intent);
                    }
                });
            }
        }else {
            listener2.realResult(false, true);
        }
    }
    /**
     * Static cache check for callers without an activity, using the same rule as the instance
     * version.
     */
    static public Boolean getRealStatusSync(){
        Boolean isReal = JSPUtils.getInstance().getString(key1,"first").equals("y");
        if(isReal) return true; else return false;
    }
    public void getRealStatusAsync(Activity activity,Listener3 listener){
        activity2 = activity;
        listener3 = listener;
        JRealnameModel jRealnameModel = new JRealnameModel();
        jRealnameModel.request_check(activity2,new JRealnameModel.Listener() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    // is_open "f" reports (false,true,true) and returns before any flag is read or
                    // cached.
                    if(data.has("is_open")){
                        if( data.getString("is_open").equals("f")){
                            listener3.realResult(false,true,true);
                            return ;
                        }
                    }
                    // All three ints are required; a missing one throws JSONException and the
                    // cached status decides instead.
                    int is_fcm = data.getInt("is_fcm");
                    int is_real = data.getInt("is_real");
                    int is_adult = data.getInt("is_adult");
                    // Real adult caches y/y and reports (true,true,true). Real minor caches y/n,
                    // then with is_fcm 1 opens the anti-addiction screen without calling the
                    // listener, else reports (true,true,false). Not real caches n and reports
                    // (true,false,true). Other values, such as is_real 2, call nothing.
                    if(is_real == 1){
                        if(is_adult == 1){
                            JSPUtils.getInstance().putString(key1,"y");
                            JSPUtils.getInstance().putString(key2,"y");
                            listener3.realResult(true, true,true);
                        }
                        if(is_adult == 0){
                            JSPUtils.getInstance().putString(key1,"y");
                            JSPUtils.getInstance().putString(key2,"n");
                            if(is_fcm == 1){
                                Intent intent = new Intent(activity2,JAntiAddictionActivity.class);
                                activity2.startActivity(intent);
                            }else{
                                listener3.realResult(true, true,false);
                            }
                        }
                    }
                    if(is_real == 0){
                        JSPUtils.getInstance().putString(key1,"n");
                        listener3.realResult(true, false,true);
                    }
                } catch (JSONException e) {
                    // On a parse failure the cached flag decides, and the adult argument is false
                    // either way.
                    Boolean real = getRealStatusSync();
                    if(real){
                        listener3.realResult(true, true, false);
                    }else{
                        listener3.realResult(true, false, false);
                    }
                }
            }
        });
    }
    public void show(final int style) {
        activity2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result callback goes through a static field of the auth activity and is set
                // before the launch, so it is in place when the activity reports.
                JRealNameAuthActivity.listener2 = new JRealNameAuthActivity.Listener() {
                    @Override
                    public void realResult(Boolean isReal, Boolean isAdult) {
                        if(isReal){
                            JSPUtils.getInstance().putString(key1,"y");
                            if(isAdult) JSPUtils.getInstance().putString(key2,"y");
                            if(!isAdult) JSPUtils.getInstance().putString(key2,"n");
                            // The analytics event, the user property, the j_lreal flag, applog
                            // registration and the heartbeat start all happen only after a
                            // verified result.
                            JDataManager.thinking.eventTracking("s_user_realname",null);
                            HashMap<String, Object> attr = new HashMap<>();
                            attr.put("s_user_realname", "true");
                            JDataManager.thinking.userSet(attr);
                            JSPUtils.getInstance().putString(key4,"y");
                            JDataManager.applog.register();
                            JSocialHeart.getInstance().start(activity2);
                        }else {
                            JSPUtils.getInstance().putString(key1,"n");
                            HashMap<String, Object> attr = new HashMap<>();
                            attr.put("s_user_realname", "false");
                            // An unverified result also sets s_user_sex to "x".
                            attr.put("s_user_sex", "x");
                            JDataManager.thinking.userSet(attr);
                        }
                    }
                    @Override
                    public void unAdultExit(final Activity activity) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(activity,JAntiAddictionActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                    }
                };
                // Already on the UI thread here, so runOnUiThread runs this immediately, after the
                // listener has been set.
                activity2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity2,JRealNameAuthActivity.class);
                        // A stored style overrides the argument: with "3" stored, show(1) still
                        // uses style 3; with nothing stored ("not") the argument is used. A stored
                        // value must be a decimal integer, or parseInt throws.
                        String remote_style = JSPUtils.getInstance().getString(key3,"not");
                        if(remote_style.equals("not")){
                            JRealNameAuthActivity.style2 = style;
                        }else{
                            int remote_style_int = Integer.parseInt(remote_style);
                            JLog.d(TAG,"remote_style_int = " + remote_style_int);
                            JRealNameAuthActivity.style2 = remote_style_int;
                        }
                        activity2.startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * isOpen false means the server has switched the check off, and the other two arguments then
     * carry no result.
     */
    public interface Listener3 {
        void realResult(Boolean isOpen, Boolean isReal, Boolean isAdult);
    }

    public interface Listener {
        void realResult(Boolean isReal, Boolean isAdult);
    }
}

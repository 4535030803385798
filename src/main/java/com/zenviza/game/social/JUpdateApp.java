/*
 * Reads the init response to decide whether an update package is offered, saves its url, name and
 * md5 through JSPUtils, and reports the answer to the listener given at construction. Each path
 * through the check ends by calling isNeedUpdate. showUpdateAppDialog then opens the update
 * activity and relays its result to a second listener.
 */
package com.zenviza.game.social;

import android.app.Activity;
import android.content.Intent;

import com.zenviza.game.common.JSPUtils;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.activity.JVersionUpdateActivity;

import org.json.JSONObject;

//应用升级检测
public class JUpdateApp {

    private final String TAG = "JUpdateApp";

    public interface Listener{
        void isNeedUpdate(Boolean isNeedUpdate);
    }

    public interface Listener3 {
        void isShowResult(Boolean isCancel);
    }

    private Listener checkListener = null;

    private Activity hostActivity = null;

    private Listener3 dialogListener = null;

    public JUpdateApp(Activity activity,Listener listener) {
        this.hostActivity = activity;
        this.checkListener = listener;
    }

    public void checkAppVersionStatus(JSONObject originJson){

        JLog.d(TAG,"检查应用更新情况");
        try {
            JSONObject data = originJson.getJSONObject("data");
            // An update is offered only when data.nwld is 1; a missing data, nwld or pg key makes
            // getJSONObject or getInt throw, and the catch reports false.
            if (data.getInt("nwld") != 1 || data.getJSONObject("pg") == null) {
                checkListener.isNeedUpdate(false);
                return;
            }
            JSONObject pg = data.getJSONObject("pg");
            String url = pg.getString("url");

            if (url == null) {
                checkListener.isNeedUpdate(false);
                return;
            }

            String name = pg.getString("name");
            String md5 = pg.getString("md5");

            if (name == null || md5 == null) {
                checkListener.isNeedUpdate(false);
                return;
            }

            // Stored before the listener hears true, so the values are in place before the caller
            // can go on to showUpdateAppDialog.
            JSPUtils.getInstance().putString("updateUrl", pg.getString("url"));
            JSPUtils.getInstance().putString("updateName", pg.getString("name"));
            JSPUtils.getInstance().putString("updateMd5", pg.getString("md5"));

            checkListener.isNeedUpdate(true);

        }catch (Exception exception){
            checkListener.isNeedUpdate(false);
            JLog.e(TAG, "checkAppVersionStatus exception = " + exception.toString());
        }
    }

    //展示app升级对话框
    public void showUpdateAppDialog(Listener3 listener) {
        this.dialogListener = listener;
        this.hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set as a static field before startActivity, so the new activity finds it in
                // place; a later call replaces it.
                JVersionUpdateActivity.listener2 = new JVersionUpdateActivity.Listener() {
                    @Override
                    public void onResult(Boolean isCancel) {
                        //通知上层展示更新dialog结果
                        dialogListener.isShowResult(isCancel);
                    }
                };
                Intent intent = new Intent(hostActivity, JVersionUpdateActivity.class);
                hostActivity.startActivity(intent);
            }
        });
    }

}

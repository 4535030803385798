/*
 * Requests material through JMisleadModel as soon as it is constructed. When the response status
 * is "1", it collects picture and video URL pairs and shows a floating ball over the activity's
 * decor view. Tapping the ball opens JMisleadVideoListActivity, with the collected list handed
 * over through a static field. show and hidden return early while the list is empty, so calls made
 * before the request succeeds have no effect.
 */
package com.zenviza.game.social;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.activity.JFloatBallUtils;
import com.zenviza.game.social.activity.JMisleadVideoListActivity;
import com.zenviza.game.social.model.JMisleadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 误导类
 */
public class JMislead {
    private final String TAG = "JMislead";
    private Activity activity2 = null;
    /**
     * Filled only by the request callback; each entry holds the picurl and videourl strings.
     */
    private List<Map<String,Object>> list = new ArrayList<>();
    public JMislead(Activity activity){
        activity2 = activity;
        JLog.d(TAG,"JMislead init");
        JMisleadModel jMisleadModel = new JMisleadModel();
        jMisleadModel.request(activity, new JMisleadModel.Listener() {
            @Override
            public void onSuccess(JSONObject json) {
                JLog.d(TAG,"json = " + json.toString());
                try{
                    if(json.getString("status").equals("1")) {
                        JSONObject data = json.getJSONObject("data");
                        // Keys key1 through key99 are probed in order and missing ones skipped, so
                        // key1 and key3 both load despite the gap, while key100 and above are
                        // never read.
                        for (int i = 1; i < 100; i++) {
                            String key_picurl = "picurl";
                            String key_videourl = "videourl";
                            String key = "key" + String.valueOf(i);
                            if (data.has(key)) {
                                // A key without picurl or videourl throws JSONException, which
                                // ends the loop, keeps the entries already added and skips show.
                                JSONObject content = data.getJSONObject(key);
                                String json_picurl = content.getString(key_picurl);
                                String json_videourl = content.getString(key_videourl);
                                Map<String,Object> map = new HashMap<>();
                                map.put(key_picurl, json_picurl);
                                map.put(key_videourl, json_videourl);
                                list.add(map);
                            }
                        }
                        show();
                    }else{
                        JLog.d(TAG,"未配置素材，不显示悬浮球");
                    }
                }catch (JSONException e) {
                    JLog.e(TAG,"request error = " + e.toString());
                }
            }
        });
    }
    public void show(){
        // An empty list means the request has not succeeded yet or returned no material.
        if(list.size() != 0){
            JLog.d(TAG,"can show ball list size = " + list.size());
        }else{
            JLog.w(TAG,"list size null, not show ball");
            return;
        }

        ViewGroup container = (ViewGroup)activity2.getWindow().getDecorView();
        JFloatBallUtils.ins().showWithContextViewGroup(activity2, container, new JFloatBallUtils.JFloatBallUtilsCallback() {
            @Override
            public void clickAction() {
                JLog.d(TAG,"点击悬浮球");
                showVideoPicListView(list);
            }
        });
    }
    public void hidden(){
        if(list.size() != 0){
            JLog.d(TAG,"can hidden ball");
        }else{
            JLog.w(TAG,"list size null, not hidden ball");
            return;
        }
        JFloatBallUtils.ins().hidden();
    }

    private void showVideoPicListView(List<Map<String,Object>> list){
        Intent intent = new Intent(activity2, com.zenviza.game.social.activity.JMisleadVideoListActivity.class);
        // The list reaches the new activity through this static field rather than the Intent, so
        // it must be set before startActivity.
        JMisleadVideoListActivity.videoList = list;
        activity2.startActivity(intent);
    }
}

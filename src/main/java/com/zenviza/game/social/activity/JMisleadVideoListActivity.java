/*
 * Shows the entries of the static videoList in a grid and plays the tapped one in the play
 * activity. The list must be assigned before this activity starts, because both screens take their
 * input from static fields rather than from the Intent.
 */
package com.zenviza.game.social.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMisleadVideoListActivity extends FragmentActivity {
    private final String TAG = "JMisleadVideoListActivity";
    /**
     * Each entry is a map whose "videourl" value, a String, is the address to play.
     */
    public static List<Map<String,Object>> videoList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j_videopic_listview);

        Button button = (Button)findViewById(R.id.j_mislead_close_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); //退出当前页面
            }
        });
        setListView();
    }

    private void playVideo(String videoUrl){
        // Assigned before startActivity so that the new activity's onCreate reads this URL.
        JMisleadVideoPlayActivity.videoUrl = videoUrl;
        Intent intent = new Intent(JMisleadVideoListActivity.this, JMisleadVideoPlayActivity.class);
        JMisleadVideoListActivity.this.startActivity(intent);
    }

    private void setListView(){
        GridView gridView = (GridView)findViewById(R.id.j_mislead_videopic_gridview);
        JMisleadListAdapter adapter = new JMisleadListAdapter(JMisleadVideoListActivity.this,getListData(), new JMisleadListAdapter.JMisleadItemListener() {
            @Override
            public void onClick(int position) {
                JLog.d(TAG,"click position = " + position);
                // A null list, an out-of-range position or a non-String value throws here, and the
                // tap is dropped.
                try {
                    Map<String,Object> map = videoList.get(position);
                    String url = (String)map.get("videourl");
                    playVideo(url);
                } catch (Exception e) {

                }
            }
        });

        gridView.setAdapter(adapter);
    }

    private List<Map<String,Object>> getListData(){
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();

        if (videoList == null) {
            return list;
        }
        // Returns the shared list itself, so the grid and the click handler see the same entries;
        // a null list yields a fresh empty one and the grid stays empty.
        return videoList;
    }
}

/*
 * Plays the URL held in the static videoUrl in a VideoView, starting as soon as the screen is
 * created, and closes when playback ends or the close button is tapped. Two buttons share play and
 * pause, and the visibility of the pause button stands for the state: invisible while playing.
 * Lifecycle events and back presses are forwarded to the video player library's singleton
 * managers.
 */
package com.zenviza.game.social.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.zenviza.game.social.R;
import com.video.player.lib.manager.VideoPlayerManager;
import com.video.player.lib.manager.VideoWindowManager;

public class JMisleadVideoPlayActivity extends FragmentActivity {
    private final String TAG = "JMisleadVideoPlayActivity";
    /**
     * Must be set before this activity starts; onCreate parses it straight into the player.
     */
    public static String videoUrl;
    VideoView mVideoPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j_video_play_layout);
        mVideoPlayer = (VideoView)findViewById(R.id.j_video_playview);
        mVideoPlayer.setVideoURI(Uri.parse(videoUrl));
        mVideoPlayer.start();


        mVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                JMisleadVideoPlayActivity.this.finish();
            }
        });

        Button button = (Button)findViewById(R.id.j_mislead_close_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoPlayer.pause();
                // Playback is paused before the screen closes; the completion listener belongs to
                // the view and is not affected by clearing this field.
                mVideoPlayer = null;
                JMisleadVideoPlayActivity.this.finish(); //退出当前页面
            }
        });
        Button pause_btn = (Button)findViewById(R.id.j_mislead_pause_btn);
        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shown pause button resumes playback and hides the button again.
                pause_btn.setVisibility(View.INVISIBLE);
                mVideoPlayer.start();
            }
        });
        Button pause_bg_btn = (Button)findViewById(R.id.j_mislead_pause_bg_btn);
        pause_bg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background pauses when playing and resumes when paused, keeping the
                // button's visibility in step with the player.
                if (pause_btn.getVisibility() == View.INVISIBLE) {
                    pause_btn.setVisibility(View.VISIBLE);
                    mVideoPlayer.pause();
                }else{
                    pause_btn.setVisibility(View.INVISIBLE);
                    mVideoPlayer.start();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        manager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        manager.onPause();
    }

    @Override
    public void onBackPressed() {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        // Back closes the screen only when the library's isBackPressed returns true; otherwise the
        // press is consumed here.
        if (manager.isBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁播放器
        VideoPlayerManager.getInstance().onDestroy();
        VideoWindowManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes; nothing else is done with a result.
        Log.i("LoginActivity","onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
    }
}

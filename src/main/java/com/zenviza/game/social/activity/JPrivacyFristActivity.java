package com.zenviza.game.social.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.R;

/**
 * First-launch agreement. Agreeing tells the static listener and closes the screen; refusing ends
 * the game. Back is ignored, so the player has to choose.
 */
public class JPrivacyFristActivity extends Activity {
    private final String TAG = "JPrivacyFristActivity";

    public interface StatusListener {
        void agree();
    }

    /**
     * Must be set before the screen starts; when null, agreeing only closes the screen.
     */
    public static StatusListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j_privacy_first_layout);

        Button agreeBtn = (Button) findViewById(R.id.j_privacy_first_agree_btn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JLog.d(TAG, "用户同意隐私协议");
                if (listener != null) {
                    // The listener is told before the screen closes.
                    listener.agree();
                }
                finish();
            }
        });

        Button disagreeBtn = (Button) findViewById(R.id.j_privacy_first_disagree_btn);
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JLog.d(TAG, "用户不同意隐私协议，退出游戏");
                // Ends the whole task, the game included.
                finishAffinity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The player must agree or disagree.
    }
}

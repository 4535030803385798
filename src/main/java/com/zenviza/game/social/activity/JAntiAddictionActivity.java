package com.zenviza.game.social.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.R;

/**
 * Shown when a minor's play time is over. The only way out is ending the game; back is ignored.
 */
public class JAntiAddictionActivity extends Activity {
    private final String TAG = "JAntiAddictionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j_anti_addiction_layout);

        Button exitBtn = (Button) findViewById(R.id.j_anti_addiction_exit_btn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JLog.d(TAG, "防沉迷：退出游戏");
                // Ends every activity of the task, the game included, not just this screen.
                finishAffinity();
            }
        });
    }

    /**
     * Not calling super is what makes back do nothing.
     */
    @Override
    public void onBackPressed() {
        // The player cannot go back to the game.
    }
}

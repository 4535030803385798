/*
 * Displays the privacy policy layout with a single close button. Closing finishes only this
 * activity, so the player returns to the screen that opened it, unlike the first-launch screen,
 * which ends the task.
 */
package com.zenviza.game.social.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenviza.game.social.R;

/**
 * Shows the privacy policy text with a close button.
 */
public class JPrivacyActivity extends Activity {
    private final String TAG = "JPrivacyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j_privacy_layout);

        Button closeBtn = (Button) findViewById(R.id.j_privacy_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Offers a new app version and drives the download through JDownLoadUtils. Update disables both
 * buttons, reports onResult(false) to the static listener2 and shows percentage progress. A
 * finished download shows the installing text. A failure re-enables only Cancel, which reports
 * onResult(true) and closes the screen.
 */
package com.zenviza.game.social.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenviza.game.common.utils.JDownLoadUtils;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.R;

/**
 * New-version screen. Update starts the download (listener2.onResult(false)); Cancel reports
 * onResult(true) and closes. The package details come from preferences stored by JUpdateApp.
 */
public class JVersionUpdateActivity extends Activity {
    private final String TAG = "JVersionUpdateActivity";

    public interface Listener {
        void onResult(Boolean isCancel);
    }

    /**
     * Static and optional. It must be set before the activity starts; when it is null, the
     * player's choice is not reported.
     */
    public static Listener listener2;

    private TextView progressText = null;
    private Button updateBtn = null;
    private Button cancelBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j_version_update_layout);

        progressText = (TextView) findViewById(R.id.j_version_update_progress_text);
        updateBtn = (Button) findViewById(R.id.j_version_update_ok_btn);
        cancelBtn = (Button) findViewById(R.id.j_version_update_cancel_btn);

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JLog.d(TAG, "取消更新");
                if (listener2 != null) {
                    listener2.onResult(true);
                }
                finish();
            }
        });
    }

    private void startUpdate() {
        JLog.d(TAG, "开始更新");
        // Both buttons are disabled so that no second download can start and the player cannot
        // cancel while the download runs.
        updateBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
        progressText.setText("0%");
        if (listener2 != null) {
            listener2.onResult(false);
        }
        JDownLoadUtils.shareInstance().updateApp(this, new JDownLoadUtils.JDownLoadListener() {
            @Override
            public void loadPercentage(String percentage) {
                // The percentage arrives as bare text, so "42" is shown as "42%".
                progressText.setText(percentage + "%");
            }

            @Override
            public void downLoadResult(final Boolean result) {
                // runOnUiThread makes the widget updates run on the UI thread, whatever thread
                // delivers the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            progressText.setText(R.string.j_update_installing);
                        } else {
                            JLog.e(TAG, "更新失败");
                            progressText.setText(R.string.j_update_failed);
                            // Update stays disabled after a failure. Cancel is the only way out,
                            // and it reports onResult(true).
                            cancelBtn.setEnabled(true);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Shows a feedback web page inside the app and closes on a button. The page address is joined from
 * the shared server prefix in JAddressList, and the close button simply finishes the activity.
 */
package com.zenviza.game.social.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zenviza.game.common.network.JAddressList;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.R;

/**
 * Customer-service feedback page in a WebView, with a close button.
 */
public class JfeedbackActivity extends Activity {
    private final String TAG = "JfeedbackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j_feedback_layout);

        WebView webView = (WebView) findViewById(R.id.j_feedback_webview);
        // Scripts are turned on because the feedback page is rendered inside this WebView rather
        // than in a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        // The prefix parts are static fields that AppActivity.onCreate overwrites from SDKArg, so
        // the address depends on that having run first; FEEDBACK is appended with no separator.
        String url = JAddressList.HTTP + JAddressList.HOST + JAddressList.FEEDBACK;
        JLog.d(TAG, "feedback url = " + url);
        webView.loadUrl(url);

        Button closeBtn = (Button) findViewById(R.id.j_feedback_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen from the back stack, so the user returns to
                // whatever activity opened it.
                finish();
            }
        });
    }
}

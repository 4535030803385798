/*
 * Collects a name and ID number, sends them through JRealnameModel and reports the server verdict
 * to the static listener2. The static style2 is copied into style at creation; it decides whether
 * a skip button is shown and whether back works. A verified reply records the player's sex through
 * JDataManager and, for a minor, calls unAdultExit. Any other reply shows a toast and reports a
 * failed check.
 */
package com.zenviza.game.social.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenviza.game.common.JUtils;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.data.JDataManager;
import com.zenviza.game.social.R;
import com.zenviza.game.social.model.JRealnameModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 实名认证页面。结果交给 listener2（心跳拉起时可能没有设置）；style2 为 0 时可以跳过，
 * 其他值必须认证（没有跳过按钮，返回键无效）。
 */
public class JRealNameAuthActivity extends Activity {
    private final String TAG = "JRealNameAuthActivity";

    public interface Listener {
        void realResult(Boolean isReal, Boolean isAdult);

        void unAdultExit(Activity activity);
    }

    /**
     * Static, so it must be set before the activity starts. Null is allowed, and every use checks
     * for it.
     */
    public static Listener listener2;
    public static int style2 = 0;

    private int style = 0;
    private EditText nameEdit = null;
    private EditText idcardEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j_realname_layout);
        // Copied once, so a later change to style2 does not affect a screen that is already
        // showing.
        style = style2;
        JLog.d(TAG, "style = " + style);

        nameEdit = (EditText) findViewById(R.id.j_realname_name_edit);
        idcardEdit = (EditText) findViewById(R.id.j_realname_idcard_edit);

        Button skipBtn = (Button) findViewById(R.id.j_realname_skip_btn);
        if (style == 0) {
            skipBtn.setVisibility(View.VISIBLE);
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JLog.d(TAG, "稍后认证");
                    finish();
                }
            });
        } else {
            skipBtn.setVisibility(View.GONE);
        }

        Button submitBtn = (Button) findViewById(R.id.j_realname_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String realname = nameEdit.getText().toString().trim();
        final String idcard = idcardEdit.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(idcard)) {
            Toast.makeText(this, R.string.j_realname_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        JRealnameModel model = new JRealnameModel();
        model.realname = realname;
        model.idcard = idcard;
        model.request_update(this, new JRealnameModel.Listener() {
            @Override
            public void onSuccess(final JSONObject result) {
                // Called on the request's worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // idcard is the trimmed value captured at submit time, not a fresh read of
                        // the field.
                        handleReply(result, idcard);
                    }
                });
            }
        });
    }

    private void handleReply(JSONObject json, String idcard) {
        JLog.d(TAG, "realname reply = " + json);
        // Only status "1" with a data object counts. optString gives "" and optJSONObject gives
        // null for missing keys, so a malformed reply falls through to the failure branch.
        JSONObject data = "1".equals(json.optString("status")) ? json.optJSONObject("data") : null;
        if (data != null && data.optInt("is_real") == 1) {
            // Example: data {"is_real":1,"is_adult":0} gives isAdult false, so realResult(true,
            // false) is called and then unAdultExit.
            boolean isAdult = data.optInt("is_adult") == 1;
            if (listener2 != null) {
                listener2.realResult(true, isAdult);
            }
            // 已实名用户的性别
            HashMap<String, Object> attr = new HashMap<>();
            // The sex value is worked out from the submitted ID number and stored as a user
            // property.
            attr.put("s_user_sex", JUtils.querySex(idcard));
            JDataManager.thinking.userSet(attr);
            // unAdultExit receives this activity before finish runs, so the listener can still use
            // it.
            if (!isAdult && listener2 != null) {
                listener2.unAdultExit(this);
            }
            finish();
            return;
        }
        String message = json.optString("message");
        // The server message is shown when it has one, otherwise the j_realname_failed string. The
        // screen stays open so the player can try again.
        Toast.makeText(this, TextUtils.isEmpty(message) ? getString(R.string.j_realname_failed) : message, Toast.LENGTH_SHORT).show();
        if (listener2 != null) {
            listener2.realResult(false, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Only a skippable style (0) may leave without verifying.
        if (style == 0) {
            super.onBackPressed();
        }
    }
}

// Stand-in for the Xiaomi ad mediation SDK (not served): the plain placeholder every shown ad is drawn as.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MMAdPlaceholder {

    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * A solid panel with a centred white label and a yellow button (child 1) in its top-right
     * corner; a tap on the panel is a click on the ad.
     */
    public static FrameLayout view(Context context, int color, String label, String buttonText,
                                   View.OnClickListener buttonClick, View.OnClickListener adClick) {
        FrameLayout body = new FrameLayout(context);
        body.setBackgroundColor(color);
        body.setOnClickListener(adClick);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        body.addView(text, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER));
        Button button = new Button(context);
        button.setText(buttonText);
        button.setTextColor(Color.BLACK);
        button.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        button.setOnClickListener(buttonClick);
        body.addView(button, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
        return body;
    }

    /** Shows the panel as a full-screen dialog that only its own button closes. */
    public static Dialog fullScreen(Activity activity, View body) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(body);
        dialog.show();
        return dialog;
    }
}

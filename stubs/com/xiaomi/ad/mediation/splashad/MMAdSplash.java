// Stand-in for the Xiaomi ad mediation SDK (not served): splash ad that shows a full-size placeholder in the configured container for a fixed time.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {

    public static final long DISPLAY_DURATION_MS = 5000;

    private static final int ERROR_EMPTY_UNIT_ID = -100;
    private static final int ERROR_NO_CONTAINER = -200;

    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mUnitId;
    private SplashAdInteractionListener mListener;
    private View mView;

    private final Runnable mDisplayEnd = new Runnable() {
        @Override
        public void run() {
            if (removeView()) {
                mListener.onAdDismissed();
            }
        }
    };

    public MMAdSplash(Activity activity, String unitId) {
        mActivity = activity;
        mUnitId = unitId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mUnitId)) {
                    listener.onError(new MMAdError(ERROR_EMPTY_UNIT_ID, "adUnitId is empty"));
                } else if (config.getSplashContainer() == null) {
                    listener.onError(new MMAdError(ERROR_NO_CONTAINER, "splash container is not set"));
                } else {
                    show(config.getSplashContainer());
                }
            }
        });
    }

    private void show(ViewGroup container) {
        FrameLayout splash = new FrameLayout(mActivity);
        splash.setBackgroundColor(Color.rgb(0x0D, 0x47, 0xA1));
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked();
            }
        });

        TextView label = new TextView(mActivity);
        label.setText("开屏广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        splash.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button skip = new Button(mActivity);
        skip.setText("跳过");
        skip.setTextColor(Color.BLACK);
        skip.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeView()) {
                    mListener.onAdSkip();
                }
            }
        });
        splash.addView(skip, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        mView = splash;
        container.addView(splash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onAdShow();
        mHandler.postDelayed(mDisplayEnd, DISPLAY_DURATION_MS);
    }

    /** Ends the display once; returns false if it had already ended. */
    private boolean removeView() {
        if (mView == null) {
            return false;
        }
        mHandler.removeCallbacks(mDisplayEnd);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
        return true;
    }
}

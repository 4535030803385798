// Stand-in for the Xiaomi ad mediation SDK (not served): splash ad that shows a full-size placeholder in the configured container for a fixed time.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMAdSplash {

    /**
     * The splash here is a locally built panel kept for a fixed 5 seconds by a main-looper
     * handler, while the library's splash shows a creative it received for the unit.
     */
    public static final long DISPLAY_DURATION_MS = 5000;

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
        MMAdError.answerLoad(mUnitId, listener::onError,
                () -> show(config.getSplashContainer()));
    }

    private void show(ViewGroup container) {
        View splash = MMAdPlaceholder.view(mActivity, Color.rgb(0x0D, 0x47, 0xA1), "开屏广告", "跳过",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (removeView()) {
                            mListener.onAdSkip();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdClicked();
                    }
                });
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

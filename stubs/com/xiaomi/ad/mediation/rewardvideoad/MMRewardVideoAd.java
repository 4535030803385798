// Stand-in for the Xiaomi ad mediation SDK (not served): a loaded reward video, shown as a full-screen placeholder dialog that "plays" for a fixed time.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMRewardVideoAd {

    /**
     * Play time here is a fixed 5 seconds counted by a main-looper handler, and no video plays;
     * the library's reward video plays the video it received and completes when that video ends.
     */
    public static final long VIDEO_DURATION_MS = 5000;
    private static final int ERROR_ACTIVITY_FINISHING = -200;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardVideoAdInteractionListener mListener;
    private Dialog mDialog;
    private Button mButton;
    private boolean mCompleted;

    // the video has played to its end: the reward is granted and Skip becomes Close
    private final Runnable mVideoEnd = new Runnable() {
        @Override
        public void run() {
            mCompleted = true;
            mButton.setText("关闭");
            mListener.onAdVideoComplete(MMRewardVideoAd.this);
            mListener.onAdReward(MMRewardVideoAd.this, new MMAdReward(1));
        }
    };

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        if (activity.isFinishing()) {  // no window left to play in
            mListener.onAdError(this, new MMAdError(ERROR_ACTIVITY_FINISHING, "activity is finishing"));
            return;
        }
        FrameLayout body = MMAdPlaceholder.view(activity, Color.rgb(0x2E, 0x1A, 0x47), "激励视频广告", "跳过",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHandler.removeCallbacks(mVideoEnd);
                        mDialog.dismiss();
                        if (!mCompleted) {
                            mListener.onAdVideoSkipped(MMRewardVideoAd.this);
                        }
                        mListener.onAdClosed(MMRewardVideoAd.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdClicked(MMRewardVideoAd.this);
                    }
                });
        mButton = (Button) body.getChildAt(1);
        mCompleted = false;
        mDialog = MMAdPlaceholder.fullScreen(activity, body);
        mListener.onAdShown(this);
        mHandler.postDelayed(mVideoEnd, VIDEO_DURATION_MS);
    }

    public void destroy() {
        mHandler.removeCallbacks(mVideoEnd);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}

// Stand-in for the Xiaomi ad mediation SDK (not served): a loaded reward video, shown as a full-screen placeholder dialog that "plays" for a fixed time.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {

    public static final long VIDEO_DURATION_MS = 5000;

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

    private final Runnable mVideoEnd = new Runnable() {
        @Override
        public void run() {
            mCompleted = true;
            mButton.setText("关闭");
            if (mListener != null) {
                mListener.onAdVideoComplete(MMRewardVideoAd.this);
                mListener.onAdReward(MMRewardVideoAd.this, new MMAdReward(1));
            }
        }
    };

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        FrameLayout body = new FrameLayout(activity);
        body.setBackgroundColor(Color.rgb(0x2E, 0x1A, 0x47));
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(MMRewardVideoAd.this);
                }
            }
        });

        TextView label = new TextView(activity);
        label.setText("激励视频广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        body.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mButton = new Button(activity);
        mButton.setText("跳过");
        mButton.setTextColor(Color.BLACK);
        mButton.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mVideoEnd);
                mDialog.dismiss();
                if (mListener != null) {
                    if (!mCompleted) {
                        mListener.onAdVideoSkipped(MMRewardVideoAd.this);
                    }
                    mListener.onAdClosed(MMRewardVideoAd.this);
                }
            }
        });
        body.addView(mButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        mCompleted = false;
        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setCancelable(false);
        mDialog.setContentView(body);
        mDialog.show();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mListener != null) {
            mListener.onAdShown(this);
        }
        mHandler.postDelayed(mVideoEnd, VIDEO_DURATION_MS);
    }

    public void destroy() {
        mHandler.removeCallbacks(mVideoEnd);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mListener = null;
    }
}

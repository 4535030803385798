/*
 * Preloads one rewarded video ad into mRewardAd, shows it on demand and reports on close whether
 * the reward was granted. load() returns success at once when an ad is cached; otherwise
 * loadRewardAd() requests one and mRewardVideoLoadListener stores it. show() attaches
 * mRewardVideoInteractionListener and plays the ad. That listener empties the cache on show or
 * error and records the reward in isEraned. On close it passes that flag to the show listener,
 * then resets it and requests the next ad. Activity, config and listeners are fields that each
 * load() or show() call overwrites.
 */
package com.zenviza.game.ad.mi.type.reward;

import android.app.Activity;

import com.zenviza.game.ad.mi.api.JAdConfig;
import com.zenviza.game.ad.mi.dataupload.JAdDataUpload;
import com.zenviza.game.ad.mi.dataupload.JAdType;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class JRewardAdManager {
    private static final String TAG = "JRewardAdManager";
    private JAdConfig mAdConfig;
    private Activity mActivity;

    private MMAdRewardVideo mAdRewardVideo;
    private MMRewardVideoAd mRewardAd;
    private JRewardAdLoadListener mLoadListener;
    private JRewardAdShowListener mShowListener;

    private Boolean isRewardReady = false;
    /**
     * Set by onAdReward() during the current showing; onAdClosed() reports it and then resets it
     * to false.
     */
    private Boolean isEraned = false;

    private JRewardAdManager() {
    }

    private static class SingletonHolder {
        /**
         * Created lazily and once, on the first getInstance() call, through Java's holder-class
         * initialization.
         */
        private static JRewardAdManager instance = new JRewardAdManager();
    }

    public static JRewardAdManager getInstance() {
        return JRewardAdManager.SingletonHolder.instance;
    }

    /**
     * Stores the arguments first so the load callbacks can read mAdConfig and mLoadListener.
     */
    public void load(Activity mActivity, JAdConfig mAdConfig, JRewardAdLoadListener loadListener) {
        this.mActivity = mActivity;
        this.mAdConfig = mAdConfig;
        this.mLoadListener = loadListener;
        // A cached ad is reported as loaded immediately, and no new request is made.
        if (mRewardAd != null) {
            if (mLoadListener != null) {
                mLoadListener.onRewardAdLoadSuccess();
            }

            return;
        }

        loadRewardAd(mActivity);
    }

    /**
     * Creates a new MMAdRewardVideo per call with the given activity's application context and
     * requests a portrait 1080x1920 ad; mAdConfig must already be set.
     */
    public void loadRewardAd(Activity activity) {
        mAdRewardVideo = new MMAdRewardVideo(activity.getApplication(), mAdConfig.reward.adUnitId);
        mAdRewardVideo.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        adConfig.setRewardVideoActivity(mActivity);
        mAdRewardVideo.load(adConfig, mRewardVideoLoadListener);
    }

    public void show(Activity mActivity, JAdConfig mAdConfig, JRewardAdShowListener showListener) {
        this.mActivity = mActivity;
        this.mAdConfig = mAdConfig;
        this.mShowListener = showListener;
        // Without a cached ad, showListener is called without a null check, so it must not be
        // null.
        if (mRewardAd != null) {
            mRewardAd.setInteractionListener(mRewardVideoInteractionListener);
            mRewardAd.showAd(mActivity);
        } else {
            showListener.onRewardAdShowError("reward ad 无可用缓存!");
        }
    }

    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoLoadListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
            // A null ad is handled as no fill: the cache is cleared, and a failure is reported and
            // uploaded.
            if (ad != null) {
                mRewardAd = ad;
                if (mLoadListener != null) {
                    mLoadListener.onRewardAdLoadSuccess();
                }
                JAdDataUpload.adLoadSuccess(JAdType.JAdReward, mAdConfig.reward.adUnitId);
            } else {
                mRewardAd = null;
                if (mLoadListener != null) {
                    mLoadListener.onRewardAdLoadFail("无激励视频广告填充");
                }
                JAdDataUpload.adLoadFail(JAdType.JAdReward, mAdConfig.reward.adUnitId, "无激励视频广告填充");
            }
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError mmAdError) {
            if (mLoadListener != null) {
                mLoadListener.onRewardAdLoadFail(mmAdError.toString());
            }
            JAdDataUpload.adLoadFail(JAdType.JAdReward, mAdConfig.reward.adUnitId, mmAdError.toString());
        }
    };

    private MMRewardVideoAd.RewardVideoAdInteractionListener mRewardVideoInteractionListener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
        @Override
        public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
            if (mShowListener != null) {
                mShowListener.onRewardAdShowSuccess();
            }
            // Clearing here means a second show() during playback, or before the next load
            // finishes, gets the no-cache error.
            mRewardAd = null;
            JAdDataUpload.adShowSuccess(JAdType.JAdReward, mAdConfig.reward.adUnitId);
        }

        @Override
        public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {

        }

        @Override
        public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
            // Only sets the flag; the show listener learns of the reward when onAdClosed() passes
            // it on.
            isEraned = true;
        }

        @Override
        public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {

        }

        @Override
        public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
            if (mShowListener != null) {
                mShowListener.onRewardAdShowError(mmAdError.toString());
            }
            // A failed ad is not kept, so the next load requests a new one.
            mRewardAd = null;
        }

        @Override
        public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
            if (mShowListener != null) {
                // Example: when the SDK calls onAdReward() and then onAdClosed(), the listener
                // receives true; closing without a reward callback gives false.
                mShowListener.onRewardAdClosed(isEraned);
            }
            if (mmRewardVideoAd != null) {
                mmRewardVideoAd.destroy();
            }
            // Reset after reporting, so the next showing starts with no reward recorded.
            isEraned = false;
            // Reloads with the last stored activity; the result goes to the load listener from the
            // last load() call.
            loadRewardAd(mActivity);
        }

        @Override
        public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
            if (mShowListener != null) {
                mShowListener.onRewardAdClicked();
            }
            JAdDataUpload.adClick(JAdType.JAdReward, mAdConfig.reward.adUnitId);
        }
    };

}

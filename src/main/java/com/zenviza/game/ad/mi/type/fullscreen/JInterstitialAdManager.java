/*
 * Keeps at most one preloaded full-screen interstitial ad in mInterstitialAd and shows it on
 * demand. load() reports success at once when an ad is cached; otherwise loadFullScreenAd() asks
 * the SDK for one, and mInterstitialAdLoadListener stores it and notifies the load listener.
 * show() plays the cached ad with mInterstitialAdInteractionListener attached. That listener
 * empties the cache once the ad is shown and starts a new load when it is closed. Activity, config
 * and listeners live in fields that each load() or show() call overwrites, and the callbacks read
 * whatever was stored last.
 */
package com.zenviza.game.ad.mi.type.fullscreen;

import android.app.Activity;

import com.zenviza.game.ad.mi.api.JAdConfig;
import com.zenviza.game.ad.mi.dataupload.JAdDataUpload;
import com.zenviza.game.ad.mi.dataupload.JAdType;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class JInterstitialAdManager {
    private static final String TAG = "JInterstitialAdManager";
    private MMAdFullScreenInterstitial mVerFullScreenInterstitialAd;
    private JInterstitialAdLoadListener mLoadListener;
    private JInterstitialAdShowListener mShowListener;
    private MMFullScreenInterstitialAd mInterstitialAd;
    private Activity mActivity;
    private JAdConfig mAdConfig;

    private JInterstitialAdManager() {
    }

    private static class SingletonHolder {
        /**
         * Created lazily and once, on the first getInstance() call, through Java's holder-class
         * initialization.
         */
        private static JInterstitialAdManager instance = new JInterstitialAdManager();
    }

    public static JInterstitialAdManager getInstance() {
        return JInterstitialAdManager.SingletonHolder.instance;
    }

    /**
     * The arguments are stored first because the SDK callbacks read mAdConfig and mLoadListener
     * later.
     */
    public void load(Activity mActivity, JAdConfig mAdConfig, JInterstitialAdLoadListener loadListener) {
        this.mActivity = mActivity;
        this.mAdConfig = mAdConfig;
        this.mLoadListener = loadListener;

        // A cached ad counts as loaded: the listener gets success immediately and no new request
        // is made.
        if (mInterstitialAd != null) {
            if (mLoadListener != null) {
                mLoadListener.onInterstitialLoadSuccess();
            }
            return;
        }

        loadFullScreenAd(mActivity);
    }

    /**
     * Builds a new MMAdFullScreenInterstitial on each call and requests a portrait 1080x1920 ad;
     * mAdConfig must already be set by load() or show().
     */
    public void loadFullScreenAd(Activity activity) {
        mVerFullScreenInterstitialAd = new MMAdFullScreenInterstitial(activity.getApplication(), mAdConfig.interstitial.adUnitId);
        mVerFullScreenInterstitialAd.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        adConfig.setInsertActivity(activity);
        mVerFullScreenInterstitialAd.load(adConfig, mInterstitialAdLoadListener);
    }

    public void show(Activity mActivity, JAdConfig mAdConfig, JInterstitialAdShowListener showListener) {
        this.mActivity = mActivity;
        this.mAdConfig = mAdConfig;
        this.mShowListener = showListener;
        // With no cached ad, the error goes straight to showListener without a null check, so the
        // listener must not be null.
        if (mInterstitialAd != null) {
            // The interaction listener is attached right before showAd() so that its callbacks can
            // clear the cache and trigger a reload.
            mInterstitialAd.setInteractionListener(mInterstitialAdInteractionListener);
            mInterstitialAd.showAd(mActivity);
        } else {
            showListener.onInterstitialAdShowError("没有可用缓存");
        }
    }

    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mInterstitialAdLoadListener =
            new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                    // A success callback carrying a null ad is treated as no fill: the cache is
                    // emptied, and a failure is both reported and uploaded.
                    if (ad == null) {
                        mInterstitialAd = null;
                        if (mLoadListener != null) {
                            mLoadListener.onInterstitialLoadFail("无插屏广告填充");
                        }
                        JAdDataUpload.adLoadFail(JAdType.JAdInterstitial, mAdConfig.interstitial.adUnitId, "无插屏广告填充");
                    } else {
                        // The ad is stored before the listener is told, so a show() made from
                        // inside that callback finds it.
                        mInterstitialAd = ad;
                        if (mLoadListener != null) {
                            mLoadListener.onInterstitialLoadSuccess();
                        }
                        JAdDataUpload.adLoadSuccess(JAdType.JAdInterstitial, mAdConfig.interstitial.adUnitId);
                    }
                }

                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                    // A load error leaves mInterstitialAd as it was and starts no retry.
                    if (mLoadListener != null) {
                        mLoadListener.onInterstitialLoadFail(mmAdError.toString());
                    }
                    JAdDataUpload.adLoadFail(JAdType.JAdInterstitial, mAdConfig.interstitial.adUnitId, mmAdError.toString());
                }
            };

    private MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener mInterstitialAdInteractionListener =
            new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    JAdDataUpload.adShowSuccess(JAdType.JAdInterstitial, mAdConfig.interstitial.adUnitId);
                    // Because the cache is cleared on show, a second show() made before the reload
                    // completes reports the no-cache error.
                    mInterstitialAd = null;
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    if (mShowListener != null) {
                        mShowListener.onInterstitialAdClicked();
                    }
                    JAdDataUpload.adClick(JAdType.JAdInterstitial, mAdConfig.interstitial.adUnitId);
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    if (mShowListener != null) {
                        mShowListener.onInterstitialAdClosed();
                    }
                    // The cache was cleared on show, so the closed ad is the one destroyed.
                    if (mmFullScreenInterstitialAd != null) {
                        mmFullScreenInterstitialAd.onDestroy();
                    }
                    // Reloads with the activity from the last show(). The result goes to whichever
                    // load listener the last load() stored, which is null if load() was never
                    // called.
                    loadFullScreenAd(mActivity);
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {

                }
            };
}

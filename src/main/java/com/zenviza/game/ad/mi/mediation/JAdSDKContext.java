/*
 * Holds the ad configuration and drives the Xiaomi MiMo mediation SDK for the whole process
 * through one lazily created singleton. initAdSDK stores the config and initialises the SDK; every
 * later show, hide or load call moves onto the activity's UI thread and passes the stored config
 * to the matching format manager singleton. The call order matters: mAdConfig is set only in
 * initAdSDK, and the show and load methods read it, so that call must have run first.
 */
package com.zenviza.game.ad.mi.mediation;

import android.app.Activity;
import android.app.Application;

import com.zenviza.game.ad.mi.api.JAdConfig;
import com.zenviza.game.ad.mi.type.banner.JBannerAdListener;
import com.zenviza.game.ad.mi.type.banner.JBannerAdManager;
import com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdLoadListener;
import com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdManager;
import com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdShowListener;
import com.zenviza.game.ad.mi.type.reward.JRewardAdLoadListener;
import com.zenviza.game.ad.mi.type.reward.JRewardAdManager;
import com.zenviza.game.ad.mi.type.reward.JRewardAdShowListener;
import com.zenviza.game.ad.mi.type.splash.JSplashAdListener;
import com.zenviza.game.ad.mi.type.splash.JSplashAdManager;
import com.zenviza.game.common.utils.JLog;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class JAdSDKContext {

    private static final String TAG = "JAdSDKContext";

    /**
     * Set in initAdSDK and read inside the UI-thread runnables by every format manager call.
     */
    private JAdConfig mAdConfig;

    private JAdSDKContext() {

    }

    public static JAdSDKContext getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static JAdSDKContext instance = new JAdSDKContext();
    }

    public void initAdSDK(Application application, JAdConfig adConfig) {

        mAdConfig = adConfig;

        // Both the debug and the staging flags are off in the SDK config.
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(false)
                .setStaging(false)
                .build();

        // The app ID and name come straight from the caller's config; the init outcome is not
        // recorded, and the show and load methods do not wait for it.
        MiMoNewSdk.init(application, adConfig.appID, adConfig.appName, config, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(int errorCode) {

            }
        });
    }

    public void bannerAdShow(final Activity activity, final JBannerAdListener bannerAdListener) {

        // Only the primary banner unit ID is checked; when it is null the call just logs and
        // returns, so bannerAdListener gets no callback from this path.
        if (mAdConfig.banner.adUnitId == null) {
            JLog.d(TAG, "banner adUnitId不可为空！！！");
            return;
        }

        // runOnUiThread runs the work at once when already on the main thread and posts it
        // otherwise, so callers on a game or worker thread can use these methods; every method
        // below follows the same pattern.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JBannerAdManager.getInstance().show(activity, mAdConfig, bannerAdListener);
            }
        });
    }

    /**
     * Hiding needs no config, so unlike bannerAdShow there is no unit ID check here.
     */
    public void bannerAdHidden(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JBannerAdManager.getInstance().hidden();
            }
        });
    }

    public void intersAdLoad(final Activity activity, final JInterstitialAdLoadListener intersAdLoadListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JInterstitialAdManager.getInstance().load(activity, mAdConfig, intersAdLoadListener);
            }
        });
    }

    /**
     * Load and show are separate posts and the context keeps no loaded state of its own, so
     * whether show finds a ready ad is decided by JInterstitialAdManager.
     */
    public void intersAdShow(final Activity activity, JInterstitialAdShowListener intersAdShowListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JInterstitialAdManager.getInstance().show(activity, mAdConfig, intersAdShowListener);
            }
        });
    }

    public void rewardAdLoad(final Activity activity, final JRewardAdLoadListener rewardAdLoadListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JRewardAdManager.getInstance().load(activity, mAdConfig, rewardAdLoadListener);
            }
        });
    }

    public void rewardAdShow(final Activity activity, JRewardAdShowListener rewardAdShowListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JRewardAdManager.getInstance().show(activity, mAdConfig, rewardAdShowListener);
            }
        });
    }

    public void splashAdShow(final Activity activity, final JSplashAdListener splashAdListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSplashAdManager.getInstance().show(activity, mAdConfig, splashAdListener);
            }
        });
    }
}

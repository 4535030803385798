/*
 * Gives game code one static entry point to the ad layer: initAdSDK stores the config and starts
 * the Xiaomi mediation SDK, and the nested banner, interstitial, reward and splash classes pass
 * each call unchanged to the JAdSDKContext singleton. initAdSDK has to run first, because the
 * context hands the config it stored to every format manager. Interstitial and reward ads have
 * separate load and show steps, banners show and hide, and splash only shows.
 */
package com.zenviza.game.ad.mi.api;

import android.app.Activity;
import android.app.Application;

import com.zenviza.game.ad.mi.mediation.JAdSDKContext;
import com.zenviza.game.ad.mi.type.banner.JBannerAdListener;
import com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdLoadListener;
import com.zenviza.game.ad.mi.type.fullscreen.JInterstitialAdShowListener;
import com.zenviza.game.ad.mi.type.reward.JRewardAdLoadListener;
import com.zenviza.game.ad.mi.type.reward.JRewardAdShowListener;
import com.zenviza.game.ad.mi.type.splash.JSplashAdListener;

public class JAdManager {

    public static void initAdSDK(Application application, JAdConfig adConfig) {
        JAdSDKContext.getInstance().initAdSDK(application, adConfig);
    }

    public static class reward {

        /**
         * Like every call here, it may come from any thread; the context moves the work onto the
         * activity's UI thread.
         */
        public static void show(final Activity activity, JRewardAdShowListener rewardAdShowListener) {
            JAdSDKContext.getInstance().rewardAdShow(activity, rewardAdShowListener);
        }
        public static void load(final Activity activity, JRewardAdLoadListener rewardAdLoadListener) {
            JAdSDKContext.getInstance().rewardAdLoad(activity, rewardAdLoadListener);
        }
    }

    public static class interstitial {

        public static void show(final Activity activity, JInterstitialAdShowListener intersAdShowListener) {
            JAdSDKContext.getInstance().intersAdShow(activity, intersAdShowListener);
        }
        public static void load(final Activity activity, JInterstitialAdLoadListener intersAdLoadListener) {
            JAdSDKContext.getInstance().intersAdLoad(activity, intersAdLoadListener);
        }
    }

    public static class banner {

        public static void show(Activity activity, JBannerAdListener bannerAdListener) {
            JAdSDKContext.getInstance().bannerAdShow(activity, bannerAdListener);
        }
        /**
         * Needs no ad unit ID, unlike banner show, which the context skips when the banner unit ID
         * is null.
         */
        public static void hidden(Activity activity) {
            JAdSDKContext.getInstance().bannerAdHidden(activity);
        }
    }

    public static class splash {

        public static void show(Activity activity, JSplashAdListener splashAdListener) {
            JAdSDKContext.getInstance().splashAdShow(activity, splashAdListener);
        }
    }
}

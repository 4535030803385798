// Stand-in for the Xiaomi ad mediation SDK (not served): per-request ad options and the activity/container each ad type uses.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {

    public enum Orientation {
        ORIENTATION_VERTICAL
    }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public Orientation interstitialOrientation = Orientation.ORIENTATION_VERTICAL;
    public int splashAdTimeOut;

    private Activity mBannerActivity;
    private ViewGroup mBannerContainer;
    private Activity mInsertActivity;
    private Activity mRewardVideoActivity;
    private Activity mSplashActivity;
    private ViewGroup mSplashContainer;

    public void setBannerContainer(ViewGroup container) {
        mBannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return mBannerContainer;
    }

    public void setBannerActivity(Activity activity) {
        mBannerActivity = activity;
    }

    public Activity getBannerActivity() {
        return mBannerActivity;
    }

    public void setInsertActivity(Activity activity) {
        mInsertActivity = activity;
    }

    public Activity getInsertActivity() {
        return mInsertActivity;
    }

    public void setRewardVideoActivity(Activity activity) {
        mRewardVideoActivity = activity;
    }

    public Activity getRewardVideoActivity() {
        return mRewardVideoActivity;
    }

    public void setSplashActivity(Activity activity) {
        mSplashActivity = activity;
    }

    public Activity getSplashActivity() {
        return mSplashActivity;
    }

    public void setSplashContainer(ViewGroup container) {
        mSplashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return mSplashContainer;
    }
}

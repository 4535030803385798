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

    private ViewGroup mBannerContainer;
    private ViewGroup mSplashContainer;

    public void setBannerContainer(ViewGroup container) {
        mBannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return mBannerContainer;
    }

    public void setBannerActivity(Activity activity) {
        // the placeholder goes into the banner container
    }

    public void setInsertActivity(Activity activity) {
        // shown on the activity showAd is given
    }

    public void setRewardVideoActivity(Activity activity) {
        // shown on the activity showAd is given
    }

    public void setSplashActivity(Activity activity) {
        // the placeholder goes into the splash container
    }

    public void setSplashContainer(ViewGroup container) {
        mSplashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return mSplashContainer;
    }
}

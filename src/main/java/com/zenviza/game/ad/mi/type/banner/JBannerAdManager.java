/*
 * Shows one banner ad from the mediation SDK in a FrameLayout laid over the activity's content,
 * pinned to the top or the bottom. show() records the activity, config and listener, builds the
 * container, creates the MMAdBanner and calls loadBanner(). The SDK then calls back
 * onBannerAdLoaded(), which shows the first ad with this object as its action listener. A non-null
 * mContainer marks a banner as on screen or loading, and only hidden() clears it, so a second
 * show() does nothing until hidden() runs. Clicks and dismissals are forwarded to the
 * JBannerAdListener, and clicks are also uploaded.
 */
package com.zenviza.game.ad.mi.type.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenviza.game.ad.mi.api.JAdConfig;
import com.zenviza.game.ad.mi.dataupload.JAdDataUpload;
import com.zenviza.game.ad.mi.dataupload.JAdType;
import com.zenviza.game.common.utils.JLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class JBannerAdManager implements MMAdBanner.BannerAdListener, MMBannerAd.AdBannerActionListener {
    private static final String TAG = "JBannerAdManager";

    private MMAdBanner mAdBanner;
    private MMBannerAd mBannerAd;
    private Activity mActivity;

    private JAdConfig mAdConfig;
    private JBannerAdListener mBannerListener;
    private ViewGroup mContainer;

    private JBannerAdManager() {
    }

    /**
     * The holder class is initialized only on the first getInstance() call, so Java class
     * initialization creates the single instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static JBannerAdManager instance = new JBannerAdManager();
    }

    public static JBannerAdManager getInstance() {
        return JBannerAdManager.SingletonHolder.instance;
    }

    public void show(Activity mActivity, JAdConfig mAdConfig, JBannerAdListener bannerListener) {
        // These are stored before the guard, so even an ignored call replaces the listener, and
        // mBannerView() below reads mActivity and mAdConfig from these fields.
        this.mActivity = mActivity;
        this.mAdConfig = mAdConfig;
        this.mBannerListener = bannerListener;
        // A non-null container means a banner is already showing or loading; it is cleared only by
        // hidden().
        if (mContainer != null) {
            JLog.d("正在展示, return!!!");
            return;
        }
        // Releases the ad left from an earlier load before a new one is requested.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        // The container must exist before loadBanner(), which clears it and hands it to the SDK as
        // the banner's parent.
        mContainer = mBannerView();
        // A new MMAdBanner is created for each show(), bound to the application context rather
        // than to the activity.
        mAdBanner = new MMAdBanner(mActivity.getApplication(), this.mAdConfig.banner.adUnitId);
        mAdBanner.onCreate();
        loadBanner(mActivity);
    }

    /**
     * Needs show() to have set mContainer and mAdBanner; if it is called before that, the first
     * dereference throws NullPointerException. The result arrives in onBannerAdLoaded() or
     * onBannerAdLoadError().
     */
    public void loadBanner(Activity activity) {
        mContainer.removeAllViews();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(mContainer);
        adConfig.setBannerActivity(activity);
        mAdBanner.load(adConfig, this);
    }

    @Override
    public void onBannerAdLoaded(List<MMBannerAd> list) {
        // Only the first returned ad is kept and shown; a null or empty list leaves the container
        // attached, so show() stays blocked until hidden() is called.
        if (list != null && list.size() > 0) {
            mBannerAd = list.get(0);
            showBanner(mBannerAd);
        }
    }

    @Override
    public void onBannerAdLoadError(MMAdError mmAdError) {
        if (mBannerListener != null) {
            mBannerListener.onAdLoadFailed(mmAdError.toString());
        }
        // Nothing is on screen, so the next show() loads again.
        hidden();
    }

    public void showBanner(MMBannerAd mBannerAd) {
        mBannerAd.show(this);
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClicked() {
        if (mBannerListener != null) {
            mBannerListener.onAdClicked();
        }
        JAdDataUpload.adClick(JAdType.JAdBanner, mAdConfig.banner.adUnitId);
    }

    @Override
    public void onAdRenderFail(int code, String msg) {

    }

    /**
     * Only the listener is told; the container stays attached, so hidden() must still run before
     * another show() can load.
     */
    @Override
    public void onAdDismissed() {
        if (mBannerListener != null) {
            mBannerListener.onAdClosed();
        }
    }

    /**
     * Destroys the ad, detaches the container's children and removes the container, then resets
     * mContainer so the next show() builds a fresh container.
     */
    public void hidden() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            mContainer = null;
        }
    }


    /**
     * Adds a WRAP_CONTENT FrameLayout centered horizontally: at the bottom with banner.space as
     * bottom margin when location is Bottom, otherwise at the top with it as top margin.
     */
    private ViewGroup mBannerView() {
        FrameLayout frameLayout = new FrameLayout(mActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        if (mAdConfig.banner.location == JAdConfig.Banner.Location.Bottom) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = mAdConfig.banner.space;
        } else {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = mAdConfig.banner.space;
        }
        mActivity.addContentView(frameLayout, layoutParams);
        return frameLayout;
    }

}

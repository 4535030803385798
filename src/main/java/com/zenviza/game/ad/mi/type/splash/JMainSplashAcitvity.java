/*
 * Hosts a splash ad in its own activity. onCreate reads the ad unit id from the launching intent.
 * loadSplashAd then sizes the ad, loads it into the container and listens through
 * mSplashAdListener. That listener reports shows and clicks, and calls next() on error, dismiss or
 * skip. next() and the lifecycle methods share mCanJump, so the activity closes only when the ad
 * has ended while the activity is in the foreground. Closing hides the container, finishes the
 * activity and notifies the static listener.
 */
package com.zenviza.game.ad.mi.type.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenviza.game.ad.mi.R;
import com.zenviza.game.ad.mi.dataupload.JAdDataUpload;
import com.zenviza.game.ad.mi.dataupload.JAdType;
import com.zenviza.game.common.utils.JLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class JMainSplashAcitvity extends Activity {

    private static final String TAG = "JMainSplashAcitvity";

    private ViewGroup mContainer;
    private MMAdSplash mSplashAd;

    /**
     * True while the activity is resumed, or when an ad end arrived while it was paused; next()
     * closes only when it is already true.
     */
    private boolean mCanJump = false;

    private String mAdUnitId = null;

    /**
     * Static so JSplashAdManager can set it before this activity exists; every instance reports to
     * the same listener when it closes.
     */
    static private JSplashAdListener mJSplashAdListener;

    public static void setJSplashAdListener(JSplashAdListener adListener){
        mJSplashAdListener = adListener;
    }

    private String mAppTitle = null;
    private String mAppDec = null;

    private static final int REQUEST_PERMISSIONS_CODE = 100;

    // 开屏超时时间ms
    private static final int FETCH_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContainer = findViewById(R.id.splash_container);

        Intent data = getIntent();
        if(data == null){
            return;
        }
        mAdUnitId = data.getStringExtra("adUnitID");

        loadSplashAd();
    }

    public void loadSplashAd() {
        // onCreate() is called right after construction, before load(), which is given the config
        // built below.
        mSplashAd = new MMAdSplash(this, mAdUnitId);
        mSplashAd.onCreate();

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setSplashActivity(this);
        adConfig.setSplashContainer(mContainer);
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.splashAdTimeOut = FETCH_TIME_OUT;

        mSplashAd.load(adConfig, mSplashAdListener);
    }

    private MMAdSplash.SplashAdInteractionListener mSplashAdListener = new MMAdSplash.SplashAdInteractionListener() {

        @Override
        public void onError(MMAdError error) {
            // An error counts as the end of the ad, so it goes through next() like a dismiss or
            // skip.
            JLog.d(TAG,"开屏错误信息：" + error.toString());
            next();
        }

        @Override
        public void onAdShow() {
            JAdDataUpload.adShowSuccess(JAdType.JAdSplash,mAdUnitId);
        }

        @Override
        public void onAdClicked() {
            JAdDataUpload.adClick(JAdType.JAdSplash,mAdUnitId);
        }

        @Override
        public void onAdDismissed() {
            next();
        }

        @Override
        public void onAdSkip() {
            next();
        }
    };

    /**
     * Example: while resumed, mCanJump is true and a dismiss closes at once. If the ad ends while
     * paused, this only sets mCanJump, and onResume then calls next() again to close.
     */
    private void next() {
        if (mCanJump) {
            dismissContainer();
        } else {
            mCanJump = true;
        }
    }

    private void dismissContainer() {
        // The visibility change is posted to the UI thread because ad callbacks may arrive on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.setVisibility(View.GONE);
            }
        });
        finish();

        // Called after finish() is requested, so the listener runs while the activity is already
        // closing.
        if(mJSplashAdListener != null){
            mJSplashAdListener.onSplashAdClosed();
        }
    }

    /**
     * Left empty so the system back action never closes the splash.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Once dismissContainer hides the container, back events pass through to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mContainer.getVisibility() == View.VISIBLE) {
            // 当开屏显示的时候，会拦截 back 事件
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            if (mSplashAd != null){
                // Only drops the reference; the ad object gets no further call here.
                mSplashAd = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers an ad that ended while paused: next() sees true and closes.
        if (mCanJump) {
            next();
        }
        // Set after the check, so the first resume only marks the activity as ready.
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so an ad end arriving in the background is deferred until onResume.
        mCanJump = false;
    }

    /**
     * BACK键和HOME键点了无效
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ||keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    };
}

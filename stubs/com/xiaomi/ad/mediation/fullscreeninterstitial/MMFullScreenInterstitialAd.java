// Stand-in for the Xiaomi ad mediation SDK (not served): a loaded interstitial, shown as a full-screen placeholder dialog.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMFullScreenInterstitialAd {

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);
    }

    private FullScreenInterstitialAdInteractionListener mListener;
    private Dialog mDialog;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * The dialog shows a locally built panel with a close button, while the library's interstitial
     * shows a creative it received, which can be a video; onAdVideoSkipped and onAdVideoComplete
     * are never called here.
     */
    public void showAd(Activity activity) {
        mDialog = MMAdPlaceholder.fullScreen(activity, MMAdPlaceholder.view(activity, Color.rgb(0x1E, 0x3A, 0x5F), "插屏广告", "关闭",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        mListener.onAdClosed(MMFullScreenInterstitialAd.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdClicked(MMFullScreenInterstitialAd.this);
                    }
                }));
        mListener.onAdShown(this);
    }

    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}

/*
 * Callbacks for a banner's loading, load failure, click and close events.
 */
package com.zenviza.game.ad.mi.type.banner;

public interface JBannerAdListener {
    void onAdLoaded();

    void onAdLoadFailed(String msg);

    void onAdClicked();

    void onAdClosed();
}

/*
 * Callbacks for interstitial ad clicks, closing, and show errors with a message.
 */
package com.zenviza.game.ad.mi.type.fullscreen;

public interface JInterstitialAdShowListener {

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();

    void onInterstitialAdShowError(String msg);

}

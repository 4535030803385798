/*
 * Callbacks reporting whether an interstitial ad load succeeded or failed, with a message.
 */
package com.zenviza.game.ad.mi.type.fullscreen;

public interface JInterstitialAdLoadListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String msg);
}

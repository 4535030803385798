/*
 * Callbacks for a rewarded video's showing, errors, clicks and closing with its reward flag.
 */
package com.zenviza.game.ad.mi.type.reward;

public interface JRewardAdShowListener {
    void onRewardAdShowSuccess();

    void onRewardAdShowError(String msg);

    void onRewardAdClicked();

    void onRewardAdClosed(Boolean isEarned);
}

/*
 * Callbacks reporting a rewarded video load's success or its failure message.
 */
package com.zenviza.game.ad.mi.type.reward;

public interface JRewardAdLoadListener {
    void onRewardAdLoadSuccess();

    void onRewardAdLoadFail(String msg);
}

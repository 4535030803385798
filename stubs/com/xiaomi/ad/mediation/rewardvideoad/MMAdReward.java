// Stand-in for the Xiaomi ad mediation SDK (not served): the reward granted when a reward video is watched to the end.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {

    public final int amount;

    public MMAdReward(int amount) {
        this.amount = amount;
    }
}

/*
 * String tags for the four ad formats, splash, banner, interstitial and reward, in the s_ad_type
 * naming style.
 */
package com.zenviza.game.ad.mi.dataupload;

public interface JAdType {

    /**开屏*/
    String JAdSplash        = "s_ad_type_splash";

    /**横幅*/
    String JAdBanner        = "s_ad_type_banner";

    /**插屏*/
    String JAdInterstitial  = "s_ad_type_insert";

    /**激励*/
    String JAdReward        = "s_ad_type_reward";

}

package com.garlavel.ads.listener;

/**
 * Every ad event of both channels, passed on as AdsType values; AdsManager hands each to the game.
 */
public interface IFAdsListener {

    void onAdsLoaded(int adsType);

    /**
     * error is an AdsErrorCode name when IFTTAdsManager sends it.
     */
    void onAdsFailed(int adsType, String error);

    void onAdsClicked(int adsType);

    /**
     * isSkipped is true when the channel did not verify the reward.
     */
    void onAdsRewarded(String rewardItem, int rewardAmount, boolean isSkipped);

    void onAdsExpanded(int adsType);

    void onAdsCollapsed(int adsType);
}

/*
 * Rewarded-video events, each tagged with its AdsChannel; onRewarded also carries the item name,
 * the amount and a completed flag, and failures an AdsErrorCode.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFRewardedAdsListener {

    void onRewardedLoaded(AdsChannel channel);

    void onRewardedFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onRewardedExpanded(AdsChannel channel);

    void onRewardedCollapsed(AdsChannel channel);

    void onRewarded(AdsChannel channel, String itemName, int itemAmount, boolean completed);

    void onRewardedClicked(AdsChannel channel);
}

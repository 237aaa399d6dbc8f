/*
 * Banner events for one channel, each naming the channel that raised it; failures also carry an
 * AdsErrorCode.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFBannerAdsListener {

    void onBannerLoaded(AdsChannel channel);

    void onBannerFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onBannerClicked(AdsChannel channel);

    void onBannerCollapsed(AdsChannel channel);

    void onBannerExpanded(AdsChannel channel);
}

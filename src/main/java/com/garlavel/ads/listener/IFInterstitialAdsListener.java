/*
 * Interstitial events, each tagged with the AdsChannel that raised it; a failure also carries an
 * AdsErrorCode giving the reason.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFInterstitialAdsListener {

    void onInterstitialLoaded(AdsChannel channel);

    void onInterstitialFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onInterstitialExpanded(AdsChannel channel);

    void onInterstitialCollapsed(AdsChannel channel);

    void onInterstitialClicked(AdsChannel channel);
}

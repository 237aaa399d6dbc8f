/*
 * Splash events per channel; IFTTAdsManager sends each one here as well as to its IFAdsListener,
 * with SWITCH_OFF when splash is disabled.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFSplashAdsListener {

    void onSplashLoaded(AdsChannel channel);

    void onSplashFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onSplashClicked(AdsChannel channel);

    void onSplashCollapsed(AdsChannel channel);

    void onSplashExpanded(AdsChannel channel);
}

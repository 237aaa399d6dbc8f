/*
 * Native-ad events, each tagged with the AdsChannel that raised it; a failure also carries an
 * AdsErrorCode giving the reason.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFNativeAdsListener {

    void onNativeLoaded(AdsChannel channel);

    void onNativeFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onNativeClicked(AdsChannel channel);

    void onNativeCollapsed(AdsChannel channel);

    void onNativeExpanded(AdsChannel channel);
}

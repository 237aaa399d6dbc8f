/*
 * Screen orientation for ads; IFTTAdsManager sizes the splash image by it.
 */
package com.garlavel.ads.util;

public enum AdsOrientation {
    PORTRAIT,
    LANDSCAPE
}

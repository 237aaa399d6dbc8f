/*
 * Stand-in for the Xiaomi ad SDK (Mimo), which no registry serves: only the members that the
 * app calls, showing plain placeholder ads.
 */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER,
    AD_SPLASH,
    AD_INTERSTITIAL,
    AD_REWARDED_VIDEO,
    AD_FLOAT_AD
}

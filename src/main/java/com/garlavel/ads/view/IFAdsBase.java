/*
 * Common contract of an ad unit: start a preload and query its load state.
 */
package com.garlavel.ads.view;

public abstract class IFAdsBase {

    public abstract void preload();

    public abstract boolean isPreloaded();

    public abstract boolean isAdsLoading();
}

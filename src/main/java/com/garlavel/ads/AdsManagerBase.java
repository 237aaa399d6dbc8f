package com.garlavel.ads;

import android.content.Context;

/**
 * State for subclasses: every flag starts false, and the context and splash listener start null.
 */
public abstract class AdsManagerBase {

    protected boolean isDebugMode = false;
    protected Context baseContext = null;
    protected boolean isSDKInitialized = false;
    protected boolean nativeEnvironmentPrepared = false;
    protected CommonSplashListener commonSplashListener = null;

    /**
     * The remove-ads purchase. Nothing in this project records such a purchase, so ads are never
     * removed.
     */
    public boolean isAdsRemoved() {
        return false;
    }

    public abstract void showFloatBallAds();

    public abstract void removeFloatBallAds();
}

package com.garlavel.ads.view;

import android.app.Activity;

/**
 * An ad that covers the screen while it shows, in the activity it was built with.
 */
public abstract class IFFullScreenAds extends IFAdsBase {

    protected Activity activity;
    protected boolean isAdsLoading = false;
    /**
     * Both flags are left for subclasses to set.
     */
    protected boolean isAdsShowing = false;

    public IFFullScreenAds(Activity activity) {
        this.activity = activity;
    }

    public abstract boolean show();

    public abstract void setAutoShow(boolean autoShow);

    public abstract boolean isAutoShow();

    public abstract void onDestroy();
}

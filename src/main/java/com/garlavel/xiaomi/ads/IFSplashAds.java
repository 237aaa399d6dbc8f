/*
 * Provides a singleton splash whose preload does nothing; isPreloaded always returns true and
 * isAdsLoading always returns false, so the manager always treats the splash as ready.
 * showSplashAds needs init to have stored a Context, and then starts SplashActivity with it.
 */
package com.garlavel.xiaomi.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.view.IFAdsBase;

public class IFSplashAds extends IFAdsBase {

    private static final String TAG = "SplashAds";
    protected boolean autoShow;
    protected boolean isDebug;
    protected boolean isDebugMode;
    protected Context context;
    public IFSplashAdsListener listener;
    protected static IFSplashAds mInstance;


    @Override
    public void preload() {

    }

    @Override
    public boolean isPreloaded() {
        return true;
    }

    public void init(Context context) {
        this.context = context;
        // init always turns isDebug on; setDebugMode writes the separate isDebugMode field and
        // leaves isDebug unchanged.
        this.isDebug = true;
        this.autoShow = false;
    }

    public static IFSplashAds getInstance() {
        if (mInstance == null) {
            mInstance = new IFSplashAds();
        }
        return mInstance;
    }

    @Override
    public boolean isAdsLoading() {
        return false;
    }


    public void showSplashAds() {
        // Until init has stored a Context, a show request only logs and returns.
        if (context == null) {
            Log.i(TAG, "garlaVelLog: SplashAds ads did not initialized, please call 'SplashAds.init(context)' ");
            return;
        }

        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    public void setAdsListener(IFSplashAdsListener listener) {
        this.listener = listener;
    }

    public void setDebugMode(boolean isDebug) {
        isDebugMode = isDebug;
    }
}

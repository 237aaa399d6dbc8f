/*
 * Wraps one Mimo SDK interstitial worker behind the IFFullScreenAds contract as a single shared
 * instance created by init. preload checks the config switch and then, on the UI thread, creates
 * the worker if needed and loads it. The SDK answers through the MimoAdListener callbacks.
 * onAdLoaded marks the ad ready, and onAdPresent marks it showing and blocks showing for 60
 * seconds. onAdDismissed recycles the worker and preloads again. show succeeds only while an ad is
 * loaded and outside that cooldown; otherwise it starts a preload.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class IFInterstitialAds extends IFFullScreenAds implements MimoAdListener {
    private static final String TAG = "IFInterstitialAds";
    private static final String INTERSTITIAL_KEY = "mi_interstitial_id";
    /**
     * Shared by init and getInstance; before init, getInstance only logs and returns null.
     */
    protected static IFInterstitialAds instance = null;

    /**
     * isLoaded is true from onAdLoaded until the next preload or dismissal; isDebug gates the
     * Log.i calls.
     */
    protected boolean isLoaded = false, isDebug = false;

    protected IAdWorker adworker = null;
    protected Activity activity = null;

    protected IFInterstitialAdsListener listener = null;

    /**
     * Cleared in onAdPresent and restored 60 seconds later on the main looper; while false,
     * isPreloaded and show report no ad.
     */
    protected boolean canShowAd = true;

    /**
     * Only stored and returned; nothing in this class reads it to decide when to show.
     */
    protected boolean autoShow = false;


    public IFInterstitialAds(Activity activity) {
        super(activity);
        this.isLoaded = false;
        this.isDebug = false;
        // The activity must be set before createAds, which reads its window.
        this.activity = activity;
        createAds();
    }


    /**
     * Only the first call builds the instance; the Activity from later calls is ignored.
     */
    public static void init(Activity activity){
        if (instance == null) {
            instance = new IFInterstitialAds(activity);
        }
    }
    public static IFInterstitialAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog MIAds: reward ads did not initialized, please call 'PPRewardAds.init(context)' ");
        }
        return instance;
    }

    /**
     * Swallows factory exceptions, so adworker can stay null; preload then retries creation
     * and loads nothing while it stays null.
     */
    protected void createAds() {
        if (adworker == null) {
            try {
                // The worker attaches to the window's decor view and reports back to this object
                // as its listener.
                adworker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), this, AdType.AD_INTERSTITIAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void preload(){
        if (this.isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog MIAds preload Interstitial ads.");
        }

        /*
         Go out of method if ads of this channel are disabled in the config
         */
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "interstitial_id")) {
            return;
        }


        // Creation and load run on the UI thread, so a call from another thread returns before the
        // load starts.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing worker is created first and then loaded in the same pass.
                if(adworker == null) {
                    createAds();
                }
                if(adworker != null) {
                    String adsId = IFAdsConfigManager.getInstance().getAdsId("interstitial_id", AdsChannel.XIAOMI);
                    // An empty configured id falls back to the manifest meta-data under
                    // mi_interstitial_id; any non-empty id is used as is.
                    String adsIdToLoad = adsId.isEmpty() ? IFUtil.getMetaData(activity, INTERSTITIAL_KEY) : adsId;

                    try {
                        // Set before load is called, so a callback arriving during load leaves its
                        // own values in place.
                        isAdsLoading = true;
                        isLoaded = false;

                        adworker.load(adsIdToLoad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public boolean isPreloaded() {
        if (!this.canShowAd) {
            return false;
        }

        return isLoaded;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    @Override
    public boolean show() {
        if (this.isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog MIAds show Interstitial ads.");
        }

        // While an ad is on screen, report success without showing a second one.
        if (this.isAdsShowing) {
            return true;
        }

        if (!this.canShowAd) {
            return false;
        }

        // True means the show was requested on the UI thread; errors thrown there are only
        // printed.
        if (isLoaded && adworker != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adworker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        } else {
            // Nothing loaded yet: start a load so a later call can succeed, and report false now.
            preload();
            return  false;
        }
    }

    @Override
    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    @Override
    public boolean isAutoShow() {
        return this.autoShow;
    }

    public void setDebugMode (boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setAdsListener(IFInterstitialAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdPresent() {
        if (this.isDebug) {
            Log.i("IFInterstitialAds", "garlaVelLib Xiaomi onRewardedAds Presented");
        }

        isAdsShowing = true;
        canShowAd = false;

        // Block further ads for one minute after one has been shown
        new Handler(this.activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                canShowAd = true;
            }
        }, 60000);

        if (this.listener != null) {
            this.listener.onInterstitialExpanded(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdClick() {
        if (this.listener != null) {
            if (this.isDebug) {
                Log.i("IFInterstitialAds", "garlaVelLib Xiaomi onRewardedAds Clicked");
            }
            this.listener.onInterstitialClicked(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdDismissed() {
        if (this.isDebug) {
            Log.i("IFInterstitialAds", "garlaVelLib Xiaomi onRewardedAds Dismissed");
        }

        // Cleared before the try, so it resets even if recycle throws.
        isAdsShowing = false;
        try{
            // The worker is single-use: recycle and null it so preload builds and loads a new one.
            isLoaded = false;
            adworker.recycle();
            adworker = null;
            preload();
        }catch (Exception e){
            e.printStackTrace();
        }


        if (this.listener != null) {
            this.listener.onInterstitialCollapsed(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdFailed(String errorMessage) {
        if (this.isDebug) {
            Log.i("IFInterstitialAds", "garlaVelLib Xiaomi onRewardedAds Failed :" + errorMessage);
        }

        // Only the loading flag is cleared; isLoaded stays false from preload and no retry starts
        // here.
        isAdsLoading = false;

        if (this.listener != null) {
            this.listener.onInterstitialFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onAdLoaded(int adCount) {
        if (this.isDebug) {
            Log.i("IFInterstitialAds", "garlaVelLib Xiaomi onRewardedAdsLoadSucceeded");
        }

        isAdsLoading = false;
        isLoaded = true;

        if (this.listener != null) {
            this.listener.onInterstitialLoaded(AdsChannel.XIAOMI);
        }
    }

    /**
     * The SDK requires these callbacks; this wrapper takes no action on them.
     */
    @Override
    public void onStimulateSuccess() {}

    @Override
    public void onDestroy() {}
}

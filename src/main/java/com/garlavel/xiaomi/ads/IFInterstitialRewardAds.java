/*
 * Drives a second Mimo SDK interstitial worker, built the same way as the plain interstitial. It
 * reads the interstitial_reward_id config switch and id, with the manifest key
 * mi_interstitial_reward_id as fallback. Events go to an IFRewardedAdsListener. init creates one
 * shared instance. preload creates and loads the worker on the UI thread. The SDK callbacks then
 * set isLoaded, start a 60-second show cooldown on present, and recycle and reload the worker on
 * dismiss. A click is reported to the listener as onRewarded with an empty name, amount 0 and
 * false.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class IFInterstitialRewardAds extends IFFullScreenAds implements MimoAdListener {
    private static final String TAG = "IFInterstitialRewardAds";
    private static final String INTERSTITIAL_REWARD_KEY = "mi_interstitial_reward_id";
    /**
     * Set only by init; getInstance returns null and logs until then.
     */
    protected static IFInterstitialRewardAds instance = null;

    /**
     * isLoaded runs from onAdLoaded until the next preload or dismissal; isDebug only enables
     * logging.
     */
    protected boolean isLoaded = false, isDebug = false;

    protected IAdWorker adworker = null;
    protected Activity activity = null;

    protected IFRewardedAdsListener listener = null;

    /**
     * False for 60 seconds after an ad is presented, which makes isPreloaded and show report no
     * ad.
     */
    protected boolean canShowAd = true;

    /**
     * Kept for the base-class contract; nothing here reads it.
     */
    protected boolean autoShow = false;


    public IFInterstitialRewardAds(Activity activity) {
        super(activity);
        this.isLoaded = false;
        this.isDebug = false;
        // createAds uses the activity's window, so the field is assigned before the call.
        this.activity = activity;
        createAds();
    }


    /**
     * Later calls keep the instance and Activity from the first call.
     */
    public static void init(Activity activity){
        if (instance == null) {
            instance = new IFInterstitialRewardAds(activity);
        }
    }
    public static IFInterstitialRewardAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog MIAds: IFInterstitialRewardAds ads did not initialized, please call 'IFInterstitialRewardAds.init(context)' ");
        }
        return instance;
    }

    /**
     * Factory errors are printed and swallowed, leaving adworker null; the next preload tries
     * again.
     */
    protected void createAds() {
        if (adworker == null) {
            try {
                // Requests the same AdType.AD_INTERSTITIAL worker as the plain interstitial,
                // attached to the decor view with this object as listener.
                adworker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), this, AdType.AD_INTERSTITIAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void preload(){
        if (this.isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog MIAds preload IFInterstitialRewardAds.");
        }

        /*
         Go out of method if ads of this channel are disabled in the config
         */
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "interstitial_reward_id")) {
            return;
        }


        // Posted to the UI thread; from another thread, preload returns before the load begins.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing worker is created first and then loaded in the same pass.
                if(adworker == null) {
                    createAds();
                }
                if(adworker != null) {
                    String adsId = IFAdsConfigManager.getInstance().getAdsId("interstitial_reward_id", AdsChannel.XIAOMI);
                    // An empty config id loads the meta-data value under mi_interstitial_reward_id
                    // instead.
                    String adsIdToLoad = adsId.isEmpty() ? IFUtil.getMetaData(activity, INTERSTITIAL_REWARD_KEY) : adsId;

                    try {
                        // Flags are set before load, so a callback during load keeps its own
                        // values.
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
            Log.i(this.getClass().getName(), "garlaVelLog MIAds show IFInterstitialRewardAds.");
        }

        // An ad already on screen counts as a successful show.
        if (this.isAdsShowing) {
            return true;
        }

        if (!this.canShowAd) {
            return false;
        }

        // Returns true once show is posted, even if the SDK later throws inside the runnable.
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
            // Not ready: kick off a load and report false now.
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

    public void setAdsListener(IFRewardedAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdPresent() {
        if (this.isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi IFInterstitialRewardAds Presented");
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
            this.listener.onRewardedExpanded(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdClick() {
        if (this.isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi IFInterstitialRewardAds Clicked");
        }
        if (this.listener != null) {
            // Each click is reported through onRewarded with an empty name, amount 0 and false,
            // not through a separate click callback.
            this.listener.onRewarded(AdsChannel.XIAOMI, "", 0, false);
        }
    }

    @Override
    public void onAdDismissed() {
        if (this.isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi IFInterstitialRewardAds Dismissed");
        }

        // Reset outside the try, so a later show is not blocked if recycle throws.
        isAdsShowing = false;
        try{
            // Recycle and drop the used worker so preload creates and loads a fresh one.
            isLoaded = false;
            // recycle releases the used worker; nulling it makes preload build a new one.
            adworker.recycle();
            adworker = null;
            preload();
        }catch (Exception e){
            e.printStackTrace();
        }


        if (this.listener != null) {
            this.listener.onRewardedCollapsed(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdFailed(String errorMessage) {
        if (this.isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi IFInterstitialRewardAds Failed :" + errorMessage);
        }

        // The load flag is cleared but no new load starts; the next show or preload requests one.
        isAdsLoading = false;

        if (this.listener != null) {
            this.listener.onRewardedFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onAdLoaded(int adCount) {
        if (this.isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi IFInterstitialRewardAds onRewardedAdsLoadSucceeded");
        }

        isAdsLoading = false;
        isLoaded = true;

        if (this.listener != null) {
            this.listener.onRewardedLoaded(AdsChannel.XIAOMI);
        }
    }

    /**
     * Required by MimoAdListener and left empty here.
     */
    @Override
    public void onStimulateSuccess() {}

    @Override
    public void onDestroy() {}
}

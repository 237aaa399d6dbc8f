/*
 * Wraps one Mimo reward-video ad worker as a singleton full-screen ad. preload resolves an ad id
 * and then creates and loads a worker, show plays it on the UI thread, and the SDK callbacks
 * recycle it and load the next one. A non-null adworker marks an ad that is loaded or loading:
 * preload does nothing while it is set, and the dismiss and fail callbacks clear it. The inherited
 * isAdsLoading flag is set by preload and cleared by onAdLoaded or onAdFailed, so loads never
 * overlap. Events go to one IFRewardedAdsListener, which IFMiAdsManager sets to itself.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class IFRewardedAds extends IFFullScreenAds implements MimoRewardVideoListener {

    private static final String TAG = "IFRewardedAds";
    /**
     * A manifest meta-data key, used only when the config manager has no id for reward_id.
     */
    private static final String REWARD_ID_KEY = "mi_reward_id";
    protected boolean isDebug = false;
    /**
     * Set from the start of a load until the ad is dismissed or fails.
     */
    protected IRewardVideoAdWorker adworker = null;

    protected IFRewardedAdsListener listener;
    /**
     * The first activity passed to init wins; later init calls are ignored until onDestroy clears
     * this field.
     */
    protected static IFRewardedAds mInstance = null;

    protected IFRewardedAds(Activity activity) {
        super(activity);
    }

    public static void init(Activity activity) {
        if (mInstance == null) {
            mInstance = new IFRewardedAds(activity);
        }
    }

    /**
     * Before init this only logs and returns null, so callers must have called init first.
     */
    public static IFRewardedAds getInstance() {
        if (mInstance == null) {
            Log.i("PPRewardAds", "garlaVelLog: reward ads did not initialized, please call 'PPRewardAds.init(context)' ");
        }
        return mInstance;
    }

    @Override
    public void preload() {
        // The config switch for the reward_id slot is checked on every preload, including the
        // reload after a dismiss.
        boolean isEnabled = IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "reward_id");
        if (!isEnabled) return;

        if (isAdsLoading || adworker != null) {
            return;
        }
        isAdsLoading = true;

        String adsId = IFAdsConfigManager.getInstance().getAdsId("reward_id", AdsChannel.XIAOMI);
        if (adsId.isEmpty()) {
            // An empty configured id falls back to the manifest meta-data value.
            adsId = IFUtil.getMetaData(activity, REWARD_ID_KEY);
        }

        try {
            this.adworker = AdWorkerFactory.getRewardVideoAdWorker(this.activity.getApplicationContext(), adsId, AdType.AD_REWARDED_VIDEO);
            this.adworker.setListener(this);
            this.adworker.recycle();
            this.adworker.load();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean show() {

        if (isDebug) Log.i(this.getClass().getName(), "garlaVelLog Qixun show Rewarded ads.");
        if (isAdsShowing) return true;

        if (this.adworker != null) {
            // The null check is repeated inside the Runnable because a callback can clear adworker
            // before the UI thread runs it.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (IFRewardedAds.this.adworker != null) {
                        try {
                            IFRewardedAds.this.adworker.show();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Returns true as soon as the show is posted, before the SDK has actually displayed
            // anything.
            return true;
        }

        // With no worker, this starts a load, shows a short toast and reports that nothing was
        // shown.
        preload();
        Toast.makeText(activity, "本地没有广告", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean isPreloaded() {
        boolean isPreloaded = false;
        if (adworker != null) {
            // Readiness comes from the worker. For example, after a failure adworker is null and
            // isAdsLoading is false, so this returns false and starts a new preload.
            isPreloaded = adworker.isReady();
        }

        if (!isPreloaded && !isAdsLoading) {
            preload();
        }
        return isPreloaded;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    public void setAdsListener(IFRewardedAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // The next init call will then build a new instance.
        mInstance = null;
    }

    @Override
    public void onAdPresent() {
        if (isDebug) Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Presented");
        if (listener != null) listener.onRewardedExpanded(AdsChannel.XIAOMI);
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            if (isDebug) Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Clicked");
            listener.onRewardedClicked(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdDismissed() {
        if (isDebug) Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Dismissed");
        if (listener != null) {
            listener.onRewardedCollapsed(AdsChannel.XIAOMI);
            // The completion flag is videoPlayComplete: a finished video reports true and a skipped
            // one false. The flag is only reset when a listener is set.
            listener.onRewarded(AdsChannel.XIAOMI, "", 1, this.videoPlayComplete);
            this.videoPlayComplete = false;
        }
        try {
            // Clearing adworker is what lets the preload call below get past its guard and load
            // the next ad.
            this.adworker.recycle();
            this.adworker = null;
            this.preload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailed(String message) {
        if (isDebug) Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Failed :" + message);
        // Clearing the flag allows a retry, such as the one isPreloaded starts on its next call.
        isAdsLoading = false;

        try {
            this.adworker.recycle();
            this.adworker = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onRewardedFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onAdLoaded(int adCount) {
        if (isDebug) Log.i(TAG, "garlaVelLib Xiaomi onRewardedAdsLoadSucceeded");

        // adworker stays set, so isPreloaded now depends on the worker's isReady.
        isAdsLoading = false;
        if (listener != null) listener.onRewardedLoaded(AdsChannel.XIAOMI);
    }

    @Override
    public void onStimulateSuccess() {

    }

    @Override
    public void onVideoStart() {
        if (isDebug) Log.i(TAG, "garlaVelLib Xiaomi onVideoStart");
    }

    @Override
    public void onVideoPause() {
        if (isDebug) Log.i(TAG, "garlaVelLib Xiaomi onVideoPause");
    }

    /**
     * Set by onVideoComplete and read, then reset, in onAdDismissed.
     */
    protected boolean videoPlayComplete = false;
    @Override
    public void onVideoComplete() {
        if (isDebug) Log.i(TAG, "garlaVelLib Xiaomi onVideoComplete");
        videoPlayComplete = true;
    }

    @Override
    public boolean isAutoShow() {
        // Auto-show is always off; setAutoShow below ignores its argument.
        return false;
    }

    @Override
    public void setAutoShow(boolean autoShow) {
    }
}

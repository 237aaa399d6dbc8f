/*
 * Drives one Xiaomi Mimo float ad. The constructor creates a worker with no container. preload
 * checks canShowAd and the XIAOMI "float_ball_id" switch, then on the UI thread creates the worker
 * if needed, gets the ad id (config, or manifest meta-data when empty), calls loadAndShow and sets
 * the float position to right, vertically centered. show() posts the worker's show only when
 * isLoaded is true and a worker exists. Otherwise it starts preload and returns false. onAdLoaded
 * sets isLoaded, onAdPresent blocks preload for a time, and onAdDismissed recycles the worker.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;

import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * @brief 悬浮球广告
 */
public class IFFloatBallAds implements MimoAdListener{


    private static final String TAG = "IFFloatBallAds";
    private static final String FLOAT_BALL_KEY = "mi_floatball_id";

    /**
     * Set by init. No code here clears it, so later init calls keep the first instance.
     */
    protected static IFFloatBallAds instance;
    protected Activity activity;

    protected boolean isLoaded = false;
    protected boolean isDebug = false;

    protected IAdWorker adworker = null;
    protected IFAdsListener listener = null;
    /**
     * Read only by preload. onAdPresent clears it, and a delayed main-thread task sets it back.
     */
    private boolean canShowAd = true;

    /**
     * Only stored and returned here. Nothing in this class reads it to show ads.
     */
    protected boolean autoShow = false;

    public IFFloatBallAds(Activity activity) {
        isLoaded = false;
        isDebug = false;

        this.activity = activity;
        createAds();
    }

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFFloatBallAds(activity);
        }
    }

    public static IFFloatBallAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog MIAds: IFFloatBallAds ads did not initialized, please call 'IFFloatBallAds.init(context)' ");
        }

        return instance;
    }

    protected void createAds() {
        if (adworker == null) {
            try {
                // The container is null, since the float ad positions itself. If the factory
                // throws, adworker stays null and preload retries.
                adworker = AdWorkerFactory.getAdWorker(activity, null, this, AdType.AD_FLOAT_AD);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void preload() {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog MIAds preload floatball ads.");
        }

        boolean isEnable = IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "float_ball_id");
        // Returns without loading while loads are blocked after a present, or when the config
        // switch is off.
        if(!canShowAd || !isEnable)
            return ;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adworker == null) {
                    createAds();
                }

                String adId = IFAdsConfigManager.getInstance().getAdsId("float_ball_id", AdsChannel.XIAOMI);
                if (adId.isEmpty()) {
                    adId = IFUtil.getMetaData(activity, FLOAT_BALL_KEY);
                }

                try {
                    // Cleared before loading, so show() cannot treat an earlier load as ready.
                    isLoaded = false;
                    adworker.loadAndShow(adId);
                    // Static call on FloatAd, made after each loadAndShow request.
                    FloatAd.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public boolean isPreloaded() {
        return isLoaded;
    }

    /**
     * Returns true once the show is posted, not once the ad is displayed. Returns false when it
     * only triggered preload.
     */
    public boolean show() {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog MIAds show floatball ads.");
        }
        //check ads is ready
        if (!isLoaded || adworker == null) {
            preload();//if ads is not ready load it
            return false;
        }

        activity.runOnUiThread(new Runnable() {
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
    }

    /**
     * Does not reset isLoaded. Because adworker is null afterwards, the next show() still goes to
     * preload.
     */
    public void remove() {
        activity.runOnUiThread(new Runnable() {

            @Override

            public void run() {

                try {
                    adworker.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adworker = null;

            }

        });

    }

    /**
     * @brief set auto show flag
     */
    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    /**
     * @brief 是否处于调试模式
     */
    public void setDebugMode(boolean isDebugMode) {
        isDebug = isDebugMode;
    }

    public void onDestroy() {

    }

    @Override
    public void onAdPresent() {

        if (isDebug) {
            Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Presented");
        }

        // block further loads for one minute after an ad is shown
        canShowAd = false;
        // Posted on the activity's main looper, so canShowAd is reset on the main thread. 60 *
        // 1000 is 60000 ms.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                canShowAd = true;
            }
        }, 60 * 1000);

    }

    @Override
    public void onAdClick() {
        // A click is only logged, and only when a listener is set. Nothing is forwarded.
        if (listener != null) {
            if (isDebug) {
                Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Clicked");
            }
        }
    }

    @Override
    public void onAdDismissed() {
        if (isDebug) {
            Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Dismissed");
        }
        try{
            // The worker is recycled and dropped, as remove() does. With isLoaded false, the next
            // show() calls preload, which creates a new one.
            isLoaded = false;
            adworker.recycle();
            adworker = null;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are only logged. isLoaded stays false, so each show() starts another preload.
     */
    @Override
    public void onAdFailed(String errorMessage) {
        if (isDebug) {
            Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Failed :" + errorMessage);

        }
    }

    @Override
    public void onAdLoaded(int adCount) {
        if (isDebug) {
            Log.i(TAG, "garlaVelLib Xiaomi onRewardedAdsLoadSucceeded");
        }
        // Lets show() post adworker.show() on its next call.
        isLoaded = true;
    }

    @Override
    public void onStimulateSuccess() {

    }
}

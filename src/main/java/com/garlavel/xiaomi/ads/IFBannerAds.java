/*
 * Manages one Xiaomi Mimo banner inside a FrameLayout frame added to the activity's content view.
 * The constructor builds the frame and an IAdWorker that reports back to this object. show()
 * checks the XIAOMI config switch, then on the UI thread rebuilds the frame or worker if remove()
 * cleared them. It takes the ad id from the config manager, or from manifest meta-data when that
 * id is empty, and calls loadAndShow. setLayout keeps one shared LayoutParams object that every
 * rebuilt frame reuses. Mimo callbacks update isLoaded and are forwarded to the
 * IFBannerAdsListener, tagged XIAOMI.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * @brief 小米横幅广告
 */
public class IFBannerAds implements MimoAdListener {

    private static final String TAG = "PPBannerAds";
    private static final String BANNER_ID_KEY = "mi_banner_id";

    /**
     * Set by init and cleared by onDestroy, so init after onDestroy builds a new banner.
     */
    protected static IFBannerAds mInstance;

    /**
     * Nulled by remove(). show() checks for null and builds a new frame.
     */
    protected FrameLayout adViewLayout;

    protected IFBannerAdsListener listener;

    protected Activity context;

    protected boolean isDebug;
    protected boolean autoShow;
    /**
     * Reset to false by show() and set to true by onAdLoaded.
     */
    protected boolean isLoaded;

    protected ViewGroup adViewContainer;

    protected IAdWorker adworker = null;

    /**
     * Debug logging is on by default. The content view is looked up here, so the activity must
     * already have one.
     */
    public IFBannerAds(Activity activity) {
        context = activity;
        isDebug = true;
        autoShow = false;
        isLoaded = false;

        // The activity's content root. Every frame is added to it and removed from it.
        adViewContainer = activity.findViewById(android.R.id.content);

        initBannerView();
    }

    /**
     * Only the first activity is used. Later calls keep the existing banner.
     */
    public static void init(Activity activity) {
        if (mInstance == null) {
            mInstance = new IFBannerAds(activity);
        }
    }

    /**
     * Can return null before init or after onDestroy. It logs instead of creating the banner.
     */
    public static IFBannerAds getInstance() {
        if (mInstance == null) {
            Log.i(TAG, "garlaVelLog: banner ads did not initialized, please call 'PPBannerAds.init(context)' ");
        }

        return mInstance;
    }

    /**
     * @brief 创建广告视图容器，将容器添加到界面上
     */
    protected void initBannerView() {
        // The frame must exist before setLayout, which applies the params to adViewLayout on the
        // UI thread. The first frame sits at the bottom center; a rebuilt one keeps the layout set.
        adViewLayout = new FrameLayout(context);
        if (bannerAdViewLayoutParams == null) {
            setLayout(LAYOUT_TYPE.kLayoutBottomCenter);
        } else {
            adViewLayout.setLayoutParams(bannerAdViewLayoutParams);
        }

        // Each rebuild adds a new frame to the same content root.
        adViewContainer.addView(adViewLayout);
        // If the factory throws, adworker stays null, and the next show() calls initBannerView
        // again.
        try{
            adworker = AdWorkerFactory.getAdWorker(context, adViewLayout, this, AdType.AD_BANNER);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void preload() {
    }

    /**
     * @brief 展示横幅广告， 默认不显示广告，调用此方法进行展示
     */
    public void show() {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog show xiaomi Banner Ads.");
        }

        // When the XIAOMI "banner_id" switch is off, nothing is loaded and isLoaded is left
        // unchanged.
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "banner_id"))
            return;

        // Cleared before loading, so it reads true only after onAdLoaded for this load.
        isLoaded = false;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After remove() both are null, so the frame and worker are rebuilt here on the UI
                // thread before loading.
                if (adworker == null || adViewLayout == null) {
                    initBannerView();
                }


                // An empty config id falls back to the manifest meta-data key mi_banner_id.
                String adId = IFAdsConfigManager.getInstance().getAdsId("banner_id", AdsChannel.XIAOMI);
                if (adId.isEmpty()) {
                    adId = IFUtil.getMetaData(context, BANNER_ID_KEY);
                }

                // 加载并展示广告，开发者需要确保传入该方法的adContainer为开发者期望的广告容器
                try {
                    // Exceptions are printed and swallowed. No listener callback is made for them.
                    adworker.loadAndShow(adId);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isAdsLoading() {
        return false;
    }

    public boolean isPreloaded() {
        return true;
    }

    /**
     * Checked again inside the runnable, because remove() can null the frame before the posted
     * code runs.
     */
    public void setVisible(final boolean isVisible) {
        if (adViewLayout == null) {
            return;
        }
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog set Banner Ads visible \"visibiliy\" : " + isVisible);
        }
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (adViewLayout == null) {
                    return;
                }

                if (isVisible) {
                    adViewLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the banner but keeps its space in the layout, unlike GONE.
                    adViewLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Created once by setLayout and kept across remove(), so a rebuilt frame keeps the last
     * layout. Only onDestroy clears it.
     */
    protected FrameLayout.LayoutParams bannerAdViewLayoutParams;

    /**
     * @brief 设置Banner的Layout
     *
     */
    public void setLayout(int layoutType) {
        // Size is 360x54 dp converted to pixels. At density 2.0 this gives 720x108 px.
        if (bannerAdViewLayoutParams == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = (int) (360 * dm.density);
            int height = (int) (54 * dm.density);

            bannerAdViewLayoutParams = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
        }

        // A layoutType that matches no case keeps the previous gravity, which is BOTTOM on first
        // creation.
        switch (layoutType) {
            case LAYOUT_TYPE.kLayoutTopLeft:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;

            case LAYOUT_TYPE.kLayoutTopCenter:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
                break;

            case LAYOUT_TYPE.kLayoutTopRight:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;

            case LAYOUT_TYPE.kLayoutCenterLeft:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER | Gravity.LEFT;
                break;

            case LAYOUT_TYPE.kLayoutCenter:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER;
                break;

            case LAYOUT_TYPE.kLayoutCenterRight:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER | Gravity.RIGHT;
                break;

            case LAYOUT_TYPE.kLayoutBottomLeft:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;

            case LAYOUT_TYPE.kLayoutBottomCenter:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                break;

            case LAYOUT_TYPE.kLayoutBottomRight:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }

        // When no frame exists, the params are only stored, and initBannerView applies them on the
        // next rebuild.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adViewLayout != null) {
                    adViewLayout.setLayoutParams(bannerAdViewLayoutParams);
                }
            }
        });
    }

    /**
     * Values 160 to 168, one for each case in setLayout.
     */
    public static final class LAYOUT_TYPE {
        public static final int kLayoutTopLeft    = 160;
        public static final int kLayoutTopCenter  = 161;
        public static final int kLayoutTopRight   = 162;
        public static final int kLayoutCenterLeft = 163;
        public static final int kLayoutCenter     = 164;
        public static final int kLayoutCenterRight= 165;
        public static final int kLayoutBottomLeft = 166;
        public static final int kLayoutBottomCenter =167;
        public static final int kLayoutBottomRight = 168;
    }

    /**
     * @brief 设置横幅广告监听器，用来获取横幅广告的状态
     */
    public void setAdsListener(final IFBannerAdsListener adsListener) {
        listener = adsListener;
    }

    /**
     * @brief 设置自动展示标志
     */
    public void setAutoShow(boolean show) {
        autoShow = show;
    }

    /*
     * @brief 设置是否处于调试模式
     */
    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    /*
     * @brief 将横幅广告从界面移除
     */
    public void remove() {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog remove Banner Ads.");
        }
        // The removal runs later on the UI thread. If the worker is null, recycle throws, and the
        // catch below handles it.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((adViewLayout != null) && (adViewLayout.getParent() != null)) {
                    adViewContainer.removeView(adViewLayout);
                }
                // Nulling the frame and worker makes the next show() rebuild both.
                adViewLayout = null;
                try{
                    adworker.recycle();
                    adworker = null;
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // 如果Remove调用，回调设置为关闭
        if (listener != null) {
            // Runs right away on the calling thread, before the posted removal, and fires even if
            // no banner was showing.
            listener.onBannerCollapsed(AdsChannel.XIAOMI);
        }
    }

    /**
     * @brief 横幅广告不使用后需要自行调用此方法进行销毁
     */
    public void onDestroy() {
        // remove() still reports onBannerCollapsed before the fields are cleared.
        remove();

        context = null;
        adViewContainer = null;
        // Dropping the params means the next banner created after init starts at bottom center
        // again.
        bannerAdViewLayoutParams = null;
        // Lets a later init create a fresh banner.
        mInstance = null;
        adViewLayout = null;
    }

    @Override
    public void onAdLoaded(int adCount) {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog  Banner Ads is ready ");
        }

        isLoaded = true;

        if (listener != null) {
            listener.onBannerLoaded(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdFailed(String errorMessage) {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog fail to load Banner Ads.  errorCode: ");
        }

        if (listener != null) {
            // Every load failure is reported as SERVER_ERROR. The SDK message is not passed on.
            listener.onBannerFailed(AdsChannel.XIAOMI, AdsErrorCode.SERVER_ERROR);
        }
    }

    /**
     * Forwarded as onBannerExpanded.
     */
    @Override
    public void onAdPresent() {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog  on Banner Expanded ");
        }

        if (listener != null) {
            listener.onBannerExpanded(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdClick() {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog  on Banner Ads Clicked ");
        }

        if (listener != null) {
            listener.onBannerClicked(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onStimulateSuccess() {
    }

    /**
     * Reported as onBannerCollapsed, the same callback remove() sends.
     */
    @Override
    public void onAdDismissed() {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog  on Banner closed ");
        }

        if (listener != null) {
            listener.onBannerCollapsed(AdsChannel.XIAOMI);
        }
    }
}

/*
 * Connects the app to the Mimo ad SDK through one shared instance. It reads the channel switch,
 * starts the SDK, then creates the banner, interstitial, interstitial-reward, rewarded and
 * float-ball ad singletons and routes calls to them by ad type. Most show, preload and query
 * methods return early, with false or nothing, until both isActivated and isChannelAdsEnable are
 * true. Calls made before SDK init finishes are stored and replayed from the init-success
 * callback: the activity and listener from initIFAds, and a pending splash from showSplashAds. It
 * registers itself as the listener of the ad singletons and forwards their events to one
 * IFAdsListener as integer ad-type codes, and splash events also go to a separate splash listener.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.content.Context;

import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.listener.IFNativeAdsListener;
import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsOrientation;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class IFMiAdsManager implements IFBannerAdsListener, IFRewardedAdsListener, IFInterstitialAdsListener, IFSplashAdsListener, IFNativeAdsListener {
    /**
     * Created on the first getInstance call and then reused.
     */
    protected static IFMiAdsManager instance = null;
    /**
     * Holds the meta-data key that IFUtil.getMetaData looks up, not the app id itself; the key and
     * token below go to MimoSdk.init unchanged.
     */
    protected static String MI_APP_ID = "MI_APP_ID";
    protected static String MI_APP_KEY = "fake_app_key";
    protected static String MI_APP_TOKEN = "fake_app_token";

    /**
     * Receives forwarded events for every ad type, tagged with AdsType.getValue codes; it may be
     * null, and each forwarder checks for that.
     */
    protected IFAdsListener listener = null;
    protected IFSplashAdsListener splashAdsListener = null;
    /**
     * Becomes true in onSdkInitSuccess or through setAdsActive(true); together with
     * isChannelAdsEnable it gates almost every public call.
     */
    private boolean isActivated;
    public boolean isFullScreenAdsShowing;
    /**
     * Stays true until initAdsSDK reads the switch, so before that only isActivated holds calls
     * back.
     */
    public boolean isChannelAdsEnable = true;
    // Set when a splash is requested before the SDK has finished initializing
    private boolean shouldShowSplashAfterSDKInit = false;

    private AdsOrientation adsOrientation = AdsOrientation.PORTRAIT;

    /**
     * Non-null only when initIFAds ran before activation; onSdkInitSuccess uses it to replay that
     * call.
     */
    private Activity adsActivity = null;
    private boolean isDebugMode = false;

    protected IFMiAdsManager()
    {
    }

    public static IFMiAdsManager getInstance() {
        if (instance == null) {
            instance = new IFMiAdsManager();
        }
        return instance;
    }


    /**
     * If the XIAOMI switch is off, the SDK is never started, so isActivated stays false and the
     * gated calls remain no-ops; the splash calls report SWITCH_OFF instead.
     */
    public void initAdsSDK(final Context context) {
        isChannelAdsEnable = IFAdsConfigManager.getInstance().isAdSwitchOpen(AdsChannel.XIAOMI);
        if (!isChannelAdsEnable) {
            return;
        }

            MimoSdk.init(context, IFUtil.getMetaData(context, MI_APP_ID), MI_APP_KEY, MI_APP_TOKEN, new IMimoSdkListener() {
                @Override
                public void onSdkInitSuccess() {
                    // Must be set before the replays below, because initIFSplashAds, showSplashAds
                    // and initIFAds all return early while isActivated is false.
                    isActivated = true;
                    initIFSplashAds(context);
                    // Replays a splash that showSplashAds queued because the SDK was not ready
                    // yet.
                    if (shouldShowSplashAfterSDKInit) {
                        showSplashAds();
                    }
                    if (adsActivity != null) {
                        // Re-runs initIFAds with the activity and listener that an early call
                        // stored; this time the activation check passes.
                        initIFAds(adsActivity, listener);
                    }
                }

                @Override
                public void onSdkInitFailed() {
                    // Only the splash listener hears of a failed init, with SWITCH_OFF;
                    // isActivated stays false, so the other calls keep doing nothing.
                    if (splashAdsListener != null) {
                        splashAdsListener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.SWITCH_OFF);
                    }
                }
            });
    }

    /**
     * Before activation it returns without any report; onSdkInitSuccess calls it again once the
     * SDK is ready.
     */
    public void initIFSplashAds(Context context) {
        if (!isChannelAdsEnable) {
            if (splashAdsListener != null) {
                splashAdsListener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.SWITCH_OFF);
            }
            return;
        }
        if (!isActivated) {
            return;
        }

        IFSplashAds.getInstance().init(context);
        // Routes splash events into the onSplash* methods below, which pass them on to both
        // listeners.
        IFSplashAds.getInstance().setAdsListener(this);
        IFSplashAds.getInstance().preload();
    }

    /**
     * An early call only stores the activity and listener for replay; after activation each ad
     * singleton is created with this activity.
     */
    public void initIFAds(Activity activity, IFAdsListener adsListener) {
        if (!isChannelAdsEnable || !isActivated) {
            this.adsActivity = activity;
            setListener(adsListener);
            return;
        }

        // Each init must run before the getInstance calls below, because IFRewardedAds.getInstance
        // returns null until its init has run.
        IFBannerAds.init(activity);
        IFInterstitialAds.init(activity);
        IFInterstitialRewardAds.init(activity);
        IFRewardedAds.init(activity);
        IFFloatBallAds.init(activity);

        // The float ball is created but gets no listener here, so its events never reach this
        // class.
        IFBannerAds.getInstance().setAdsListener(this);
        IFInterstitialAds.getInstance().setAdsListener(this);
        IFInterstitialRewardAds.getInstance().setAdsListener(this);
        IFRewardedAds.getInstance().setAdsListener(this);

        preloadAllAds();
        setListener(adsListener);
    }

    public void setAdsOrientation(AdsOrientation adsOrientation) {
        this.adsOrientation = adsOrientation;
    }

    public AdsOrientation getAdsOrientation() {
        return adsOrientation;
    }

    public void setSplashAdsListener(IFSplashAdsListener splashAdsListener) {
        this.splashAdsListener = splashAdsListener;
    }

    /**
     * The interstitial-reward ad is preloaded beside the rewarded video so that showRewardedAds
     * has a fallback.
     */
    public void preloadAllAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }

        IFBannerAds.getInstance().preload();
        IFInterstitialAds.getInstance().preload();
        IFInterstitialRewardAds.getInstance().preload();
        IFRewardedAds.getInstance().preload();

    }

    /**
     * Maps the integer through AdsType.getTypeByValue; REWARDED loads both rewarded sources, while
     * SPLASH and NATIVE do nothing here.
     */
    public void preload(int ads_type) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }

        // A value with no match is UNkNOW, which falls to default.
        AdsType adsType = AdsType.getTypeByValue(ads_type);
        switch (adsType) {
            case BANNER:
                IFBannerAds.getInstance().preload();
                break;
            case INTERSTITIAL:
                IFInterstitialAds.getInstance().preload();
                break;
            case REWARDED:
                IFRewardedAds.getInstance().preload();
                IFInterstitialRewardAds.getInstance().preload();
                break;
            default:
                break;
        }
    }

    /**
     * For REWARDED this is true when either rewarded source is ready, and SPLASH is always true
     * once active. IFRewardedAds.isPreloaded can start a load as a side effect, so this query may
     * trigger one.
     */
    public boolean isAdsLoaded(int ads_type) {
        if (!isActivated || !isChannelAdsEnable) {
            return false;
        }
        boolean result = false;

        AdsType adsType = AdsType.getTypeByValue(ads_type);
        switch (adsType) {
            case BANNER:
                result = IFBannerAds.getInstance().isPreloaded();
                break;
            case INTERSTITIAL:
                result = IFInterstitialAds.getInstance().isPreloaded();
                break;
            case REWARDED:
                result = isRewardAdsAvailable();
                break;
            case SPLASH:
                result = IFSplashAds.getInstance().isPreloaded();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * REWARDED reports only the rewarded-video loader and ignores the interstitial-reward one;
     * SPLASH always gives false.
     */
    public boolean isAdsLoading(int ads_type) {
        if (!isActivated || !isChannelAdsEnable) {
            return false;
        }
        boolean result = false;

        AdsType adsType = AdsType.getTypeByValue(ads_type);
        switch (adsType) {
            case BANNER:
                result = IFBannerAds.getInstance().isAdsLoading();
                break;
            case INTERSTITIAL:
                result = IFInterstitialAds.getInstance().isAdsLoading();
                break;
            case REWARDED:
                result = IFRewardedAds.getInstance().isAdsLoading();
                break;
            case SPLASH:
                result = IFSplashAds.getInstance().isAdsLoading();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * REWARDED goes through showRewardedAds and its fallback. SPLASH calls the splash singleton
     * directly, so it never queues a show the way showSplashAds does.
     */
    public void show(final int ads_type) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }

        AdsType adsType = AdsType.getTypeByValue(ads_type);
        switch (adsType) {
            case BANNER:
                IFBannerAds.getInstance().show();
                break;
            case INTERSTITIAL:
                IFInterstitialAds.getInstance().show();
                break;
            case SPLASH:
                IFSplashAds.getInstance().showSplashAds();
                break;
            case REWARDED:
                showRewardedAds();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding except the splash
     * listener's.
     */
    public void setListener(IFAdsListener listener) {
        this.listener = listener;
    }

    public void showBannerAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }

        IFBannerAds.getInstance().show();
    }

    /**
     * This forwarder and those below drop the channel argument, report the type as its integer
     * code and pass error codes as their toString text.
     */
    @Override
    public void onBannerLoaded(AdsChannel channel) {
        if (listener != null) listener.onAdsLoaded(AdsType.BANNER.getValue());
    }

    @Override
    public void onBannerFailed(AdsChannel channel, AdsErrorCode errCode) {
        if (listener != null) listener.onAdsFailed(AdsType.BANNER.getValue(), errCode.toString());
    }

    @Override
    public void onBannerClicked(AdsChannel channel) {
        if (listener != null) listener.onAdsClicked(AdsType.BANNER.getValue());
    }

    @Override
    public void onBannerCollapsed(AdsChannel channel) {
        if (listener != null) listener.onAdsCollapsed(AdsType.BANNER.getValue());
    }

    @Override
    public void onBannerExpanded(AdsChannel channel) {
        if (listener != null) listener.onAdsExpanded(AdsType.BANNER.getValue());
    }

    @Override
    public void onInterstitialLoaded(AdsChannel channel) {
        if (listener != null) listener.onAdsLoaded(AdsType.INTERSTITIAL.getValue());
    }

    @Override
    public void onInterstitialFailed(AdsChannel channel, AdsErrorCode errCode) {
        if (listener != null)
            listener.onAdsFailed(AdsType.INTERSTITIAL.getValue(), errCode.toString());
    }

    @Override
    public void onInterstitialExpanded(AdsChannel channel) {
        if (listener != null) listener.onAdsExpanded(AdsType.INTERSTITIAL.getValue());
    }

    @Override
    public void onInterstitialCollapsed(AdsChannel channel) {
        if (listener != null) listener.onAdsCollapsed(AdsType.INTERSTITIAL.getValue());
    }

    @Override
    public void onInterstitialClicked(AdsChannel channel) {
        if (listener != null) listener.onAdsClicked(AdsType.INTERSTITIAL.getValue());
    }

    public void showNative(final int adsType, final int _x, final int _y, final int layout_res) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }
    }

    public void hideNative() {

    }

    public void showInterstitialAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }

        IFInterstitialAds.getInstance().show();
    }

    /**
     * With the switch on but the SDK not ready, the show is queued for after init, and a failed
     * init is reported then. With the switch off, the splash listener is told SWITCH_OFF.
     */
    public void showSplashAds() {
        if (!isActivated || !isChannelAdsEnable) {
            // The two branches are exclusive: a switch that is off is reported, while a switch
            // that is on but an SDK not yet active queues the show.
            if (splashAdsListener != null && !isChannelAdsEnable) {
                splashAdsListener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.SWITCH_OFF);
            }

            if (!isActivated && isChannelAdsEnable) {
                // The queued show runs only when onSdkInitSuccess next fires, so a show made after
                // setAdsActive(false) waits for an init callback.
                shouldShowSplashAfterSDKInit = true;
            }
            return;
        }

        // The splash singleton starts SplashActivity, or only logs if its init never stored a
        // Context.
        IFSplashAds.getInstance().showSplashAds();
    }

    @Override
    public void onRewardedLoaded(AdsChannel channel) {
        if (listener != null) listener.onAdsLoaded(AdsType.REWARDED.getValue());
    }

    @Override
    public void onRewardedFailed(AdsChannel channel, AdsErrorCode errCode) {
        if (listener != null) listener.onAdsFailed(AdsType.REWARDED.getValue(), errCode.toString());
    }

    @Override
    public void onRewardedExpanded(AdsChannel channel) {
        if (listener != null) listener.onAdsExpanded(AdsType.REWARDED.getValue());
    }

    @Override
    public void onRewardedCollapsed(AdsChannel channel) {

        if (listener != null) listener.onAdsCollapsed(AdsType.REWARDED.getValue());
    }

    /**
     * Passes item name, amount and completion through unchanged; IFRewardedAds always sends an
     * empty name and an amount of 1.
     */
    @Override
    public void onRewarded(AdsChannel channel, String itemName, int itemAmount, boolean completed) {
        if (listener != null) listener.onAdsRewarded(itemName, itemAmount, completed);
    }

    @Override
    public void onRewardedClicked(AdsChannel channel) {
        if (listener != null) listener.onAdsClicked(AdsType.REWARDED.getValue());
    }

    @Override
    public void onNativeLoaded(AdsChannel channel) {
        if (listener != null) listener.onAdsLoaded(AdsType.NATIVE.getValue());
    }

    @Override
    public void onNativeFailed(AdsChannel channel, AdsErrorCode errCode) {
        if (listener != null) listener.onAdsFailed(AdsType.NATIVE.getValue(), errCode.toString());
    }

    @Override
    public void onNativeClicked(AdsChannel channel) {
        if (listener != null) listener.onAdsClicked(AdsType.NATIVE.getValue());
    }

    @Override
    public void onNativeCollapsed(AdsChannel channel) {
        if (listener != null) listener.onAdsCollapsed(AdsType.NATIVE.getValue());
    }

    @Override
    public void onNativeExpanded(AdsChannel channel) {
        if (listener != null) listener.onAdsExpanded(AdsType.NATIVE.getValue());
    }

    @Override
    public void onSplashLoaded(AdsChannel channel) {
        // Splash events go to the general listener first, then to the splash listener.
        if (listener != null) listener.onAdsLoaded(AdsType.SPLASH.getValue());
        if (splashAdsListener != null) splashAdsListener.onSplashLoaded(channel);
    }

    @Override
    public void onSplashFailed(AdsChannel channel, AdsErrorCode errCode) {
        if (listener != null) listener.onAdsFailed(AdsType.SPLASH.getValue(), errCode.toString());
        if (splashAdsListener != null) splashAdsListener.onSplashFailed(channel, errCode);
    }

    @Override
    public void onSplashClicked(AdsChannel channel) {
        if (listener != null) listener.onAdsClicked(AdsType.SPLASH.getValue());
        if (splashAdsListener != null) splashAdsListener.onSplashClicked(channel);
    }

    @Override
    public void onSplashCollapsed(AdsChannel channel) {
        if (listener != null) listener.onAdsCollapsed(AdsType.SPLASH.getValue());
        if (splashAdsListener != null) splashAdsListener.onSplashCollapsed(channel);
    }

    @Override
    public void onSplashExpanded(AdsChannel channel) {
        if (listener != null) listener.onAdsExpanded(AdsType.SPLASH.getValue());
        if (splashAdsListener != null) splashAdsListener.onSplashExpanded(channel);
    }

    /**
     * Prefers the rewarded video and falls back to the interstitial reward. For example, if the
     * video is not ready but the interstitial reward is, it shows that one and returns true
     * without checking the outcome. Checking the video's readiness may also start loading one.
     */
    public boolean showRewardedAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return false;
        }

        if (IFRewardedAds.getInstance().isPreloaded()) {
            return IFRewardedAds.getInstance().show();
        } else if (IFInterstitialRewardAds.getInstance().isPreloaded()) {
            IFInterstitialRewardAds.getInstance().show();
            return true;
        }
        return false;
    }

    public void showFloatBallAds() {
        // Unlike the other show methods, neither float-ball method checks activation or the
        // channel switch.
        IFFloatBallAds.getInstance().show();
    }

    public void removeFloatBallAds() {
        IFFloatBallAds.getInstance().remove();
    }

    public void removeBannerAds() {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }

        IFBannerAds.getInstance().remove();
    }

    public void setLayout(int layout) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }

        // The layout value is passed to the banner unchanged.
        IFBannerAds.getInstance().setLayout(layout);
    }

    public void setBannerAdsVisibility(boolean toShow) {
        if (!isActivated || !isChannelAdsEnable) {
            return;
        }

        IFBannerAds.getInstance().setVisible(toShow);
    }

    /**
     * Needs initIFAds to have created the singletons, because IFRewardedAds.getInstance returns
     * null before its init. The float ball is not included.
     */
    public void setDebugMode(boolean isDebug) {
        this.isDebugMode = isDebug;

        IFBannerAds.getInstance().setDebugMode(isDebug);
        IFInterstitialAds.getInstance().setDebugMode(isDebug);
        IFInterstitialRewardAds.getInstance().setDebugMode(isDebug);
        IFSplashAds.getInstance().setDebugMode(isDebug);
        IFRewardedAds.getInstance().setDebugMode(isDebug);
    }

    public void setAdsActive(boolean active) {
        // Deactivating hides the banner first, while setBannerAdsVisibility still lets it through;
        // activating leaves the banner, which may not be created yet, as it is.
        if (!active) this.setBannerAdsVisibility(false);
        this.isActivated = active;
    }

    public boolean isActivated(){
        return this.isActivated;
    }

    /**
     * The interstitial reward is checked only when the video is not ready, because of
     * short-circuit evaluation; the video check may start a load.
     */
    public boolean isRewardAdsAvailable() {
        if (!isActivated || !isChannelAdsEnable) {
            return false;
        }

        return (IFRewardedAds.getInstance().isPreloaded() || IFInterstitialRewardAds.getInstance().isPreloaded());
    }

    public boolean isInterstitialShowing() {
        if (!isActivated || !isChannelAdsEnable) {
            return false;
        }
        return false;
    }
}

/*
 * Drives one ad channel through the ad SDK. initAdsSDK must run first to read the config switch
 * and start the SDK; then initIFAds keeps the activity and listener, builds the loader and
 * preloads every format. Each format's load method asks startLoad for a slot, so a unit loads only
 * while it is enabled, not already held and not already in flight. The loaded ad lands in a field
 * that the show methods later use. Express formats share ExpressAdListener, which clears the
 * in-flight mark and forwards events; splash and rewarded video use their own SDK listeners, and
 * view work is posted to the activity's UI thread.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsOrientation;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.xiaomi.ads.IFBannerAds.LAYOUT_TYPE;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Toutiao channel, counterpart of IFMiAdsManager: every ad event goes to one IFAdsListener as
 * AdsType values, and splash events also to the splash listener. Nearly every public call does
 * nothing (or returns false) unless the SDK initialized and the config switch for this channel was
 * open at initAdsSDK. Unit ids come from the config, else from the manifest meta-data "tt_" + unit
 * key. The draw-feed video, which only this channel has, reports its events as NATIVE.
 */
public class IFTTAdsManager {

    private static final String TAG = "IFTTAdsManager";
    /**
     * Manifest meta-data key holding the SDK app id.
     */
    private static final String TT_APP_ID = "tt_app_id";
    /**
     * Unit keys: each names a unit object in this channel's config and, with the "tt_" prefix, a
     * fallback manifest meta-data key.
     */
    private static final String BANNER_ID = "banner_id";
    private static final String INTERSTITIAL_ID = "interstitial_id";
    private static final String REWARD_ID = "reward_id";
    private static final String SPLASH_ID = "splash_id";
    private static final String NATIVE_ID = "native_id";
    private static final String DRAW_FEED_ID = "draw_feed_id";

    protected static IFTTAdsManager instance = null;

    protected IFAdsListener listener = null;
    protected IFSplashAdsListener splashAdsListener = null;
    /**
     * Set from TTAdSdk.isInitSuccess in initAdsSDK or forced by setAdsActive; together with
     * isChannelAdsEnable it makes up isReady.
     */
    private boolean isActivated;
    /**
     * Starts true, but initAdsSDK overwrites it with the config switch.
     */
    public boolean isChannelAdsEnable = true;
    private boolean isDebugMode = false;
    /**
     * Only the splash image size depends on this, so it has to be set before initIFSplashAds to
     * take effect there.
     */
    private AdsOrientation adsOrientation = AdsOrientation.PORTRAIT;

    /**
     * Set by initIFAds; the show, hide and layout methods post their work to its UI thread and add
     * views to its content.
     */
    private Activity adsActivity = null;
    /**
     * Created in initIFAds only when the channel is ready; while it is null, startLoad refuses
     * every load.
     */
    private TTAdNative adNative = null;
    /**
     * Unit keys with a load in flight. startLoad adds a key and each load callback, success or
     * error, removes it, so a second request for the same unit while one is pending is dropped.
     */
    private final Set<String> loadingUnits = new HashSet<>();

    // Each loaded ad waits here until it is shown; null when there is none.
    private TTNativeExpressAd bannerAd, interstitialAd, nativeAd, drawFeedAd;
    /**
     * Emptied as soon as showRewardedAds hands the video to the SDK, so the reload in onAdClose
     * gets past startLoad.
     */
    private TTRewardVideoAd rewardAd;

    /**
     * True between the interstitial's show and dismiss callbacks.
     */
    private boolean isInterstitialShowing = false;
    /**
     * Set when showBannerAds finds no banner; loadBanner's callback reads it to show the banner as
     * soon as it arrives, and removeBannerAds clears it so a pending load stays hidden.
     */
    private boolean showBannerWhenLoaded = false;
    /**
     * Frame holding the banner view; added once to the activity content and removed again by
     * removeBannerAds.
     */
    private FrameLayout bannerLayout = null;
    /**
     * Gravity of the banner frame; setLayout changes it and bannerParams applies it.
     */
    private int bannerGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    protected IFTTAdsManager() {
    }

    public static IFTTAdsManager getInstance() {
        if (instance == null) {
            instance = new IFTTAdsManager();
        }
        return instance;
    }

    /**
     * Reads the channel switch first; when it is off the SDK is not initialized and every later
     * call is a no-op.
     */
    public void initAdsSDK(Context context) {
        // The switch comes from whatever config IFAdsConfigManager holds at this moment. Before
        // any config arrives that is closed, so calling this before the remote config is prepared
        // leaves the channel off.
        isChannelAdsEnable = IFAdsConfigManager.getInstance().isAdSwitchOpen(AdsChannel.TOUTIAO);
        if (!isChannelAdsEnable) {
            return;
        }

        // The app id comes from the manifest meta-data; isActivated then records whether the SDK
        // reports a successful init.
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(IFUtil.getMetaData(context, TT_APP_ID)).build());
        isActivated = TTAdSdk.isInitSuccess();
    }

    public void setSplashAdsListener(IFSplashAdsListener splashAdsListener) {
        this.splashAdsListener = splashAdsListener;
    }

    /**
     * Loads the splash and shows it over the activity's content; a failure, or the channel or unit
     * switched off, is reported as onSplashFailed, and its close as onSplashCollapsed.
     */
    public void initIFSplashAds(final Activity activity) {
        // The unit switch is checked as well as the two channel flags; any of the three failing
        // reports SWITCH_OFF to both listeners.
        if (!isActivated || !isChannelAdsEnable
                || !IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO, SPLASH_ID)) {
            splashFailed(AdsErrorCode.SWITCH_OFF);
            return;
        }

        // Asks for an image the size of the screen in the chosen orientation. With 1080 by 1920
        // metrics, PORTRAIT requests 1080 by 1920 and LANDSCAPE swaps the two to 1920 by 1080.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        boolean landscape = adsOrientation == AdsOrientation.LANDSCAPE;
        AdSlot adSlot = slot(activity, SPLASH_ID).setImageAcceptedSize(
                landscape ? dm.heightPixels : dm.widthPixels, landscape ? dm.widthPixels : dm.heightPixels).build();
        // A fresh loader is made for the passed activity instead of using adNative, so the splash
        // can run before initIFAds. Splash loads skip startLoad and loadingUnits.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                log("splash failed: " + message);
                // Every SDK error becomes NO_FILL, whatever its code; the message goes only to the
                // debug log.
                splashFailed(AdsErrorCode.NO_FILL);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) listener.onAdsClicked(AdsType.SPLASH.getValue());
                        if (splashAdsListener != null) splashAdsListener.onSplashClicked(AdsChannel.TOUTIAO);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (listener != null) listener.onAdsExpanded(AdsType.SPLASH.getValue());
                        if (splashAdsListener != null) splashAdsListener.onSplashExpanded(AdsChannel.TOUTIAO);
                    }

                    @Override
                    public void onAdTimeOver() {
                        // The SDK's time-over callback is treated as the splash closing.
                        if (listener != null) listener.onAdsCollapsed(AdsType.SPLASH.getValue());
                        if (splashAdsListener != null) splashAdsListener.onSplashCollapsed(AdsChannel.TOUTIAO);
                    }
                });
                // The splash view is laid over the activity's existing content at full size.
                activity.addContentView(ad.getSplashView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Loaded is reported only after the view is in place.
                if (listener != null) listener.onAdsLoaded(AdsType.SPLASH.getValue());
                if (splashAdsListener != null) splashAdsListener.onSplashLoaded(AdsChannel.TOUTIAO);
            }
        });
    }

    /**
     * Keeps the activity and listener; with the channel ready, starts loading every format.
     */
    public void initIFAds(Activity activity, IFAdsListener adsListener) {
        // Activity and listener are kept even when the channel is off, so splash failures can
        // still reach the listener.
        this.adsActivity = activity;
        this.listener = adsListener;
        if (!isChannelAdsEnable || !isActivated) {
            return;
        }

        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        preloadAllAds();
    }

    public void setAdsOrientation(AdsOrientation adsOrientation) {
        this.adsOrientation = adsOrientation;
    }

    /**
     * Each load method returns early for a disabled, already held or in-flight unit, so repeated
     * calls start no duplicate loads.
     */
    public void preloadAllAds() {
        if (!isReady()) {
            return;
        }

        loadBanner();
        loadInterstitial();
        loadRewarded();
        loadNative();
        loadDrawFeed();
    }

    public void preload(int adType) {
        if (!isReady()) {
            return;
        }

        // Unknown values map to UNkNOW and, like SPLASH, load nothing. NATIVE loads only the
        // native unit, not the draw feed.
        AdsType adsType = AdsType.getTypeByValue(adType);
        if (adsType == AdsType.BANNER) {
            loadBanner();
        } else if (adsType == AdsType.INTERSTITIAL) {
            loadInterstitial();
        } else if (adsType == AdsType.REWARDED) {
            loadRewarded();
        } else if (adsType == AdsType.NATIVE) {
            loadNative();
        }
    }

    public boolean isAdsLoaded(int adType) {
        if (!isReady()) {
            return false;
        }

        // NATIVE reports only the native unit; SPLASH and unknown values give false.
        AdsType adsType = AdsType.getTypeByValue(adType);
        if (adsType == AdsType.BANNER) {
            return bannerAd != null;
        } else if (adsType == AdsType.INTERSTITIAL) {
            return interstitialAd != null;
        } else if (adsType == AdsType.REWARDED) {
            return rewardAd != null;
        } else if (adsType == AdsType.NATIVE) {
            return nativeAd != null;
        }
        return false;
    }

    public void show(int adType) {
        // Only banner, interstitial and rewarded can be shown by type; native needs the placement
        // that showNative takes, and other values are ignored.
        AdsType adsType = AdsType.getTypeByValue(adType);
        if (adsType == AdsType.BANNER) {
            showBannerAds();
        } else if (adsType == AdsType.INTERSTITIAL) {
            showInterstitialAds();
        } else if (adsType == AdsType.REWARDED) {
            showRewardedAds();
        }
    }

    /**
     * Shows the loaded banner in its frame over the content; with none loaded, loads one and shows
     * it once loaded.
     */
    public void showBannerAds() {
        if (!isReady()) {
            return;
        }

        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no banner yet, the flag makes loadBanner's callback call this method again
                // once the ad arrives. If a load is already in flight, startLoad drops this one
                // and the pending load still shows the banner.
                if (bannerAd == null) {
                    showBannerWhenLoaded = true;
                    loadBanner();
                    return;
                }
                // The frame is created once and reused; bannerParams gives it a fixed size and the
                // current gravity.
                if (bannerLayout == null) {
                    bannerLayout = new FrameLayout(adsActivity);
                    adsActivity.addContentView(bannerLayout, bannerParams());
                }
                View view = bannerAd.getExpressAdView();
                // A repeat call finds the view already in the frame and adds nothing, since
                // Android does not allow adding a view that already has a parent.
                if (view.getParent() == null) {
                    bannerLayout.addView(view);
                }
            }
        });
    }

    public void removeBannerAds() {
        if (!isReady()) {
            return;
        }

        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag first stops a banner that is still loading from showing itself
                // when it arrives.
                showBannerWhenLoaded = false;
                if (bannerLayout != null) {
                    ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
                    bannerLayout = null;
                }
                // The banner is destroyed, not kept, so the next showBannerAds loads a fresh one.
                if (bannerAd != null) {
                    bannerAd.destroy();
                    bannerAd = null;
                }
            }
        });
        // Reported right away on the calling thread, before the posted removal has run.
        if (listener != null) listener.onAdsCollapsed(AdsType.BANNER.getValue());
    }

    public void setBannerAdsVisibility(final boolean visible) {
        if (!isReady()) {
            return;
        }

        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerLayout != null) {
                    // INVISIBLE keeps the frame's space in the layout, and the ad stays loaded.
                    bannerLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The layout codes of IFBannerAds.LAYOUT_TYPE, in order: top, center and bottom rows, each with
     * left, center and right. Other codes keep the layout as it is.
     */
    public void setLayout(int layout) {
        // Codes outside the range are ignored and the gravity stays as it was.
        if (!isReady() || layout < LAYOUT_TYPE.kLayoutTopLeft || layout > LAYOUT_TYPE.kLayoutBottomRight) {
            return;
        }

        // The index runs 0 to 8 over three rows of three. Index 5 gives row 5 / 3 = 1
        // (CENTER_VERTICAL) and column 5 % 3 = 2 (RIGHT).
        int index = layout - LAYOUT_TYPE.kLayoutTopLeft;
        int[] rows = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
        int[] columns = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
        // The gravity is stored even when there is no frame yet, so a banner shown later takes
        // this position.
        bannerGravity = rows[index / 3] | columns[index % 3];
        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An existing frame is moved by giving it fresh params with the new gravity.
                if (bannerLayout != null) {
                    bannerLayout.setLayoutParams(bannerParams());
                }
            }
        });
    }

    /**
     * Places the loaded native ad at that share of the screen: its left and top edges at percentX
     * and percentY, its size widthPercentage by heightPercentage.
     */
    public void showNative(final int percentX, final int percentY, final int widthPercentage, final int heightPercentage) {
        if (!isReady()) {
            return;
        }

        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no native ad loaded this call only starts a load; a later call then places
                // the ad.
                if (nativeAd == null) {
                    loadNative();
                    return;
                }
                DisplayMetrics dm = adsActivity.getResources().getDisplayMetrics();
                // Sizes and margins are integer percentages of the screen in pixels. On a 1080 by
                // 1920 screen, widthPercentage 50 and percentX 10 give a 540-pixel width and a
                // 108-pixel left margin.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels * widthPercentage / 100,
                        dm.heightPixels * heightPercentage / 100, Gravity.TOP | Gravity.LEFT);
                params.leftMargin = dm.widthPixels * percentX / 100;
                params.topMargin = dm.heightPixels * percentY / 100;
                View view = nativeAd.getExpressAdView();
                // The first call adds the view to the content; later calls only move or resize it.
                if (view.getParent() == null) {
                    adsActivity.addContentView(view, params);
                } else {
                    view.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Takes a shown native ad away and loads the next one.
     */
    public void hideNative() {
        if (!isReady()) {
            return;
        }

        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an ad whose view has been placed is taken away; a loaded ad that was never
                // placed stays for the next showNative.
                if (nativeAd == null || nativeAd.getExpressAdView().getParent() == null) {
                    return;
                }
                nativeAd.destroy();
                nativeAd = null;
                if (listener != null) listener.onAdsCollapsed(AdsType.NATIVE.getValue());
                // The field is null now, so startLoad lets a new native load through.
                loadNative();
            }
        });
    }

    public void showInterstitialAds() {
        if (!isReady()) {
            return;
        }

        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no interstitial loaded the call only starts a load; the ad is not shown
                // when it arrives.
                if (interstitialAd == null) {
                    loadInterstitial();
                    return;
                }
                // The ad stays in the field while it shows; the dismiss callback clears it and
                // loads the next one.
                interstitialAd.showInteractionExpressAd(adsActivity);
            }
        });
    }

    /**
     * Shows the loaded draw-feed video over the whole content; with none loaded, starts a load.
     */
    public void showDrawFeedVideoAds() {
        if (!isReady()) {
            return;
        }

        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (drawFeedAd == null) {
                    loadDrawFeed();
                    return;
                }
                View view = drawFeedAd.getExpressAdView();
                // Added only once; the dismiss callback clears the field and starts the next load.
                if (view.getParent() == null) {
                    adsActivity.addContentView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    /**
     * False right after showRewardedAds, which empties the field before the video plays.
     */
    public boolean isRewardAdsAvailable() {
        return isReady() && rewardAd != null;
    }

    /**
     * True when a loaded video is being shown; with none loaded, starts a load and returns false.
     */
    public boolean showRewardedAds() {
        if (!isReady()) {
            return false;
        }
        if (rewardAd == null) {
            // The load is posted to the UI thread like the show paths, and false tells the caller
            // that nothing will play.
            adsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRewarded();
                }
            });
            return false;
        }

        // The field is emptied on the calling thread before the show is posted, so a second call
        // made right away finds no ad and cannot show the same video twice.
        final TTRewardVideoAd ad = rewardAd;
        rewardAd = null;
        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.showRewardVideoAd(adsActivity);
            }
        });
        return true;
    }

    public boolean isInterstitialShowing() {
        // Gives false whenever the channel is not ready, even if the flag is still set.
        return isReady() && isInterstitialShowing;
    }

    /**
     * Overrides the SDK-init flag directly, as IFMiAdsManager.setAdsActive does.
     */
    public void setAdsActive(boolean active) {
        // The banner is hidden before the flag changes, because setBannerAdsVisibility returns
        // early once isReady is false. Turning active back on does not show it again.
        if (!active) this.setBannerAdsVisibility(false);
        this.isActivated = active;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebugMode = isDebug;
    }

    private boolean isReady() {
        // Both flags must hold; almost every public method checks this first.
        return isActivated && isChannelAdsEnable;
    }

    private void log(String message) {
        if (isDebugMode) {
            Log.i(TAG, "garlaVelLog TTAds " + message);
        }
    }

    private void splashFailed(AdsErrorCode errorCode) {
        // One failure goes to both listeners; the general listener gets the code's name as text.
        if (listener != null) listener.onAdsFailed(AdsType.SPLASH.getValue(), errorCode.toString());
        if (splashAdsListener != null) splashAdsListener.onSplashFailed(AdsChannel.TOUTIAO, errorCode);
    }

    private FrameLayout.LayoutParams bannerParams() {
        DisplayMetrics dm = adsActivity.getResources().getDisplayMetrics();
        // A fixed 360 by 54 density-independent size: at density 3.0 that is 1080 by 162 pixels.
        return new FrameLayout.LayoutParams((int) (360 * dm.density), (int) (54 * dm.density), bannerGravity);
    }

    private AdSlot.Builder slot(Context context, String unitKey) {
        String codeId = IFAdsConfigManager.getInstance().getAdsId(unitKey, AdsChannel.TOUTIAO);
        // An empty id, which getAdsId returns when the config has none, falls back to the manifest
        // meta-data. For example, unit banner_id reads tt_banner_id.
        if (codeId.isEmpty()) {
            codeId = IFUtil.getMetaData(context, "tt_" + unitKey);
        }
        return new AdSlot.Builder().setCodeId(codeId);
    }

    /**
     * The slot for a new load of the unit; null when the unit is off in the config, already loaded
     * or loading.
     */
    private AdSlot.Builder startLoad(String unitKey, Object loadedAd) {
        // The loaded ad is passed in so that a unit which already holds one is not reloaded; a
        // null result tells the caller to stop.
        if (adNative == null || loadedAd != null || loadingUnits.contains(unitKey)
                || !IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO, unitKey)) {
            return null;
        }
        // Marked before the request starts; the callbacks remove the mark on both success and
        // error, which lets the next startLoad for this unit through.
        loadingUnits.add(unitKey);
        return slot(adsActivity, unitKey);
    }

    private void loadBanner() {
        AdSlot.Builder adSlot = startLoad(BANNER_ID, bannerAd);
        if (adSlot == null) {
            return;
        }
        adNative.loadBannerExpressAd(adSlot.build(), new ExpressAdListener(AdsType.BANNER, BANNER_ID) {
            @Override
            void onLoaded(TTNativeExpressAd ad) {
                bannerAd = ad;
                // The flag is cleared before showBannerAds runs, so that call finds the ad and
                // places it instead of setting the flag again.
                if (showBannerWhenLoaded) {
                    showBannerWhenLoaded = false;
                    showBannerAds();
                }
            }
        });
    }

    private void loadInterstitial() {
        AdSlot.Builder adSlot = startLoad(INTERSTITIAL_ID, interstitialAd);
        if (adSlot == null) {
            return;
        }
        adNative.loadInteractionExpressAd(adSlot.build(), new ExpressAdListener(AdsType.INTERSTITIAL, INTERSTITIAL_ID) {
            @Override
            void onLoaded(TTNativeExpressAd ad) {
                interstitialAd = ad;
            }

            @Override
            void onShown() {
                // Read by isInterstitialShowing.
                isInterstitialShowing = true;
            }

            @Override
            void onClosed() {
                // The field is nulled first so the reload below gets past startLoad.
                isInterstitialShowing = false;
                interstitialAd = null;
                loadInterstitial();
            }
        });
    }

    private void loadNative() {
        AdSlot.Builder adSlot = startLoad(NATIVE_ID, nativeAd);
        if (adSlot == null) {
            return;
        }
        adNative.loadNativeExpressAd(adSlot.build(), new ExpressAdListener(AdsType.NATIVE, NATIVE_ID) {
            @Override
            void onLoaded(TTNativeExpressAd ad) {
                nativeAd = ad;
            }
        });
    }

    private void loadDrawFeed() {
        AdSlot.Builder adSlot = startLoad(DRAW_FEED_ID, drawFeedAd);
        if (adSlot == null) {
            return;
        }
        // The draw feed is reported under NATIVE, so its events reach the listener as native ad
        // events.
        adNative.loadExpressDrawFeedAd(adSlot.build(), new ExpressAdListener(AdsType.NATIVE, DRAW_FEED_ID) {
            @Override
            void onLoaded(TTNativeExpressAd ad) {
                drawFeedAd = ad;
            }

            @Override
            void onClosed() {
                // As with the interstitial, the field is cleared so the reload gets past
                // startLoad.
                drawFeedAd = null;
                loadDrawFeed();
            }
        });
    }

    private void loadRewarded() {
        AdSlot.Builder adSlot = startLoad(REWARD_ID, rewardAd);
        if (adSlot == null) {
            return;
        }
        // The reward name is empty and the amount is 1; onRewardVerify passes on whatever the SDK
        // reports.
        adNative.loadRewardVideoAd(adSlot.setRewardName("").setRewardAmount(1).build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                loadingUnits.remove(REWARD_ID);
                log("reward video failed: " + message);
                // Every error becomes NO_FILL.
                if (listener != null) listener.onAdsFailed(AdsType.REWARDED.getValue(), AdsErrorCode.NO_FILL.toString());
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                loadingUnits.remove(REWARD_ID);
                // The field is set before the interaction listener is attached, so
                // isRewardAdsAvailable turns true at once.
                rewardAd = ad;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (listener != null) listener.onAdsExpanded(AdsType.REWARDED.getValue());
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener != null) listener.onAdsClicked(AdsType.REWARDED.getValue());
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) listener.onAdsCollapsed(AdsType.REWARDED.getValue());
                        // showRewardedAds has already emptied the field, so this reload gets past
                        // startLoad.
                        loadRewarded();
                    }

                    @Override
                    public void onVideoComplete() {
                        log("reward video complete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // A failed verification is passed on as skipped: rewardVerify false gives
                        // isSkipped true.
                        if (listener != null) listener.onAdsRewarded(rewardName, rewardAmount, !rewardVerify);
                    }
                });
                if (listener != null) listener.onAdsLoaded(AdsType.REWARDED.getValue());
            }
        });
    }

    /**
     * Load result and interaction of one express ad, passed on as events of its ad type.
     */
    private abstract class ExpressAdListener implements TTAdNative.NativeExpressAdListener,
            TTNativeExpressAd.AdInteractionListener {

        /**
         * The type labels every forwarded event, and the unit key clears the in-flight mark.
         */
        private final AdsType adsType;
        private final String unitKey;

        ExpressAdListener(AdsType adsType, String unitKey) {
            this.adsType = adsType;
            this.unitKey = unitKey;
        }

        /**
         * Stores the ad in its format's field; it runs before the loaded event, so a listener that
         * checks isAdsLoaded on that event already sees the ad.
         */
        abstract void onLoaded(TTNativeExpressAd ad);

        /**
         * Hooks for formats that track show and dismiss; empty by default.
         */
        void onShown() {
        }

        void onClosed() {
        }

        @Override
        public void onError(int code, String message) {
            loadingUnits.remove(unitKey);
            log(unitKey + " failed: " + message);
            if (listener != null) listener.onAdsFailed(adsType.getValue(), AdsErrorCode.NO_FILL.toString());
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            loadingUnits.remove(unitKey);
            // Only the first ad of the list is kept, and this same object then receives its
            // interaction events.
            TTNativeExpressAd ad = ads.get(0);
            ad.setExpressInteractionListener(this);
            onLoaded(ad);
            if (listener != null) listener.onAdsLoaded(adsType.getValue());
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (listener != null) listener.onAdsClicked(adsType.getValue());
        }

        @Override
        public void onAdShow(View view, int type) {
            onShown();
            if (listener != null) listener.onAdsExpanded(adsType.getValue());
        }

        @Override
        public void onAdDismiss() {
            // The hook runs first, so for an interstitial the field is cleared and the next load
            // started before the collapsed event reaches the listener.
            onClosed();
            if (listener != null) listener.onAdsCollapsed(adsType.getValue());
        }
    }
}

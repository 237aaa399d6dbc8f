/*
 * Each test serves the stub config with the TOUTIAO section's switch set to false, launches
 * through Launcher, and checks two things: placeholder views whose text is "AD " plus the unit
 * kind, and lines in the game log. Most shows are followed by idle(100), because the view appears
 * only after the posted work runs. idle(5000) lets self-closing ads end, and idle(60000) runs past
 * the interstitial's one-minute lock. Kind 3 in the log lines is the splash.
 */
package com.garlavel.xiaomi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.garlavel.ads.AdsManager;
import com.garlavel.iceprincess3.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Xiaomi channel through AdsManager as the game calls it, with the Toutiao channel off.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiAdsTest {

    private static JSONObject xiaomiOnly() throws Exception {
        // The stub config is read again from disk on each call, so edits made by one test do not
        // carry over to another.
        JSONObject config = Launcher.stubConfig();
        config.getJSONObject("TOUTIAO").put("switch", false);
        return config;
    }

    @Test
    public void bannerShowsMovesHidesGoesAndComesBackWhereItWas() throws Exception {
        Launcher.reset();
        AdsManager.getInstance().setAdsActive(true);
        Activity activity = Launcher.launch(xiaomiOnly()).get();
        AdsManager ads = AdsManager.getInstance();

        ads.showBannerAds();
        Launcher.idle(100);
        View banner = Launcher.findText(activity, "AD AD_BANNER");
        assertNotNull(banner);
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsExpanded(0)"));

        ads.setLayout(160);
        // Here gravity and visibility are read from IFBannerAds' adViewLayout, the container that
        // holds the banner. Layout code 160 must give top-left.
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) IFBannerAds.getInstance().adViewLayout.getLayoutParams()).gravity);
        ads.setBannerAdsVisibility(false);
        assertEquals(View.INVISIBLE, IFBannerAds.getInstance().adViewLayout.getVisibility());
        banner.performClick();
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsClicked(0)"));

        ads.removeBannerAds();
        assertNull(Launcher.findText(activity, "AD AD_BANNER"));
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsCollapsed(0)"));

        // Showing the banner again after removal must bring back the top-left gravity set earlier,
        // not a default position.
        ads.showBannerAds();
        Launcher.idle(100);
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) IFBannerAds.getInstance().adViewLayout.getLayoutParams()).gravity);
        // Turning ads inactive must hide the banner container.
        ads.setAdsActive(false);
        assertEquals(View.INVISIBLE, IFBannerAds.getInstance().adViewLayout.getVisibility());
    }

    @Test
    public void interstitialShowsReloadsThenLocksForAMinute() throws Exception {
        Activity activity = Launcher.launch(xiaomiOnly()).get();
        // The interstitial is loaded during launch, before any show is requested.
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsLoaded(1)"));

        AdsManager.getInstance().showInterstitialAds();
        Launcher.idle(100);
        assertNotNull(Launcher.findText(activity, "AD AD_INTERSTITIAL"));
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsExpanded(1)"));
        Launcher.idle(5000);
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsCollapsed(1)"));

        Launcher.idle(100);
        // After the close, isLoaded is true again, but isPreloaded stays false and show() refuses
        // until sixty seconds of looper time have passed.
        assertTrue(IFInterstitialAds.getInstance().isLoaded);
        assertFalse(IFInterstitialAds.getInstance().isPreloaded());
        assertFalse(IFInterstitialAds.getInstance().show());
        Launcher.idle(60000);
        assertTrue(IFInterstitialAds.getInstance().isPreloaded());
    }

    @Test
    public void rewardedVideoRewardsTheGame() throws Exception {
        Launcher.launch(xiaomiOnly());

        assertTrue(AdsManager.getInstance().showRewardedAds());
        Launcher.idle(100);
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsExpanded(2)"));
        Launcher.idle(5000);
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsCollapsed(2)"));
        // The Xiaomi reward line ends in true, while the Toutiao test expects false.
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsRewarded(, 1, true)"));
    }

    @Test
    public void rewardedFallsBackToTheInterstitialReward() throws Exception {
        JSONObject config = xiaomiOnly();
        // With the reward_id unit disabled, showRewardedAds must fall back to the interstitial
        // reward unit. That unit shows an AD_INTERSTITIAL placeholder but still reports kind 2 to
        // the game.
        config.getJSONObject("XIAOMI").getJSONObject("reward_id").put("enable", false);
        Activity activity = Launcher.launch(config).get();

        assertTrue(AdsManager.getInstance().showRewardedAds());
        Launcher.idle(100);
        View ad = Launcher.findText(activity, "AD AD_INTERSTITIAL");
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsExpanded(2)"));
        ad.performClick();
        // In this fallback the reward is granted on the click, with amount 0 and false.
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsRewarded(, 0, false)"));
        Launcher.idle(5000);
        // After the fallback ad closes, IFInterstitialRewardAds must have loaded again.
        assertTrue(IFInterstitialRewardAds.getInstance().isLoaded);
    }

    @Test
    public void aFailedLoadReachesTheGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.garlavel.iceprincess3").applicationInfo.metaData.remove("mi_interstitial_id");
        Launcher.launch(xiaomiOnly());

        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsFailed(1, UNSPECIFIED)"));
    }

    @Test
    public void floatBallShowsAtTheRight() throws Exception {
        Activity activity = Launcher.launch(xiaomiOnly()).get();

        AdsManager.getInstance().showFloatBallAds();
        Launcher.idle(100);
        View ball = Launcher.findText(activity, "AD AD_FLOAT_AD");
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) ball.getLayoutParams()).gravity);
        Launcher.idle(5000);
        assertNull(Launcher.findText(activity, "AD AD_FLOAT_AD"));
    }

    @Test
    public void splashClosesAtOnceWhenItsUnitIsOff() throws Exception {
        JSONObject config = xiaomiOnly();
        // With the splash unit disabled, SplashActivity must finish during setup and report both a
        // failure and a close for kind 3.
        config.getJSONObject("XIAOMI").getJSONObject("splash_id").put("enable", false);
        Launcher.launch(config);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsFailed(3, NETWORK_TIMEOUT)"));
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsCollapsed(3)"));

        // Even with no listener set on IFSplashAds, the splash activity must still finish during
        // setup.
        IFSplashAds.getInstance().setAdsListener(null);
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
    }
}

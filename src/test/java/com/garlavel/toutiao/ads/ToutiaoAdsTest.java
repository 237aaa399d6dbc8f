/*
 * Each test launches the app through Launcher with the stub config, drives AdsManager as the game
 * would, and then checks two things: the placeholder views in the activity's window and the exact
 * lines written to the game log. Launcher.launch resets the singletons and the game log first, so
 * every test starts from a fresh AdsManager and an empty log. Time passes only when the main
 * looper is run, so idle(5000) is what lets self-closing ads end. The number in each asserted log
 * line marks the ad kind: 0 is the banner, 1 the interstitial, 2 the rewarded video, and 4 both
 * native and draw feed.
 */
package com.garlavel.toutiao.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.garlavel.ads.AdsManager;
import com.garlavel.ads.CommonSplashListener;
import com.garlavel.iceprincess3.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Toutiao channel through AdsManager as the game calls it; the stub config weighs it first.
 */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoAdsTest {

    @Test
    public void bannerShowsMovesHidesAndGoes() throws Exception {
        // get() returns the set-up activity, and the placeholder views are searched for under its
        // decor view.
        Activity activity = Launcher.launch(Launcher.stubConfig()).get();
        AdsManager ads = AdsManager.getInstance();

        ads.showBannerAds();
        View banner = Launcher.findText(activity, "AD banner");
        // The asserts read gravity and visibility from the banner's parent FrameLayout, because
        // setLayout and setBannerAdsVisibility act on that container and not on the text view.
        FrameLayout frame = (FrameLayout) banner.getParent();
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsExpanded(0)"));

        // The layout code is checked only through its result: the next assert requires the frame's
        // gravity to become Gravity.TOP | Gravity.RIGHT.
        ads.setLayout(162);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
        ads.setBannerAdsVisibility(false);
        assertEquals(View.INVISIBLE, frame.getVisibility());
        // performClick runs the click listener even though the frame is invisible, so the click
        // must still reach the game.
        banner.performClick();
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsClicked(0)"));

        ads.removeBannerAds();
        assertNull(Launcher.findText(activity, "AD banner"));
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsCollapsed(0)"));
    }

    @Test
    public void interstitialShowsUntilItCloses() throws Exception {
        Activity activity = Launcher.launch(Launcher.stubConfig()).get();
        AdsManager ads = AdsManager.getInstance();

        ads.showInterstitialAds();
        assertNotNull(Launcher.findText(activity, "AD interstitial"));
        assertTrue(ads.isInterstitialShowing());
        // Runs five seconds of main-looper time so that the interstitial's delayed self-close
        // fires.
        Launcher.idle(5000);
        assertFalse(ads.isInterstitialShowing());
        assertNull(Launcher.findText(activity, "AD interstitial"));
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsCollapsed(1)"));
        // After it closes, the manager is expected to have another interstitial loaded and ready
        // for the next show.
        assertTrue(IFTTAdsManager.getInstance().isAdsLoaded(1));
    }

    @Test
    public void rewardedVideoRewardsTheGame() throws Exception {
        Launcher.launch(Launcher.stubConfig());
        AdsManager ads = AdsManager.getInstance();

        assertTrue(ads.showRewardedAds());
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsExpanded(2)"));
        Launcher.idle(5000);
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsRewarded(, 1, false)"));
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsCollapsed(2)"));
        assertTrue(IFTTAdsManager.getInstance().isRewardAdsAvailable());
    }

    @Test
    public void nativeStandsAtItsShareOfTheScreen() throws Exception {
        Activity activity = Launcher.launch(Launcher.stubConfig()).get();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        AdsManager.getInstance().showNative(10, 20, 50, 30);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) Launcher.findText(activity, "AD native").getLayoutParams();
        // Each showNative argument is a percent of the display, with integer division. For
        // example, on a display 1080 pixels wide, a left value of 10 gives 1080 * 10 / 100 = 108
        // pixels.
        assertEquals(dm.widthPixels * 10 / 100, params.leftMargin);
        assertEquals(dm.heightPixels * 20 / 100, params.topMargin);
        assertEquals(dm.widthPixels * 50 / 100, params.width);
        assertEquals(dm.heightPixels * 30 / 100, params.height);

        AdsManager.getInstance().hideNative();
        assertNull(Launcher.findText(activity, "AD native"));
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsCollapsed(4)"));
    }

    @Test
    public void drawFeedVideoShowsAndCloses() throws Exception {
        Activity activity = Launcher.launch(Launcher.stubConfig()).get();

        AdsManager.getInstance().showDrawFeedVideoAds();
        assertNotNull(Launcher.findText(activity, "AD draw feed"));
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsExpanded(4)"));
        Launcher.idle(5000);
        assertNull(Launcher.findText(activity, "AD draw feed"));
    }

    @Test
    public void aFailedLoadReachesTheGame() throws Exception {
        // Removing tt_banner_id from the app's manifest metadata before launch makes the banner
        // load during launch fail.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.garlavel.iceprincess3").applicationInfo.metaData.remove("tt_banner_id");
        Launcher.launch(Launcher.stubConfig());

        // The failure reaches the game as kind 0 with NO_FILL, and nothing is left loaded.
        assertTrue(Launcher.gameCalls().contains("AdsManager.onAdsFailed(0, NO_FILL)"));
        assertFalse(IFTTAdsManager.getInstance().isAdsLoaded(0));
    }

    @Test
    public void splashShowsInTheActivityAndCloses() throws Exception {
        Activity activity = Launcher.launch(Launcher.stubConfig()).get();
        final int[] closes = {0};
        AdsManager.getInstance().setCommonSplashListener(new CommonSplashListener() {
            @Override
            public void onSplashFailed() {
                fail("the Toutiao splash failed");
            }

            @Override
            public void onSplashClosed() {
                closes[0]++;
            }
        });

        AdsManager.getInstance().initIFSplashAds(activity);
        // Runs a short stretch of looper time so that the posted work puts the splash view into
        // the window.
        Launcher.idle(100);
        assertNotNull(Launcher.findText(activity, "AD splash"));
        Launcher.idle(5000);
        assertNull(Launcher.findText(activity, "AD splash"));
        // The splash listener must be told of the close exactly once, and onSplashFailed must
        // never be called.
        assertEquals(1, closes[0]);
        // No activity was started, which shows the splash stayed inside the given activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

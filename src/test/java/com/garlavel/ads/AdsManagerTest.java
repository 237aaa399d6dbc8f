/*
 * Checks how AdsManager picks an ad channel for each ad type from the JSON config, and how a
 * splash failure on one channel falls through to the other. Each test edits a copy of
 * Launcher.stubConfig() before launching: it turns a channel off with "switch", turns a unit off
 * with its "enable" flag, or changes the per-type "weights". The splash tests register a
 * CommonSplashListener that counts failures and closes in the two fields. The retry path can then
 * be read from those counts and from the intents Robolectric records.
 */
package com.garlavel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsType;
import com.garlavel.iceprincess3.Launcher;
import com.garlavel.xiaomi.ads.IFMiAdsManager;
import com.garlavel.xiaomi.ads.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Counters bumped by the listener set in launchWithSplashListener. They start at zero in each
     * test because JUnit makes a new instance for every test method.
     */
    private int splashFailures;
    private int splashCloses;

    /**
     * Sets "enable" to false on one unit object inside one channel object, and throws
     * JSONException if either object is absent from the config.
     */
    static void disable(JSONObject config, String channel, String unit) throws Exception {
        config.getJSONObject(channel).getJSONObject(unit).put("enable", false);
    }

    private Activity launchWithSplashListener(JSONObject config) throws Exception {
        Activity activity = Launcher.launch(config).get();
        // Registered after launch, so it replaces whatever splash listener startup set.
        AdsManager.getInstance().setCommonSplashListener(new CommonSplashListener() {
            @Override
            public void onSplashFailed() {
                splashFailures++;
            }

            @Override
            public void onSplashClosed() {
                splashCloses++;
            }
        });
        return activity;
    }

    @Test
    public void channelIsTheFirstWithAnAdThenTheFirstSwitchedOnThenToutiaoWithARewardedAd() throws Exception {
        JSONObject config = Launcher.stubConfig();
        disable(config, "TOUTIAO", "banner_id");
        disable(config, "TOUTIAO", "interstitial_id");
        disable(config, "XIAOMI", "interstitial_id");
        // The interstitial weights favour the XIAOMI channel, 2 over 1, while both channels have
        // their interstitial unit off. No channel has an ad, so the first switched-on channel in
        // weight order wins. With the SPLASH weights removed, splash has no ordering and falls to
        // TOUTIAO, which still has a rewarded unit.
        config.getJSONObject("weights").put("INTERSTITIAL", new JSONObject("{\"TOUTIAO\": 1, \"XIAOMI\": 2}"));
        config.getJSONObject("weights").remove("SPLASH");
        Launcher.launch(config);
        AdsManager ads = AdsManager.getInstance();

        assertEquals(AdsChannel.XIAOMI, ads.getShowAdsChanel(AdsType.BANNER.getValue()));
        assertEquals(AdsChannel.TOUTIAO, ads.getShowAdsChanel(AdsType.NATIVE.getValue()));
        assertEquals(AdsChannel.XIAOMI, ads.getShowAdsChanel(AdsType.INTERSTITIAL.getValue()));
        assertEquals(AdsChannel.TOUTIAO, ads.getShowAdsChanel(AdsType.SPLASH.getValue()));
    }

    @Test
    public void channelSkipsAClosedSwitchAndEndsOnXiaomi() throws Exception {
        JSONObject config = Launcher.stubConfig();
        // With TOUTIAO switched off, neither the interstitial nor the unordered splash can fall
        // back to it, so both end on XIAOMI.
        config.getJSONObject("TOUTIAO").put("switch", false);
        disable(config, "XIAOMI", "interstitial_id");
        config.getJSONObject("weights").remove("SPLASH");
        Launcher.launch(config);
        AdsManager ads = AdsManager.getInstance();

        assertEquals(AdsChannel.XIAOMI, ads.getShowAdsChanel(AdsType.INTERSTITIAL.getValue()));
        assertEquals(AdsChannel.XIAOMI, ads.getShowAdsChanel(AdsType.SPLASH.getValue()));
    }

    @Test
    public void unknownTypeOnXiaomiDoesNothing() throws Exception {
        JSONObject config = Launcher.stubConfig();
        disable(config, "TOUTIAO", "reward_id");
        Activity activity = Launcher.launch(config).get();
        AdsManager ads = AdsManager.getInstance();
        // With the TOUTIAO rewarded unit off, the unknown type value 7 is assigned to XIAOMI.
        assertEquals(AdsChannel.XIAOMI, ads.getShowAdsChanel(7));
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        List<String> calls = Launcher.gameCalls();

        // preload and show for that type must leave the content view, the started activities and
        // the game call log exactly as they were, even after a second of looper time.
        ads.preload(7);
        ads.show(7);
        Launcher.idle(1000);
        assertEquals(views, content.getChildCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(calls, Launcher.gameCalls());
    }

    @Test
    public void toutiaoSplashFailureRetriesXiaomiThroughSplashActivity() throws Exception {
        JSONObject config = Launcher.stubConfig();
        disable(config, "TOUTIAO", "splash_id");
        Activity activity = launchWithSplashListener(config);

        // The TOUTIAO splash unit is off, so the first attempt reports one failure through the
        // listener. The manager then retries on XIAOMI by starting SplashActivity.
        AdsManager.getInstance().initIFSplashAds(activity);
        assertEquals(1, splashFailures);
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // SplashActivity shows its ad text within 100 ms and finishes by itself within another
        // five seconds, reporting exactly one close.
        Launcher.idle(100);
        assertNotNull(Launcher.findText(splashActivity, "AD AD_SPLASH"));
        Launcher.idle(5000);
        assertTrue(splashActivity.isFinishing());
        assertEquals(1, splashCloses);
    }

    @Test
    public void xiaomiSplashAskedForWhileItsSdkStartsShowsWithoutAFailure() throws Exception {
        Activity activity = launchWithSplashListener(Launcher.stubConfig());
        // A new Xiaomi manager, set up as AdsManager sets it up, is asked for its splash before
        // its SDK has answered.
        Launcher.drop(IFMiAdsManager.class);
        IFMiAdsManager.getInstance().setSplashAdsListener(AdsManager.getInstance());
        IFMiAdsManager.getInstance().initAdsSDK(activity.getApplicationContext());
        IFMiAdsManager.getInstance().showSplashAds();
        Launcher.idle(100);

        // A splash asked for before the SDK is ready must wait rather than fail: no failure is
        // counted and SplashActivity is still started.
        assertEquals(0, splashFailures);
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void noRetryWhenXiaomiIsOff() throws Exception {
        JSONObject config = Launcher.stubConfig();
        disable(config, "TOUTIAO", "splash_id");
        config.getJSONObject("XIAOMI").put("switch", false);
        Activity activity = launchWithSplashListener(config);

        AdsManager.getInstance().initIFSplashAds(activity);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With XIAOMI switched off as well, two failures are reported, one more than when the
        // retry can run, and no activity is started.
        assertEquals(2, splashFailures);
    }
}

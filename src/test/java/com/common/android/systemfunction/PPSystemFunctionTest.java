/*
 * Drives the system-function singleton of a launched game activity under Robolectric and checks
 * what reaches Android and the game: started intents, toasts, broadcasts, and the calls recorded
 * by Launcher.gameCalls(). Each test first calls Launcher.launch with the stub config so that
 * PPSystemFunction.getInstance() is bound to a running AppActivity. Robolectric only records
 * startActivity calls and does not run the target, so the website and privacy tests build the
 * started screen themselves from the captured intent with Robolectric.buildActivity.
 */
package com.common.android.systemfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.common.android.systemfunction.officalwebsite.OfficalWebsiteActivityForJNI;
import com.common.android.systemfunction.privacy.PrivacyActivityForJNI;
import com.garlavel.iceprincess3.AppActivity;
import com.garlavel.iceprincess3.Launcher;
import com.garlavel.iceprincess3.R;
import com.garlavel.pay.IFPayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PPSystemFunctionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ratingOpensTheMarketAndReportsToTheGame() throws Exception {
        Launcher.launch(Launcher.stubConfig());

        // rating() starts the market intent at once but reports to the game only later. The rating
        // result is absent right after the call and present once the looper has been run three
        // seconds forward.
        PPSystemFunction.getInstance().rating();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.garlavel.iceprincess3", market.getDataString());
        assertFalse(Launcher.gameCalls().contains("PPSystemFunction.nativeOnRatingResult()"));
        Launcher.idle(3000);
        assertTrue(Launcher.gameCalls().contains("PPSystemFunction.nativeOnRatingResult()"));
    }

    @Test
    public void ratingOnPlatform33OpensTheAmazonPage() throws Exception {
        AppActivity activity = Launcher.launch(Launcher.stubConfig()).get();
        // Drops the singleton and sets it up again with platform value 33, so go2MarketDetail
        // picks a web store address instead of the market scheme used in the first test.
        PPSystemFunction.getInstance().destroy();
        PPSystemFunction.setup(activity, 33);

        PPSystemFunction.getInstance().go2MarketDetail();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.garlavel.iceprincess3&showAll=1",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingWithoutAMarketAppGivesAToast() throws Exception {
        Launcher.launch(Launcher.stubConfig());
        // With activity checking on, Robolectric makes startActivity throw when no activity
        // resolves the intent, which is how a missing market app is simulated. rating() then shows
        // a toast and never schedules the delayed result.
        shadowOf(app).checkActivities(true);

        PPSystemFunction.getInstance().rating();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
        Launcher.idle(3000);
        assertFalse(Launcher.gameCalls().contains("PPSystemFunction.nativeOnRatingResult()"));
    }

    @Test
    public void payWithoutANetworkGivesAToast() throws Exception {
        Launcher.launch(Launcher.stubConfig());
        // A null active network makes checkNetworkAvailable report false, and pay then stops at
        // the toast whose text is asserted below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertFalse(PPSystemFunction.getInstance().checkNetworkAvailable());
        IFPayManager.getInstance().pay("1", 6.0f);
        assertEquals("网络不可用!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemValuesReachTheGame() throws Exception {
        AppActivity activity = Launcher.launch(Launcher.stubConfig()).get();
        PPSystemFunction system = PPSystemFunction.getInstance();

        system.setMultipleTouchEnabled(true);
        assertTrue(activity.isMultipleTouch());
        assertEquals("1.0.0", system.getAppVersionString());
        system.refreshDCIM("/sdcard/DCIM/dress.png");
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/DCIM/dress.png", scan.getDataString());
    }

    @Test
    public void websiteShowsWaitingDialogAndBackWalksTheHistory() throws Exception {
        Launcher.launch(Launcher.stubConfig());
        PPSystemFunction.getInstance().showOfficalWebsite();
        OfficalWebsiteActivityForJNI website = Robolectric.buildActivity(OfficalWebsiteActivityForJNI.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = website.findViewById(R.id.morre_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("https://www.studio-site.example", shadowWebView.getLastLoadedUrl());

        // A waiting dialog stays up while the page loads. Calling the client's onPageFinished by
        // hand stands in for the load completing, and it must dismiss the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // While the web view can go back, the back key is consumed and steps back one history
        // entry. Once it cannot, the same key finishes the screen.
        shadowWebView.setCanGoBack(true);
        assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(website.isFinishing());
        shadowWebView.setCanGoBack(false);
        website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(website.isFinishing());
    }

    @Test
    public void privacyScreenLoadsItsPageAndCloses() throws Exception {
        Launcher.launch(Launcher.stubConfig());
        PPSystemFunction.getInstance().showPrivacy();
        PrivacyActivityForJNI privacy = Robolectric.buildActivity(PrivacyActivityForJNI.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("https://www.studio-site.example/privacy",
                shadowOf((WebView) privacy.findViewById(R.id.morre_webview)).getLastLoadedUrl());
        // Launcher.findText finds the view showing that label, which is the screen's close button;
        // clicking it must finish the privacy activity.
        Launcher.findText(privacy, "关闭").performClick();
        assertTrue(privacy.isFinishing());
    }
}

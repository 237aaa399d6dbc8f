/*
 * Each test builds ResourceDownloadTracker instances for one fixed url and ad id, feeds them
 * download outcomes, and reads the events they log under the tag Tracker through ShadowLog. The
 * default locale is set to China before each test and restored afterwards. The third test shows
 * that outside that region an event goes out only once a com.google.android.gms package is
 * installed.
 */
package com.miui.zeus.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.miui.zeus.utils.AppGlobals;
import com.miui.zeus.utils.ThreadPools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default locale is captured when the test instance is built, so that restoreLocale can
     * put it back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void homeRegion() {
        // Sets the context held by AppGlobals before any tracker is built.
        AppGlobals.setContext(app);
        Locale.setDefault(Locale.CHINA);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static List<String> tracked() throws Exception {
        // Waits for an empty task on ThreadPools.DEFAULT before reading the log.
        ThreadPools.DEFAULT.submit(() -> { }).get();
        List<String> events = new ArrayList<>();
        // The log keeps every event from the whole test, so a later call also returns earlier
        // events.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            events.add(item.msg);
        }
        return events;
    }

    private ResourceDownloadTracker tracker(boolean enabled) {
        ResourceDownloadTracker tracker = new ResourceDownloadTracker(app, "http://cdn.example/a.mp4", "ad-1", enabled);
        tracker.markStart();
        return tracker;
    }

    @Test
    public void firstOutcomeIsSentOnceWithItsParameters() throws Exception {
        ResourceDownloadTracker tracker = tracker(true);
        // Only the first outcome counts. The failure's message "read Timeout" yields
        // r=download_timeout, and the later success adds nothing.
        tracker.onDownloadFailed("read Timeout");
        tracker.onDownloadSuccess();
        // Extra parameters added after the outcome still appear in the event, and the second
        // endSession sends nothing more.
        tracker.addExtraParams(Collections.singletonMap("size", "1024"));
        tracker.endSession();
        tracker.endSession();

        List<String> events = tracked();
        assertEquals(1, events.size());
        String event = events.get(0);
        assertTrue(event, event.startsWith("systemadsolution_sdkdiagnosislog appId=com.miui.systemAdSolution {e=DOWNLOAD"));
        assertTrue(event, event.contains("r=download_timeout") && event.contains("msg=read Timeout"));
        assertTrue(event, event.contains("url=http://cdn.example/a.mp4") && event.contains("adId=ad-1"));
        assertTrue(event, event.contains("pn=com.garlavel.iceprincess3") && event.contains("size=1024"));
    }

    @Test
    public void eachOutcomeHasItsReason() throws Exception {
        ResourceDownloadTracker failed = tracker(true);
        failed.onDownloadFailed("connection reset");
        failed.endSession();
        ResourceDownloadTracker hit = tracker(true);
        // Because the cache hit comes first, the event is download_hit with no msg, and the later
        // failure is ignored.
        hit.onCacheHit();
        hit.onDownloadFailed("read Timeout");
        hit.endSession();
        // A tracker built with enabled set to false sends nothing, which is why only two events
        // are expected.
        ResourceDownloadTracker disabled = tracker(false);
        disabled.onDownloadSuccess();
        disabled.endSession();

        List<String> events = tracked();
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).contains("r=download_fail"));
        assertTrue(events.get(1), events.get(1).contains("r=download_hit") && !events.get(1).contains("msg="));
    }

    @Test
    public void abroadTheEventNeedsTheAdvertisingId() throws Exception {
        Locale.setDefault(Locale.US);
        ResourceDownloadTracker tracker = tracker(true);
        tracker.onDownloadSuccess();
        tracker.endSession();
        // Under the US locale with no Google Play services package installed, no event is logged.
        assertEquals(0, tracked().size());

        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // Once a package named com.google.android.gms is installed, the event goes out with
        // idType=TYPE_GUID.
        shadowOf(app.getPackageManager()).installPackage(services);
        ResourceDownloadTracker withId = tracker(true);
        withId.onDownloadSuccess();
        withId.endSession();
        List<String> events = tracked();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).contains("idType=TYPE_GUID"));
    }
}

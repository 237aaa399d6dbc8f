package com.garlavel.iceprincess3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.common.android.systemfunction.PPSystemFunction;
import com.garlavel.ads.AdsManager;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.config.IFConfigManager;
import com.garlavel.config.IFRemoteConfigListener;
import com.garlavel.pay.IFPayManager;
import com.garlavel.toutiao.ads.IFTTAdsManager;
import com.garlavel.xiaomi.ads.IFBannerAds;
import com.garlavel.xiaomi.ads.IFFloatBallAds;
import com.garlavel.xiaomi.ads.IFInterstitialAds;
import com.garlavel.xiaomi.ads.IFInterstitialRewardAds;
import com.garlavel.xiaomi.ads.IFMiAdsManager;
import com.garlavel.xiaomi.ads.IFRewardedAds;
import com.garlavel.xiaomi.ads.IFSplashAds;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.config.ConfigServer;

/**
 * Starts the app as Android would, with the config stand-in serving a given document, and reads
 * back what reached the game's native stand-in.
 */
public final class Launcher {

    /**
     * This is a relative path, so it resolves against the working directory the tests run from.
     */
    public static final Path STUB_CONFIG = Paths.get("stubs/config/ads_config.json");
    /**
     * drop() clears the static self-typed fields of these classes. A class left out of this list
     * keeps its instance, and that instance's state, across launches in one JVM.
     */
    private static final Class<?>[] SINGLETONS = {PPSystemFunction.class, IFPayManager.class, AdsManager.class,
            IFMiAdsManager.class, IFTTAdsManager.class, IFConfigManager.class, IFAdsConfigManager.class,
            IFBannerAds.class, IFInterstitialAds.class, IFInterstitialRewardAds.class, IFRewardedAds.class,
            IFFloatBallAds.class, IFSplashAds.class};
    /**
     * The server and the file stay between launches. The server is given the file's path only
     * once, so every later document is written into this same file.
     */
    private static ConfigServer server;
    private static Path served;
    /** The reason of the last launch's config error, or null. */
    public static String configError;

    private Launcher() {
    }

    public static JSONObject stubConfig() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(STUB_CONFIG), StandardCharsets.UTF_8));
    }

    /** Serves the document at the manifest's config address, starting the server if it is down. */
    public static void serve(JSONObject config) throws Exception {
        if (served == null) {
            served = Files.createTempFile("ads_config", ".json");
        }
        Files.write(served, config.toString().getBytes(StandardCharsets.UTF_8));
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            // Only the port of the manifest's config_url is used. The server listens there so that
            // the app's own config request reaches it.
            server = new ConfigServer(URI.create(IFUtil.getMetaData(app, "config_url")).getPort(), served);
        }
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            // Clearing the field lets the next serve() start a new server.
            server = null;
        }
    }

    /** Drops the app's singletons and what the game has heard, as a new process would start. */
    public static void reset() throws Exception {
        drop(SINGLETONS);
        Files.deleteIfExists(gameLog());
    }

    /** Drops these singletons, as if their classes were first used now. */
    public static void drop(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                // Only static fields typed exactly as their own class are cleared. A holder typed
                // as a supertype survives, and a static final holder would make set() throw
                // IllegalAccessException.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Launches AppActivity with the config server up or down (config null), AppService bound as
     * Android would bind it, and runs the main looper until the config request has ended.
     */
    public static ActivityController<AppActivity> launch(JSONObject config) throws Exception {
        if (config != null) {
            serve(config);
        } else {
            // With no config the server is down, so the app's request takes its error path.
            stopServer();
        }
        // Singletons are dropped before any app code runs, so the getInstance() calls below build
        // fresh objects.
        reset();
        Application app = RuntimeEnvironment.getApplication();
        AppService service = Robolectric.buildService(AppService.class).create().get();
        // A bindService for AppService then connects to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                service.onBind(null));
        // An array lets the anonymous listener set the flag from inside.
        final boolean[] ended = {false};
        // Cleared so that an error from an earlier launch is not read as this one's.
        configError = null;
        // The listener is added before setup() so a response started during setup is not missed.
        IFConfigManager.getInstance().addListener(new IFRemoteConfigListener() {
            @Override
            public void onResponse() {
                ended[0] = true;
            }

            @Override
            public void onError(String reason) {
                configError = reason;
                ended[0] = true;
            }
        });
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // This gives up after about ten seconds without failing, so callers see a timeout only
        // through missing results.
        waitFor(() -> ended[0]);
        // One more second of looper time runs the work posted after the response.
        idle(1000);
        return controller;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms sleep give about 10 s of real time. The loop returns quietly when
        // the condition never holds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Runs the tasks that are already due. The sleep gives other threads time to post
            // theirs.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void idle(long millis) {
        // This advances the main looper's clock, so delayed posts such as 5-second ad closes run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Path gameLog() {
        // GAME_STUB_LOG must be set; with it unset, Paths.get(null) throws NullPointerException.
        return Paths.get(System.getenv("GAME_STUB_LOG"));
    }

    /** The first view under the activity's window that shows the text (a placeholder ad), or null. */
    public static View findText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // contentEquals compares any CharSequence, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first and returns the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The lines the game's native stand-in has printed since the last reset. */
    public static List<String> gameCalls() throws Exception {
        // No file means the game has heard nothing since the last reset, so an empty list is
        // returned.
        return Files.exists(gameLog()) ? Files.readAllLines(gameLog()) : new ArrayList<String>();
    }
}

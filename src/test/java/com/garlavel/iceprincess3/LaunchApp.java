package com.garlavel.iceprincess3;

import com.garlavel.config.IFConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app the way Android does, with Robolectric as the host and the config stand-in up:
 * `mvn -q test -Dtest=LaunchApp`. The game stand-in's lines start with [game].
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // Robolectric keeps Android log output in memory; sending it to standard output lets the
        // app's log lines appear in the test run.
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> app = Launcher.launch(Launcher.stubConfig());
        System.out.println("config prepared: " + IFConfigManager.getInstance().isConfigPrepared());
        // The activity goes through its normal teardown first. The server is stopped afterwards so
        // its port is free for a later launch.
        app.pause().stop().destroy();
        Launcher.stopServer();
    }
}

/*
 * Launches AppActivity through Launcher and checks the startup order and the activity's dialogs.
 * Startup starts AppService and prepares the config, then sends the ad init to the game; a missing
 * or invalid config leaves the ads unstarted. The activity keeps a close time in the "lock"
 * preferences: 0 while it is in the foreground, and the current time after it stops. The dialog
 * tests click buttons on the latest dialog reported by Robolectric's shadows, then run the main
 * looper so that posted dismiss or finish work happens.
 */
package com.garlavel.iceprincess3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.common.android.systemfunction.PPSystemFunction;
import com.garlavel.config.IFConfigManager;
import com.garlavel.xiaomi.ads.IFMiAdsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Returns -1 when no close time has been stored.
     */
    private static long closeTime() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lock", 0).getLong("key_time", -1);
    }

    @Test
    public void launchStartsServiceAndAdsAfterTheConfigAndRecordsCloseTime() throws Exception {
        ActivityController<AppActivity> app = Launcher.launch(Launcher.stubConfig());

        assertEquals(AppService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(IFConfigManager.getInstance().isConfigPrepared());
        assertTrue(Launcher.gameCalls().contains("AdsManager.navtiveInit()"));
        assertTrue(IFMiAdsManager.getInstance().isActivated());
        // A stored 0 marks the app as open, and AppServiceTest shows that no reminder is posted
        // for it.
        assertEquals(0, closeTime());

        // Stopping stores the current time, a positive value; coming back to the foreground resets
        // it to 0.
        app.pause().stop();
        assertTrue(closeTime() > 0);
        app.restart().resume();
        assertEquals(0, closeTime());
    }

    @Test
    public void preparedConfigStartsAdsInOnCreate() throws Exception {
        Launcher.launch(Launcher.stubConfig());
        // Only calls made after this point are searched, so the init call found must come from the
        // new activity's onCreate, with the config already prepared.
        int heard = Launcher.gameCalls().size();

        Robolectric.buildActivity(AppActivity.class).create();

        List<String> calls = Launcher.gameCalls();
        assertTrue(calls.subList(heard, calls.size()).contains("AdsManager.navtiveInit()"));
    }

    @Test
    public void configErrorsStartNoAds() throws Exception {
        // A null config, and one whose weights name a channel outside AdsChannel, each record an
        // error in Launcher. Both leave the config unprepared and send no ad init to the game.
        Launcher.launch(null);
        assertNotNull(Launcher.configError);
        assertFalse(IFConfigManager.getInstance().isConfigPrepared());
        assertFalse(Launcher.gameCalls().contains("AdsManager.navtiveInit()"));

        Launcher.launch(new JSONObject("{\"weights\": {\"BANNER\": {\"OTHER\": 1}}}"));
        assertNotNull(Launcher.configError);
        assertFalse(IFConfigManager.getInstance().isConfigPrepared());
        assertFalse(Launcher.gameCalls().contains("AdsManager.navtiveInit()"));
    }

    @Test
    public void showDialogCancelsOrFinishes() throws Exception {
        AppActivity activity = Launcher.launch(Launcher.stubConfig()).get();

        activity.showDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs posted work so the dialog's click handling completes before its state is checked.
        Launcher.idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.showDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitMessageGoesThroughTheExitDialog() throws Exception {
        AppActivity activity = Launcher.launch(Launcher.stubConfig()).get();

        // This message opens the custom exit dialog from the pay module rather than an
        // AlertDialog. Its no button only dismisses the dialog, while its yes button also finishes
        // the activity.
        PPSystemFunction.getInstance().popAlertDialog("确认退出游戏吗？", "取消");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertFalse(exit instanceof AlertDialog);
        exit.findViewById(com.garlavel.pay.R.id.garlavel_btn_exit_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        PPSystemFunction.getInstance().popAlertDialog("确认退出游戏吗？", "取消");
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(com.garlavel.pay.R.id.garlavel_btn_exit_yes).performClick();
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertDialogHasCancelOnlyWithANegativeText() throws Exception {
        AppActivity activity = Launcher.launch(Launcher.stubConfig()).get();

        // An empty negative text hides the cancel button, leaving one button whose click just
        // dismisses the dialog; a non-empty text shows the cancel button.
        PPSystemFunction.getInstance().popAlertDialog("存档已保存", "");
        AlertDialog single = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, single.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        single.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle(0);
        assertFalse(single.isShowing());
        assertFalse(activity.isFinishing());

        PPSystemFunction.getInstance().popAlertDialog("存档已保存", "取消");
        AlertDialog twoButtons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, twoButtons.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}

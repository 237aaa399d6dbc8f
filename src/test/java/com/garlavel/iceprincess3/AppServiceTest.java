package com.garlavel.iceprincess3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    private static final long HOUR = 3600 * 1000L;

    private static int checks() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppService.class")) {
            if (item.msg.equals("checkNotify ...")) count++;
        }
        return count;
    }

    /**
     * Reports the close time through the binder, wakes the service's own thread for one check and
     * returns the notifications it posted.
     */
    private static ShadowNotificationManager remindersAfterClose(long closeTime) throws Exception {
        ServiceController<AppService> controller = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        Field field = AppService.class.getDeclaredField("m_notifyThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(controller.get());
        Launcher.waitFor(() -> checks() == 1 && thread.getState() == Thread.State.TIMED_WAITING);

        IMyAidlInterface.Stub.asInterface(controller.get().onBind(null)).setAppCloseTimestamp(closeTime);
        thread.interrupt();
        Launcher.waitFor(() -> checks() == 2 && thread.getState() == Thread.State.TIMED_WAITING);
        controller.destroy();
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void remindsAfterFiveHours() throws Exception {
        ShadowNotificationManager notifications = remindersAfterClose(System.currentTimeMillis() - 5 * HOUR - 60000);
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(1001));
    }

    @Test
    public void remindsAfterThreeDays() throws Exception {
        ShadowNotificationManager notifications = remindersAfterClose(System.currentTimeMillis() - 72 * HOUR - 60000);
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(1002));
    }

    @Test
    public void noReminderWhileTheAppIsOpen() throws Exception {
        assertEquals(0, remindersAfterClose(0).size());
    }
}

/*
 * Runs the reminder service's own notify thread and checks which notification, if any, follows a
 * given app close time. start() creates and starts the service, pulls its private thread by
 * reflection, and waits for its first "checkNotify ..." log line with the thread back asleep.
 * close() sets the close time through the AIDL binder, and check() interrupts the sleeping thread
 * to force one more check at once. Counting log lines is what keeps each step from racing the
 * thread.
 */
package com.garlavel.iceprincess3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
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

    /**
     * One hour in milliseconds. The offsets below add a minute past each mark so that the check
     * lands clearly after it.
     */
    private static final long HOUR = 3600 * 1000L;

    private static int checks() {
        int count = 0;
        // Counts only messages logged under the tag "AppService.class"; the count grows by one for
        // each pass of the notify loop.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppService.class")) {
            if (item.msg.equals("checkNotify ...")) count++;
        }
        return count;
    }

    private ServiceController<AppService> controller;
    private Thread thread;

    /** Starts the service and waits until its own thread has made its first check. */
    private void start() throws Exception {
        int done = checks();
        controller = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        // The thread is read from the private field m_notifyThread, so renaming that field breaks
        // every test in this class.
        Field field = AppService.class.getDeclaredField("m_notifyThread");
        field.setAccessible(true);
        thread = (Thread) field.get(controller.get());
        Launcher.waitFor(() -> checks() == done + 1 && thread.getState() == Thread.State.TIMED_WAITING);
    }

    private void close(long closeTime) throws Exception {
        IMyAidlInterface.Stub.asInterface(controller.get().onBind(null)).setAppCloseTimestamp(closeTime);
    }

    /** Wakes the service's thread for one more check and returns the notifications posted. */
    private ShadowNotificationManager check() throws Exception {
        int done = checks();
        // Interrupting cuts the current sleep short. Waiting for both a new log line and
        // TIMED_WAITING ensures the pass has finished and its notifications are posted.
        thread.interrupt();
        Launcher.waitFor(() -> checks() == done + 1 && thread.getState() == Thread.State.TIMED_WAITING);
        return shadowOf(notificationManager());
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reports the close time through the binder, wakes the service's own thread for one check and
     * returns the notifications it posted.
     */
    private ShadowNotificationManager remindersAfterClose(long closeTime) throws Exception {
        start();
        close(closeTime);
        return check();
    }

    @After
    public void stop() {
        // start() replaces controller, so this destroys the last service started, including the
        // second one in the restart test.
        controller.destroy();
    }

    @Test
    public void remindsAfterFiveHours() throws Exception {
        // A close 5 hours and one minute ago gives only notification 1001.
        ShadowNotificationManager notifications = remindersAfterClose(System.currentTimeMillis() - 5 * HOUR - 60000);
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(1001));
    }

    @Test
    public void remindsAfterThreeDays() throws Exception {
        // A close 72 hours and one minute ago gives only notification 1002, not 1001.
        ShadowNotificationManager notifications = remindersAfterClose(System.currentTimeMillis() - 72 * HOUR - 60000);
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(1002));
    }

    @Test
    public void remindsAgainAfterTheNextCloseAndAfterARestart() throws Exception {
        assertNotNull(remindersAfterClose(System.currentTimeMillis() - 5 * HOUR - 60000).getNotification(1001));
        notificationManager().cancelAll();
        // Reporting 0 marks the app as open again, and a fresh close time after that arms the
        // five-hour reminder a second time.
        close(0);
        close(System.currentTimeMillis() - 5 * HOUR - 60000);
        assertNotNull(check().getNotification(1001));
        notificationManager().cancelAll();

        controller.destroy();
        // The new service reads the close time from the "lock" preferences. Two seconds short of
        // 15 hours it posts nothing, and once the 15-hour mark passes it posts 1001.
        long closeTime = System.currentTimeMillis() - 15 * HOUR + 2000;
        RuntimeEnvironment.getApplication().getSharedPreferences("lock", Context.MODE_PRIVATE)
                .edit().putLong("key_time", closeTime).commit();
        start();
        assertEquals(0, check().size());
        Launcher.waitFor(() -> System.currentTimeMillis() > closeTime + 15 * HOUR);
        assertNotNull(check().getNotification(1001));
    }

    @Test
    public void noReminderWhileTheAppIsOpen() throws Exception {
        // A close time of 0 means the app is open, so no reminder is posted.
        assertEquals(0, remindersAfterClose(0).size());
    }
}

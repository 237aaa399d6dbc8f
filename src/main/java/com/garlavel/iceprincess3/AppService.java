/*
 * Background service that posts reminder notifications while the app stays closed. The bound
 * client sends a close time through mBinder, which stores it in mTimestamp and in the "lock"
 * preferences under key_time; a time of 0 means the app is open. NotifyThread checks every 10
 * minutes, posts one reminder for each 5 hours since that time and another after 3 days, when it
 * takes the current time as the new start. mTimestamp and timecount are shared by the binder, the
 * main thread and NotifyThread, and every writer locks on the m_notifyThread object, the monitor
 * its synchronized methods use.
 */
package com.garlavel.iceprincess3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AppService extends Service {

    private final static String TAG = "AppService.class";
    /**
     * 10 minutes (600,000 ms); the 5-hour and 3-day lengths, 18,000,000 and 259,200,000 ms, still
     * fit in an int.
     */
    private final static int CHECK_TICK = 10 * 60 * 1000;
    private final static int NOTIFY_PERIOD_LENGTH = 5 * 60 * 60 * 1000;//5小时
    private final static int LOGIN_APP_NOTIFY_LENGTH = 3 * 24 * 3600 * 1000;//3天

    private AppService mAppService = null;
    private NotificationManager mNotificationManager = null;
    private long mTimestamp = 0;

    private  NotifyThread  m_notifyThread = null;

    @Override
    public void onCreate() {

        super.onCreate();
        mAppService = this;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        m_notifyThread = new NotifyThread();
        m_notifyThread.start();

        Log.i(TAG, "NotificationService onCreate...");
    }

   @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "NotificationService onStartCommand...");

        SharedPreferences preference = this.getSharedPreferences("lock", Context.MODE_PRIVATE);
        // Reloads the close time last saved through the binder. Periods that have already passed
        // are counted as reminded, so a restarted service reminds at the next one.
        synchronized (m_notifyThread) {
            mTimestamp = preference.getLong("key_time", 0);
            // Example: key_time saved 12 hours ago gives 12 / 5 = 2, plus 1 = 3, so the next
            // reminder comes at 15 hours. A saved 0 makes the count huge, but checkNotify ignores
            // it until a binder call sets a time and resets the count.
            m_notifyThread.timecount =
                    (int) ((System.currentTimeMillis() - mTimestamp) / NOTIFY_PERIOD_LENGTH) + 1;
        }

        return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
    }

    @Override
    public void onDestroy() {

        if (m_notifyThread != null)
            m_notifyThread.stopThread();

        Log.i(TAG, "NotificationService onDestroy...");
        super.onDestroy();
    }

    private final IMyAidlInterface.Stub mBinder = new IMyAidlInterface.Stub() {

        public void setAppCloseTimestamp(long timestamp) throws RemoteException {

			Log.i(TAG, "setAppCloseTimestamp ..."+timestamp);
            synchronized (m_notifyThread) {
                mTimestamp = timestamp;
                // A new close time counts its 5-hour periods from the first again.
                m_notifyThread.timecount = 1;
            }
            // The value is also saved so onStartCommand can restore it after the service is
            // recreated; commit writes it before the call returns.
            SharedPreferences preference = mAppService.getSharedPreferences("lock", Context.MODE_PRIVATE);
            Editor editor = preference.edit();
            editor.putLong("key_time", timestamp);
            editor.commit();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void dispatchNotification(int notifyID, String title, String content) {

        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
        Intent intent = new Intent(this, AppActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // Tapping opens AppActivity as the launcher would; request code 0 and no flags mean every
        // notification shares one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentText(content)
                .setSmallIcon(R.drawable.icon_notification)
                .setLargeIcon(largeIcon)
                .setDefaults(Notification.DEFAULT_SOUND |
                        Notification.DEFAULT_LIGHTS |
                        Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // Posting with an ID already shown replaces that notification, so the 5-hour reminders
        // (1001) replace each other and the 3-day one (1002) stands apart.
        mNotificationManager.notify(notifyID, notification);
    }

    private  class NotifyThread extends Thread {

        /**
         * Read by run without a lock, so volatile makes stopThread's write visible.
         */
        private volatile boolean m_bStop = false;
        private int timecount = 1;

        /**
         * Interrupts the current sleep, so the loop sees the flag at once.
         */
        public synchronized void stopThread() {

            m_bStop = true;
            interrupt();
        }

        @Override
        public void run() {

            Log.i(TAG, "NotifyThread run...");

            while (!m_bStop){

                checkNotify();

                try {
                    // An interrupt from stopThread ends the sleep early; the loop then rechecks
                    // m_bStop.
                    sleep(CHECK_TICK);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.i(TAG, "NotifyThread stop...");
        }

        public synchronized void checkNotify(){

            Log.i(TAG, "checkNotify ...");

            // 0 means the app is open or no close time has been set.
            if (mTimestamp == 0)
                return;

            long timeNow = System.currentTimeMillis();
            long nFactor = (timeNow - mTimestamp)/NOTIFY_PERIOD_LENGTH;

            // timecount starts at 1 for each new close time, so reminders fire at 5 h, 10 h, 15 h and
            // so on. Each match advances it, so a period gives one reminder even though checks run
            // every 10 minutes.
            if (nFactor == timecount){
                Log.i(TAG, "checkNotify ... notify flower water");
                timecount++;
                mAppService.dispatchNotification(1001,"皇家冰雪婚礼3", "婚礼开始了呢！");
            }

            // After 3 days the baseline moves to now in memory only, as key_time keeps the old
            // value, so the 5-hour reminders start over from this moment.
            if ((timeNow - mTimestamp) >= LOGIN_APP_NOTIFY_LENGTH) {

                Log.i(TAG, "checkNotify ... notify flower start");
                timecount = 1;
                mTimestamp = timeNow;
                mAppService.dispatchNotification(1002,"皇家冰雪婚礼3", "快来制作属于你独一无二的婚纱吧！");
            }
        }
    }
}

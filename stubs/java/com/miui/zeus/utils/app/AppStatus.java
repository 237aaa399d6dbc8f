/*
 * Stand-in for a Xiaomi SDK utility class, which no registry serves: only the members that the
 * app calls.
 */
package com.miui.zeus.utils.app;

import android.app.ActivityManager;
import android.content.Context;

import com.miui.zeus.utils.AppGlobals;

import java.util.List;

public final class AppStatus {

    private AppStatus() {
    }

    /** "foreground" or "background" for this app's process, as the system ranks it. */
    public static String current() {
        Context context = AppGlobals.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            ? "foreground" : "background";
                }
            }
        }
        return "background";
    }
}

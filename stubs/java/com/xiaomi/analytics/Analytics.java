/*
 * Stand-in for the Xiaomi analytics service, which is not rebuilt: its tracker writes each event
 * to the log.
 */
package com.xiaomi.analytics;

import android.content.Context;

public final class Analytics {

    private static Analytics instance;

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public Tracker getTracker(String configKey) {
        return new Tracker(configKey);
    }
}

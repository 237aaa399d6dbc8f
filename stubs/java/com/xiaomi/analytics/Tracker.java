/*
 * Stand-in for the Xiaomi analytics service, which is not rebuilt: its tracker writes each event
 * to the log.
 */
package com.xiaomi.analytics;

import android.util.Log;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String configKey;

    Tracker(String configKey) {
        this.configKey = configKey;
    }

    public void track(String appId, Action action) {
        Log.i(TAG, configKey + " appId=" + appId + " " + action.params);
    }

    public void track(String appId, Action action, LogEvent.IdType idType) {
        Log.i(TAG, configKey + " appId=" + appId + " idType=" + idType + " " + action.params);
    }
}

/*
 * Stand-in for the Toutiao ad SDK, which no registry serves: only the members that the app
 * calls, showing plain placeholder ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    /** Succeeds when the config has an app id. */
    public static void init(Context context, TTAdConfig config) {
        String appId = config.appId;
        adManager = appId != null && !appId.isEmpty() ? new TTAdManager() : null;
    }

    public static boolean isInitSuccess() {
        return adManager != null;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}

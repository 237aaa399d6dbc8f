/*
 * Stand-in for a Xiaomi SDK utility class, which no registry serves: only the members that the
 * app calls.
 */
package com.miui.zeus.utils;

import android.content.Context;

import java.util.UUID;

public final class AppGlobals {

    /** One id for this run of the app. */
    private static final String TRACE_ID = UUID.randomUUID().toString();

    private static Context context;

    private AppGlobals() {
    }

    /** Set by the ad SDK's init with the application context. */
    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }

    public static String getTraceId() {
        return TRACE_ID;
    }
}

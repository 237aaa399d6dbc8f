/*
 * Stand-in for a Xiaomi SDK utility class, which no registry serves: only the members that the
 * app calls.
 */
package com.miui.zeus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public final class RegionUtils {

    private static final String HOME_REGION = "CN";
    /** The advertising id comes from Google Play services. */
    private static final String GAID_PROVIDER = "com.google.android.gms";

    private RegionUtils() {
    }

    /** Outside the home region, by the device's locale. */
    public static boolean isInternational() {
        return !HOME_REGION.equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** Whether the device has the service that gives the advertising id. */
    public static boolean isGaidEnabled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GAID_PROVIDER, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

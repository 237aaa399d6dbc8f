package com.garlavel.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class IFUtil {

    /**
     * The application's manifest meta-data value under key, as a string (aapt stores a value that
     * looks like a number as a number); null when the manifest lacks the key.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest with no meta-data at all gives a null bundle.
            Object value = metaData == null ? null : metaData.get(key);
            // A numeric value comes back as its digits, e.g. an Integer 123 becomes "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

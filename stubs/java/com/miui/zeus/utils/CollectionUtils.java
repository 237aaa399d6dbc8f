/*
 * Stand-in for a Xiaomi SDK utility class, which no registry serves: only the members that the
 * app calls.
 */
package com.miui.zeus.utils;

import java.util.Map;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}

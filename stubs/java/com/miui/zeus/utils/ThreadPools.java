/*
 * Stand-in for a Xiaomi SDK utility class, which no registry serves: only the members that the
 * app calls.
 */
package com.miui.zeus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {

    /** A background thread that runs tasks in turn. */
    public static final ExecutorService DEFAULT = Executors.newSingleThreadExecutor();

    private ThreadPools() {
    }
}

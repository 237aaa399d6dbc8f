/*
 * Stand-in for a Xiaomi SDK utility class, which no registry serves: only the members that the
 * app calls.
 */
package com.miui.zeus.utils.concurrent;

import com.miui.zeus.logging.Logger;

/**
 * A task with a tag and a name; what execute() throws is logged.
 */
public abstract class NamedRunnable implements Runnable {

    private final String tag;
    private final String name;

    public NamedRunnable(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    protected abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            Logger.error(tag, name + " failed", e);
        }
    }
}

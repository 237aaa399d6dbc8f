/*
 * Stand-in for the Xiaomi analytics service, which is not rebuilt: its tracker writes each event
 * to the log.
 */
package com.xiaomi.analytics;

public final class Actions {

    private Actions() {
    }

    public static Action newCustomAction() {
        return new Action();
    }
}

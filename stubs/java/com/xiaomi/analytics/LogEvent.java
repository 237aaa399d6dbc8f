/*
 * Stand-in for the Xiaomi analytics service, which is not rebuilt: its tracker writes each event
 * to the log.
 */
package com.xiaomi.analytics;

public final class LogEvent {

    private LogEvent() {
    }

    public enum IdType {
        TYPE_GUID
    }
}

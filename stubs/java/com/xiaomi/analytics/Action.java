/*
 * Stand-in for the Xiaomi analytics service, which is not rebuilt: its tracker writes each event
 * to the log.
 */
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {

    final Map<String, Object> params = new LinkedHashMap<>();

    public Action addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        params.put(key, value);
        return this;
    }
}

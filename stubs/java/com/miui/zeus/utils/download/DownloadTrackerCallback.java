/*
 * Stand-in for a Xiaomi SDK utility class, which no registry serves: only the members that the
 * app calls.
 */
package com.miui.zeus.utils.download;

import java.util.Map;

public interface DownloadTrackerCallback {

    void markStart();

    void addExtraParams(Map<String, String> extraParams);

    void onDownloadSuccess();

    void onDownloadFailed(String msg);

    void onCacheHit();

    void endSession();
}

/*
 * Records how one ad resource download ended (success, failure, timeout or cache hit) and uploads
 * that result once as an analytics event. The caller calls markStart, may add extra parameters,
 * reports one outcome and then calls endSession. Only the first outcome is kept; later ones are
 * logged and ignored. When enabled, endSession runs at most once and, on a background pool,
 * measures the elapsed time, builds the event and tracks it. In the international region the event
 * is sent only if GAID is enabled.
 */
package com.miui.zeus.utils.download;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logging.Logger;
import com.miui.zeus.utils.AppGlobals;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.RegionUtils;
import com.miui.zeus.utils.ThreadPools;
import com.miui.zeus.utils.app.AppStatus;
import com.miui.zeus.utils.concurrent.NamedRunnable;
import com.miui.zeus.utils.network.NetworkUtils;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 此类用来埋点监测资源下载成功、失败原因，比如监测是否下载超时
 */
public class ResourceDownloadTracker implements DownloadTrackerCallback {

    private static final String TAG = "ResourceDownloadTracker";

    /**
     * Holds one of four fixed strings once an outcome is recorded, and stays null before that.
     */
    private String reason;

    /**
     * Set only by onDownloadFailed, and sent as "msg" only when it is non-empty.
     */
    private String errorMsg;

    private long startTime;

    /**
     * Computed when the endSession task runs, not when the outcome arrives, so it also covers the
     * gap between the two.
     */
    private long elapsedMs;

    private boolean ended;//处理endSession，执行一次，以免重复上传

    private boolean finished;//表明是否已经记录下载结果，避免重复记录

    /**
     * When false, outcomes are still recorded but endSession sends nothing.
     */
    private boolean enabled = true;

    /**
     * Repeated keys overwrite earlier values. These entries are added after the fixed event
     * parameters.
     */
    private Map<String, String> extraParams = new HashMap<>();

    private Context context;

    private String url; //下载资源的url

    private String adId; //下载资源对应的广告ID

    public ResourceDownloadTracker(Context context, String url, String adId, boolean enabled) {
        this.context = context;
        this.url = url;
        this.adId = adId;
        this.enabled = enabled;
    }

    @Override
    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void addExtraParams(Map<String, String> extraParams) {
        this.extraParams.putAll(extraParams);
    }

    @Override
    public void onDownloadSuccess() {
        // Example: a success followed by a failure logs the failure as skipped, and reason stays
        // "download_success".
        if (finished) {
            Logger.warn(TAG, String.format("skip downloadSuccess url : %s, adId : %s", url, adId));
            return;
        }

        Logger.debug(TAG, String.format("downloadSuccess url : %s, adId : %s", url, adId));

        reason = "download_success";
        finished = true;
    }

    @Override
    public void onDownloadFailed(String msg) {
        if (finished) {
            Logger.warn(TAG, String.format("skip downloadFailed url : %s, adId : %s, error : %s", url, adId, msg));
            return;
        }

        Logger.debug(TAG, String.format("downloadFailed url : %s, adId : %s, error : %s", url, adId, msg));

        // The match is case-sensitive, so "Read Timeout" gives "download_timeout" and "read
        // timeout" gives "download_fail".
        if (isTimeout(msg)) {
            reason = "download_timeout";
        } else {
            reason = "download_fail";
        }
        errorMsg = msg;
        finished = true;
    }

    @Override
    public void onCacheHit() {
        if (finished) {
            Logger.warn(TAG, String.format("skip cacheHint url : %s, adId : %s", url, adId));
            return;
        }

        Logger.debug(TAG, String.format("cacheHint url : %s, adId : %s", url, adId));

        reason = "download_hit";
        finished = true;
    }

    @Override
    public void endSession() {
        if (!enabled || ended) {
            Logger.warn(TAG, String.format("skip endSession, reason is %s, msg is %s", reason, errorMsg));
            return;
        }
        // The flag is set before the task is queued, so a second call made while the task is still
        // pending is also skipped.
        ended = true;
        ThreadPools.DEFAULT.execute(new NamedRunnable("ResourceDownloadTracker", "endSession") {
            @Override
            protected void execute() throws Exception {
                elapsedMs = calculateElapsed();
                Action action = buildEvent();
                Logger.debug(TAG, String.format("endSession, reason is %s, msg is %s", reason, errorMsg));
                Tracker tracker = Analytics.getInstance(AppGlobals.getContext()).getTracker("systemadsolution_sdkdiagnosislog");
                // Outside the international region the event is tracked plainly. Inside it, the
                // event is dropped unless GAID is enabled, and is then tracked with the GUID id
                // type.
                if (!RegionUtils.isInternational()) {
                    tracker.track("com.miui.systemAdSolution", action);
                } else {
                    if (!RegionUtils.isGaidEnabled(AppGlobals.getContext())) {
                        Logger.error(TAG, "current region is not enable gaid");
                        return;
                    }
                    tracker.track("com.miui.systemAdSolution", action, LogEvent.IdType.TYPE_GUID);
                }
            }
        });
    }

    private Action buildEvent() {
        Action action = Actions.newCustomAction();
        action.addParam("e", "DOWNLOAD")
                .addParam("r", reason)
                .addParam("n", NetworkUtils.getNetworkType(context))
                .addParam("pn", AppGlobals.getContext().getPackageName())
                .addParam("url", url)
                .addParam("as", AppStatus.current())
                .addParam("dlat", elapsedMs)
                .addParam("adId", adId)
                .addParam("traceId", AppGlobals.getTraceId());
        if (!TextUtils.isEmpty(errorMsg)) {
            action.addParam("msg", errorMsg);
        }
        // Each extra key becomes its own event parameter.
        if (!CollectionUtils.isEmpty(extraParams)) {
            Set<String> keys = extraParams.keySet();
            for (String k : keys) {
                action.addParam(k, extraParams.get(k));
            }
        }
        return action;
    }


    private long calculateElapsed() {
        return System.currentTimeMillis() - startTime;
    }

    private boolean isTimeout(String msg) {
        return !TextUtils.isEmpty(msg) && msg.contains("Timeout");
    }
}

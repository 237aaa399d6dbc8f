/*
 * Stand-in for the Xiaomi ad SDK (Mimo), which no registry serves: only the members that the
 * app calls, showing plain placeholder ads.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public final class AdWorkerFactory {

    private AdWorkerFactory() {
    }

    /**
     * A worker that shows its ads in container; with no container, in the activity's content.
     */
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType adType) {
        return new AdWorker(context, container, listener, adType, null);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String adId, AdType adType) {
        return new AdWorker(context, null, null, adType, adId);
    }
}

/*
 * Stand-in for the Xiaomi ad SDK (Mimo), which no registry serves: only the members that the
 * app calls, showing plain placeholder ads.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Loads for a non-empty ad id and fails for an empty one, always on the main thread. A shown ad
 * is a placeholder view that reports a click when tapped and closes by itself after SHOW_MILLIS;
 * a reward video reports its start and completion before it closes.
 */
class AdWorker implements IAdWorker, IRewardVideoAdWorker {

    static final long SHOW_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ViewGroup container;
    private final AdType adType;
    private final String rewardAdId;
    private MimoAdListener listener;
    private boolean loaded;
    private boolean showing;
    private boolean showWhenLoaded;
    private View adView;

    AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType adType, String rewardAdId) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.adType = adType;
        this.rewardAdId = rewardAdId;
    }

    @Override
    public void setListener(MimoRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        load(rewardAdId);
    }

    @Override
    public void load(final String adId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No ad server is asked, unlike the real SDK, which fetches ads over the network;
                // here the result rests on the id alone.
                if (adId == null || adId.isEmpty()) {
                    listener.onAdFailed("no ad id for " + adType);
                    return;
                }
                loaded = true;
                listener.onAdLoaded(1);
                if (showWhenLoaded) {
                    show();
                }
            }
        });
    }

    @Override
    public void loadAndShow(String adId) {
        showWhenLoaded = true;
        load(adId);
    }

    @Override
    public boolean isReady() {
        return loaded && !showing;
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        loaded = false;
        showing = true;
        showWhenLoaded = false;

        ViewGroup parent = container;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (parent == null && context instanceof Activity) {
            parent = ((Activity) context).findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, FloatAd.gravity);
        }
        if (parent != null) {
            TextView view = new TextView(parent.getContext());
            view.setText("AD " + adType);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(230, 100, 20));
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 24, 24, 24);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
            parent.addView(view, params);
            adView = view;
        }

        listener.onAdPresent();
        if (listener instanceof MimoRewardVideoListener) {
            ((MimoRewardVideoListener) listener).onVideoStart();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No video is played, unlike a real reward video ad; completion is reported only
                // because the timer ran out.
                if (listener instanceof MimoRewardVideoListener) {
                    ((MimoRewardVideoListener) listener).onVideoComplete();
                }
                removeView();
                showing = false;
                listener.onAdDismissed();
            }
        }, SHOW_MILLIS);
    }

    /**
     * Takes the view away and drops a loaded ad and any pending callback; the worker can load again.
     */
    @Override
    public void recycle() {
        handler.removeCallbacksAndMessages(null);
        removeView();
        loaded = false;
        showing = false;
        showWhenLoaded = false;
    }

    private void removeView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}

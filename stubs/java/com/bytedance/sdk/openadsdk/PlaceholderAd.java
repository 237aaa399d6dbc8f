/*
 * Stand-in for the Toutiao ad SDK, which no registry serves: only the members that the app
 * calls, showing plain placeholder ads.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A loaded ad: a placeholder view that reports its show once it is on screen and a click when
 * tapped. Every kind but a banner or a native ad closes by itself after SHOW_MILLIS; a reward
 * video completes and grants the slot's reward before it closes.
 */
class PlaceholderAd implements TTSplashAd, TTNativeExpressAd, TTRewardVideoAd {

    static final long SHOW_MILLIS = 5000;
    private static final int INTERACTION_TYPE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdSlot adSlot;
    private final String kind;
    private TTSplashAd.AdInteractionListener splashListener;
    private ExpressAdInteractionListener expressListener;
    private RewardAdInteractionListener rewardListener;
    private TextView view;

    PlaceholderAd(Context context, AdSlot adSlot, String kind) {
        this.context = context;
        this.adSlot = adSlot;
        this.kind = kind;
    }

    @Override
    public void setSplashInteractionListener(TTSplashAd.AdInteractionListener listener) {
        splashListener = listener;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public View getSplashView() {
        return view();
    }

    @Override
    public View getExpressAdView() {
        return view();
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        showOver(activity);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        showOver(activity);
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void showOver(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean closesItself() {
        return !kind.equals("banner") && !kind.equals("native");
    }

    private TextView view() {
        if (view != null) {
            return view;
        }
        view = new TextView(context);
        view.setText("AD " + kind);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(30, 90, 200));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashListener != null) splashListener.onAdClicked(view, INTERACTION_TYPE);
                if (expressListener != null) expressListener.onAdClicked(view, INTERACTION_TYPE);
                if (rewardListener != null) rewardListener.onAdVideoBarClick();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (splashListener != null) splashListener.onAdShow(view, INTERACTION_TYPE);
                if (expressListener != null) expressListener.onAdShow(view, INTERACTION_TYPE);
                if (rewardListener != null) rewardListener.onAdShow();
                if (closesItself()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    }, SHOW_MILLIS);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    private void close() {
        destroy();
        if (splashListener != null) splashListener.onAdTimeOver();
        if (expressListener instanceof TTNativeExpressAd.AdInteractionListener) {
            ((TTNativeExpressAd.AdInteractionListener) expressListener).onAdDismiss();
        }
        if (rewardListener != null) {
            rewardListener.onVideoComplete();
            rewardListener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
            rewardListener.onAdClose();
        }
    }
}

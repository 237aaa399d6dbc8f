/*
 * Stand-in for the Toutiao ad SDK, which no registry serves: only the members that the app
 * calls, showing plain placeholder ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Each load answers on the main thread: an ad for a non-empty code id, an error for an empty one.
 */
public class TTAdManager {

    static final int ERROR_NO_CODE_ID = 40006;

    public TTAdNative createAdNative(final Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new TTAdNative() {

            private void load(final AdSlot adSlot, final String kind, final Object listener) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
                            String message = "no code id for " + kind;
                            if (listener instanceof SplashAdListener) {
                                ((SplashAdListener) listener).onError(ERROR_NO_CODE_ID, message);
                            } else if (listener instanceof NativeExpressAdListener) {
                                ((NativeExpressAdListener) listener).onError(ERROR_NO_CODE_ID, message);
                            } else {
                                ((RewardVideoAdListener) listener).onError(ERROR_NO_CODE_ID, message);
                            }
                            return;
                        }
                        // The ad is built on the device with no request to an ad server, unlike
                        // the real SDK, which fetches its ads over the network.
                        PlaceholderAd ad = new PlaceholderAd(context, adSlot, kind);
                        if (listener instanceof SplashAdListener) {
                            ((SplashAdListener) listener).onSplashAdLoad(ad);
                        } else if (listener instanceof NativeExpressAdListener) {
                            ((NativeExpressAdListener) listener).onNativeExpressAdLoad(
                                    Collections.<TTNativeExpressAd>singletonList(ad));
                        } else {
                            ((RewardVideoAdListener) listener).onRewardVideoAdLoad(ad);
                        }
                    }
                });
            }

            @Override
            public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
                load(adSlot, "splash", listener);
            }

            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                load(adSlot, "banner", listener);
            }

            @Override
            public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                load(adSlot, "interstitial", listener);
            }

            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                load(adSlot, "native", listener);
            }

            @Override
            public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
                load(adSlot, "draw feed", listener);
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                load(adSlot, "reward video", listener);
            }
        };
    }
}

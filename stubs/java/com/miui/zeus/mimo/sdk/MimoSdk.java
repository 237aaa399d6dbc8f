/*
 * Stand-in for the Xiaomi ad SDK (Mimo), which no registry serves: only the members that the
 * app calls, showing plain placeholder ads.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.utils.AppGlobals;

public final class MimoSdk {

    private MimoSdk() {
    }

    /**
     * Reports success on the main thread, after this returns, when given an app id; failure when
     * not.
     */
    public static void init(Context context, final String appId, String appKey, String appToken,
                            final IMimoSdkListener listener) {
        AppGlobals.setContext(context.getApplicationContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId != null && !appId.isEmpty()) {
                    listener.onSdkInitSuccess();
                } else {
                    listener.onSdkInitFailed();
                }
            }
        });
    }
}

/*
 * Stand-in for the Xiaomi ad SDK (Mimo), which no registry serves: only the members that the
 * app calls, showing plain placeholder ads.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.view.Gravity;

public final class FloatAd {

    static int gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

    private FloatAd() {
    }

    /**
     * Where the float ball stands in the screen's content, as android.view.Gravity flags.
     */
    public static void setGravity(int floatGravity) {
        gravity = floatGravity;
    }
}

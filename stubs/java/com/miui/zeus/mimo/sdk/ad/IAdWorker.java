/*
 * Stand-in for the Xiaomi ad SDK (Mimo), which no registry serves: only the members that the
 * app calls, showing plain placeholder ads.
 */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {

    void load(String adId);

    void loadAndShow(String adId);

    void show();

    void recycle();
}

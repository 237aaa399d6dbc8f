/*
 * Keeps one pay manager for the app, created only through initSdk, which stores the activity and
 * calls init. Until then getInstance logs an error and returns null. Construction calls the native
 * nativeInit. exitGame shows the exit dialog on the stored activity. pay checks the network
 * through IFUtil and shows a toast when it is down. The IAP, rating, price, time, switch and cost
 * queries return fixed values.
 */
package com.garlavel.pay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.garlavel.dialog.IFExitDialog;
import com.garlavel.dialog.IFExitListener;

public class IFPayManager {

    private boolean bShouldReQueryOrder = false;

    public boolean debugSuccess = true;
    protected Activity context = null;
    public boolean hasCopyRight = true;
    public String debugCheckPayProductID = "1";
    static public String TAG = "IFPayManager.class";
    /**
     * Set only by initSdk, so it stays null until the first initSdk call.
     */
    protected static IFPayManager instance = null;
    protected boolean debugMode = false;

    /**
     * Private, so instances come only from initSdk. nativeInit runs here, before context is
     * assigned.
     */
    private IFPayManager() {
        nativeInit();
    }

    public void setDebugCheckPayProductID(String op) {
        debugCheckPayProductID = op;
    }

    public void setDebugMode(boolean op) {
        debugMode = op;
    }

    public void setDebugSuccess(boolean op) { debugSuccess = op; }

    public void setHasCopyRight(boolean op) {
        hasCopyRight = op;
    }

    public native void nativeInit();

    public native void nativeOnPayResult(int i, String paramString);

    /**
     * Never creates the instance, so callers must handle null or call initSdk first.
     */
    public static synchronized IFPayManager getInstance() {
        if (instance == null) {
            Log.e(TAG, "getInstance: failed , you must call this method after initSdk");
            return null;
        }
        return instance;
    }

    /**
     * Synchronized with getInstance. Later calls are ignored, so context stays the first activity
     * passed in.
     */
    public static synchronized void initSdk(Activity activity) {
        if (instance == null) {
            instance = new IFPayManager();
            instance.context = activity;
            instance.init();
            Log.i("IFPayManager Log", "initSdk--->");
        }
    }

    public void init() {

    }

    /**
     * Relies on the context stored by initSdk.
     */
    public void exitGame(IFExitListener listener) {
        IFExitDialog.showExit(context, listener);
    }

    public boolean isIAPEnable() {
        return false;
    }

    public boolean showBuyButton(){return false;}

    public boolean showRatingentrance(){
        return false;
    }

    public void checkPay() {

    }

    /**
     * When IFUtil reports no network, shows a long toast and returns without going further.
     */
    public void pay(String productId, float price) {
        if (!IFUtil.checkNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用!", Toast.LENGTH_LONG).show();
            return;
        }
    }

    float getProductPrice(String productId) {
        return 0.0f;
    }

    public long getServerTime() {
        return 1000L;
    }

    public void useRedemptionCode(String code) {}

    public boolean getSwitchState(String opUrl) { return false; }

    public int getUserCostValue() { return 0; }
}

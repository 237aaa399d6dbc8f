package com.garlavel.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IFUtil {

    /**
     * True when there is an active network and it is available.
     */
    public static boolean checkNetworkAvailable(Context context) {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isAvailable();
    }
}

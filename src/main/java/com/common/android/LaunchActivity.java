package com.common.android;

import android.app.Activity;
import android.os.Bundle;

import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFConfigManager;

/**
 * The game's host activity: loads the game's native library (its name in the manifest meta-data
 * android.app.lib_name) and starts the remote config request.
 */
public abstract class LaunchActivity extends Activity {

    private static final String KEY_LIB_NAME = "android.app.lib_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything calls into native code. With no lib_name meta-data the name is
        // null and loadLibrary throws.
        System.loadLibrary(IFUtil.getMetaData(this, KEY_LIB_NAME));
        // Each onCreate asks again, but requestConfig returns at once while a request runs or once
        // the config has arrived.
        IFConfigManager.getInstance().requestConfig(this);
    }

    public abstract boolean isMultipleTouch();

    public abstract boolean getDebugMode();
}

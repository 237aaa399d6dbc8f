package com.common.android.systemfunction.privacy;

import android.app.Activity;

/**
 * The JavaScript bridge that the web screens register; it offers the page no calls.
 */
public class JSCallJavaInterface {

    /**
     * The activity is accepted but not kept.
     */
    public JSCallJavaInterface(Activity activity) {
    }
}

package com.common.android.systemfunction.privacy;

import com.common.android.systemfunction.officalwebsite.OfficalWebsiteActivityForJNI;
import com.garlavel.ads.util.IFUtil;

/**
 * The privacy-policy page, shown the way the official website is; its address is the manifest
 * meta-data privacy_url.
 */
public class PrivacyActivityForJNI extends OfficalWebsiteActivityForJNI {

    private static final String KEY_PRIVACY_URL = "privacy_url";

    @Override
    protected String getPageUrl() {
        // Null when the manifest lacks privacy_url.
        return IFUtil.getMetaData(this, KEY_PRIVACY_URL);
    }
}

/*
 * Stand-in for the Toutiao ad SDK, which no registry serves: only the members that the app
 * calls, showing plain placeholder ads.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {

        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}

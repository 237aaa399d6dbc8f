package com.example.lib_garlavel_adslistener;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131427360;

        private string() {}
    }
}

package com.ad.internet;

public final class R {
    public R() {
    }

    public static final class string {
        public string() {
        }

        public static final int app_name = 2131034169;
    }
}

package com.dallevex.statistics;

/**
 * Wrapper class for accessing generated resource ids.
 */
public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static final int app_name = 2131755094;
    }
}

/*
 * Sends rank-screen log lines to KLog under one fixed tag, at debug, info or error level.
 */
package com.dallevex.niko.livingroom.activity.fragment.rank;

import com.duowan.ark.util.KLog;

/**
 * Short log calls of the rank screens (tag "LivingRank").
 */
final class L {
    private static final String TAG = "LivingRank";

    private L() {
    }

    static void d(String msg) {
        // String.valueOf writes a null msg as the text "null".
        KLog.debug(TAG, String.valueOf(msg));
    }

    static void i(String msg) {
        KLog.info(TAG, String.valueOf(msg));
    }

    static void e(String msg) {
        KLog.error(TAG, String.valueOf(msg));
    }
}

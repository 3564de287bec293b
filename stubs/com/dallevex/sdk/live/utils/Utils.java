// Stand-in for the media engine (com.dallevex.sdk.live): its helpers that the player code calls.
package com.dallevex.sdk.live.utils;

public class Utils {
    /** A network url has a scheme other than file: ("http://x/a.m3u8" yes, "/sdcard/a.mp4" no). */
    public static boolean checkIsNetworkUrl(String url) {
        if (url == null) {
            return false;
        }
        int colon = url.indexOf("://");
        return colon > 0 && !url.regionMatches(true, 0, "file", 0, colon);
    }
}

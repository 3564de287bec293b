package com.dallevex.niko.common.utils;

import android.net.Uri;

/** Reads values from the query of a uri (e.g. the width and height appended to an image url). */
public class UriHelper {

    /** The query parameter as a number, 0 when it is missing or not a number. */
    public static int readInt(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            return 0;
        }
        String value = uri.getQueryParameter(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

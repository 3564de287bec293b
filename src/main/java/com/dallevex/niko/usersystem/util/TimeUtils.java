package com.dallevex.niko.usersystem.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the account screens: a day as shown on the profile, and the time stamp put in the
 * names of uploaded images.
 */
public class TimeUtils {

    /**
     * A day as the profile shows it, for example 1995-04-23.
     */
    public static String millis2StringForLivRecord(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * A time stamp for an uploaded object's name, for example 20240131235959.
     */
    public static String millis2StringForOSS(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(millis));
    }
}

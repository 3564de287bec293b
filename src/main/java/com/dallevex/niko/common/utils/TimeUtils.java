package com.dallevex.niko.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date and duration formatting shared by the lists, the message pages and the live room. */
public class TimeUtils {

    /** Two messages closer than this share one time header. */
    private static final long MSG_TIME_GAP_MS = 5 * 60 * 1000L;

    /** "HH:mm" today, "MM-dd HH:mm" this year, "yyyy-MM-dd" before. */
    public static String getTimeText(long timeMs) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMs);
        String pattern;
        if (isSameDay(now.getTimeInMillis(), timeMs)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }

    /** Header of a message: its time of day when it is from today, else the given date format. */
    public static String msgTimeFormat(Date today, long time, SimpleDateFormat sdfDate) {
        long ms = toMillis(time);
        if (isSameDay(today.getTime(), ms)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(ms));
        }
        return sdfDate.format(new Date(ms));
    }

    /** Header of a message after another one: empty (no header) when both are close together. */
    public static String msgTimeFormat(Date today, long frontTime, long time, SimpleDateFormat sdfDate) {
        if (Math.abs(toMillis(time) - toMillis(frontTime)) < MSG_TIME_GAP_MS) {
            return "";
        }
        return msgTimeFormat(today, time, sdfDate);
    }

    /** Last live time of a watch record: time of day when today, else the date. */
    public static String getFormatTime(Date today, long time) {
        long ms = toMillis(time);
        String pattern = isSameDay(today.getTime(), ms) ? "HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /** "mm:ss" of a position in seconds, "HH:mm:ss" when the whole duration lasts an hour or more. */
    public static String secdsToDateFormat(long seconds, long totalSeconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (totalSeconds >= 3600) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", m + h * 60, s);
    }

    /** "HH:mm:ss" of a duration in seconds. */
    public static String formatDuration(long seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Days since 1970-01-01 of today's local date. */
    public static long getLocalTodayUtc() {
        long now = System.currentTimeMillis();
        return (now + TimeZone.getDefault().getOffset(now)) / (24 * 3600 * 1000L);
    }

    public static boolean isSameDay(long timeMs1, long timeMs2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(timeMs1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(timeMs2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSundayToday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    /** Whether a date written with sdf is today's date. */
    public static boolean isToday(String date, SimpleDateFormat sdf) {
        try {
            Date d = sdf.parse(date);
            return d != null && isSameDay(d.getTime(), System.currentTimeMillis());
        } catch (ParseException e) {
            return false;
        }
    }

    /** The server sends seconds in some fields and milliseconds in others. */
    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000L : time;
    }
}

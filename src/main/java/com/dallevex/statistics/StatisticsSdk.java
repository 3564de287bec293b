/*
 * Assembles analytics events in one static place. It keeps common fields, a session id that renews
 * after idle time, and the current page with its start time. reportAllEvent merges these with each
 * event's own fields into one StatisticsContent and writes it as a log line through SLog. init
 * must run before checkSDKInit passes, though reporting itself does not call it. The session,
 * page, common-field and report methods are synchronized on the class.
 */
package com.dallevex.statistics;

import android.content.Context;
import android.os.SystemClock;

import com.dallevex.statistics.core.StatisticsContent;
import com.dallevex.statistics.core.StatisticsOption;
import com.dallevex.statistics.core.StatisticsUidProvider;
import com.dallevex.statistics.log.IL;
import com.dallevex.statistics.log.SLog;
import com.dallevex.statistics.util.Util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the statistics reporting SDK (an analytics service that can't be had here):
 * it keeps the common fields, the session and the current page, and writes each event with them as
 * one log line instead of sending it.
 */
public class StatisticsSdk {
    private static final String TAG = "StatisticsSdk";
    private static Context sContext;
    private static StatisticsOption sOption;
    private static StatisticsUidProvider sUidProvider;
    /**
     * Common fields kept in insertion order; each event starts from a copy, and event fields
     * merged later replace them on equal keys.
     */
    private static final Map<String, String> sCommon = new LinkedHashMap<>();
    private static String sSessionId;
    private static long sLastActive;
    /**
     * Idle gap in ms after which getSessionId starts a new session; 30 s by default.
     */
    private static long sSessionTimeOut = 30_000;
    /**
     * Uptime in ms until which events count as held; 0 means no pause.
     */
    private static long sPausedUntil;
    private static boolean sDetailsLog;
    private static String sPage;
    private static long sPageStart;

    public static synchronized void init(Context context, StatisticsOption option, StatisticsUidProvider uidProvider) {
        // Keeps the application context when there is one, so the static field does not hold on to
        // an activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sOption = option;
        sUidProvider = uidProvider;
    }

    public static void checkSDKInit() {
        if (sContext == null) {
            throw new IllegalStateException("StatisticsSdk.init was not called");
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /** The session id; a new one starts after the app was idle longer than the session timeout. */
    public static synchronized String getSessionId() {
        long now = SystemClock.uptimeMillis();
        // With the 30 s timeout, calls at uptime 10000 and 35000 share an id (gap 25000), while a
        // further call at 70000 gets a new one (gap 35000). Every call refreshes sLastActive, so
        // steady reporting keeps a session alive.
        if (sSessionId == null || now - sLastActive > sSessionTimeOut) {
            sSessionId = Util.generateSession();
        }
        sLastActive = now;
        return sSessionId;
    }

    public static void setSessionTimeOut(long timeOut) { sSessionTimeOut = timeOut; }
    public static void setFromApp(String v) { common("from_app", v); }
    public static void setCountryid(String v) { common("countryid", v); }
    public static void setGgadid(String v) { common("ggadid", v); }
    public static void setSguid(String v) { common("sguid", v); }
    public static void setRso(String v) { common("rso", v); }
    public static void setExperiment(String v) { common("experiment", v); }
    public static void setPassport(String v) { common("passport", v); }
    /**
     * Reports a login event with the given duration; a null dur leaves the dur field out.
     */
    public static void setLoginSuccess(Long dur) { reportAllEvent("login", null, dur, new StatisticsContent()); }
    public static void setDetailsLogEnable(boolean open) { sDetailsLog = open; }
    public static void setLogImp(IL log) { SLog.setLogImp(log); }
    public static void realTimeReport(boolean open) { common("realtime", String.valueOf(open)); }

    /** Holds reports back for the given time. */
    public static void pauseReport(long waitTime) {
        // Measured in uptime, not wall clock; a later call replaces the end time rather than
        // extending it.
        sPausedUntil = SystemClock.uptimeMillis() + waitTime;
    }

    public static String getChannel() {
        return sOption == null || sOption.channel == null ? "" : sOption.channel;
    }

    /**
     * A null value removes the key, so each setter can also clear its field.
     */
    private static synchronized void common(String key, String value) {
        if (value == null) {
            sCommon.remove(key);
        } else {
            sCommon.put(key, value);
        }
    }

    public static synchronized void onPageStart(String page) {
        sPage = page;
        sPageStart = SystemClock.uptimeMillis();
    }

    /**
     * Reports a pageview lasting from the last onPageStart until now, under the page name passed
     * here rather than the stored one, then clears the page. Without a prior start, nothing is
     * reported.
     */
    public static synchronized void onPagePause(String page) {
        if (sPage != null) {
            StatisticsContent sc = new StatisticsContent();
            sc.put("page", page);
            reportAllEvent("pageview", null, SystemClock.uptimeMillis() - sPageStart, sc);
        }
        sPage = null;
    }

    public static synchronized void fillPageInfo(StatisticsContent sc) {
        if (sPage != null) {
            sc.put("page", sPage);
        }
    }

    public static void reportStatisticContentAll(StatisticsContent sc) {
        reportAllEvent("content", null, null, sc);
    }

    /**
     * The later merge of sc lets event fields replace common fields, eid, uid or sessionid that
     * have the same key; a null eidDesc is dropped by put.
     */
    public static synchronized void reportAllEvent(String eid, String eidDesc, Long dur, StatisticsContent sc) {
        StatisticsContent all = new StatisticsContent();
        all.putAll(sCommon);
        all.put("eid", eid);
        all.put("eid_desc", eidDesc);
        if (dur != null) {
            all.put("dur", dur);
        }
        if (sUidProvider != null) {
            all.put("uid", sUidProvider.getUid());
        }
        // Calling getSessionId here counts the report as activity, which starts a new session if
        // the app was idle past the timeout.
        all.put("sessionid", getSessionId());
        if (sc != null) {
            all.putAll(sc.getFields());
        }
        // For example, pauseReport(5000) at uptime 1000 holds events until 6000. An event at 3000
        // is then written, prefixed held, only when details logging is on; otherwise it is not
        // written at all.
        boolean held = SystemClock.uptimeMillis() < sPausedUntil;
        if (sDetailsLog || !held) {
            SLog.info(TAG, (held ? "held " : "event ") + all);
        }
    }
}

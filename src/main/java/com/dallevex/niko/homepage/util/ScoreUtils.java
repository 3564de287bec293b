package com.dallevex.niko.homepage.util;

import com.duowan.ark.framework.service.ServiceCenter;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

import java.util.Calendar;

import niko.dynamicconfig.api.IDynamicConfigModule;
import niko.dynamicconfig.api.IExperimentResult;

/**
 * Who counts as a new user, from the time the app was first opened on this device, and the A/B
 * test label that new users' requests carry.
 */
public class ScoreUtils {
    private static final String PREF = "home_preference";
    private static final String KEY_FIRST_OPEN = "first_open_time";
    private static final String KEY_SECOND_DAY_REPORTED = "second_day_open_reported";
    private static final String KEY_AB_LABEL = "ab_test_label";
    private static final String KEY_UPLOADED = "score_config_loaded";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final ScoreUtils sInstance = new ScoreUtils();

    public static ScoreUtils getInstance() {
        return sInstance;
    }

    /** When the app was first opened; the first call on a device records now. */
    static long firstOpenTime() {
        long first = SharedPreferenceManager.ReadLongPreferences(PREF, KEY_FIRST_OPEN, 0);
        if (first == 0) {
            first = System.currentTimeMillis();
            SharedPreferenceManager.WriteLongPreferences(PREF, KEY_FIRST_OPEN, first);
        }
        return first;
    }

    /** A new user opened the app for the first time today. */
    public static boolean isNewUser() {
        return dayIndex(System.currentTimeMillis()) == dayIndex(firstOpenTime());
    }

    public static boolean isNewUserIn24Hours() {
        return System.currentTimeMillis() - firstOpenTime() < DAY_MS;
    }

    /** True once: the first time the app opens on the day after the first open. */
    public static boolean isSecondDayOpenApp() {
        if (dayIndex(System.currentTimeMillis()) != dayIndex(firstOpenTime()) + 1
                || SharedPreferenceManager.ReadBooleanPreferences(PREF, KEY_SECOND_DAY_REPORTED, false)) {
            return false;
        }
        SharedPreferenceManager.WriteBooleanPreferences(PREF, KEY_SECOND_DAY_REPORTED, true);
        return true;
    }

    public static boolean hasUpLoad() {
        return SharedPreferenceManager.ReadBooleanPreferences(PREF, KEY_UPLOADED, false);
    }

    public static String getABTestLabel() {
        return SharedPreferenceManager.ReadStringPreferences(PREF, KEY_AB_LABEL, "");
    }

    /** Keeps the experiments this device is in as the new user's A/B label. */
    public void loadScoreConfig() {
        IDynamicConfigModule module = ServiceCenter.getService(IDynamicConfigModule.class);
        IExperimentResult experiment = module == null ? null : module.getExperiment();
        if (experiment == null) {
            return;
        }
        SharedPreferenceManager.WriteStringPreferences(PREF, KEY_AB_LABEL, experiment.getExperimentMapString());
        SharedPreferenceManager.WriteBooleanPreferences(PREF, KEY_UPLOADED, true);
    }

    private static long dayIndex(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return (millis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DAY_MS;
    }
}

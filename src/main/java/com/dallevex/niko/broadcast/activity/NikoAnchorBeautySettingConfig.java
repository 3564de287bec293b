/*
 * Stores the anchor's beauty levels, the chosen filter's name and the filter strength in one
 * private preferences file, reached through a lazily created singleton built on the application
 * context. Writes clamp levels to 0-100 and strength to 0-1. Reads fall back to fixed defaults:
 * 60, 40, 20 and 20 for the levels and 0.8 for strength. The filter list is held only in memory
 * and is rebuilt by init, so getFilter can match a saved name only after init has run on this
 * instance.
 */
package com.dallevex.niko.broadcast.activity;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The anchor's beauty settings (smoothing, whitening, big eyes, thin face: 0-100; filter and its
 * strength: 0-1), kept in shared preferences so every camera screen starts with the same look.
 */
public class NikoAnchorBeautySettingConfig {
    private static final String PREFS = "niko_anchor_beauty";
    private static final String KEY_SKIN = "skin";
    private static final String KEY_WHITE = "white";
    private static final String KEY_EYE = "eye";
    private static final String KEY_FACE = "face";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_FILTER_STRENGTH = "filter_strength";
    private static final String[] FILTER_NAMES = {"Original", "Natural", "Fresh", "Warm"};

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile NikoAnchorBeautySettingConfig sInstance;

    /** A colour filter of the beauty kit; the first one (empty path) is no filter. */
    public static class Filter {
        public final String name;
        public final String path;

        Filter(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    private final SharedPreferences mPrefs;
    private final List<Filter> mFilters = new ArrayList<>();

    private NikoAnchorBeautySettingConfig(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static NikoAnchorBeautySettingConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NikoAnchorBeautySettingConfig.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; later calls return the same
                    // instance whatever context they pass.
                    sInstance = new NikoAnchorBeautySettingConfig(context);
                }
            }
        }
        return sInstance;
    }

    /** Lists the filters, whose effect files live under files/beauty/filter/. */
    public synchronized void init(Context context) {
        // Clearing first lets init run again without duplicate entries. Index 0 gets an empty
        // path; each other entry gets a file named after its lowercased name, e.g. "Warm" maps to
        // files/beauty/filter/warm.
        mFilters.clear();
        File dir = new File(context.getFilesDir(), "beauty/filter");
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            String name = FILTER_NAMES[i];
            mFilters.add(new Filter(name, i == 0 ? "" : new File(dir, name.toLowerCase()).getAbsolutePath()));
        }
    }

    public synchronized List<Filter> getFilters() {
        // Returns a read-only copy, so callers can't change the list and a later init doesn't
        // change a list already handed out.
        return Collections.unmodifiableList(new ArrayList<>(mFilters));
    }

    public int getSkinFactor() {
        return mPrefs.getInt(KEY_SKIN, 60);
    }

    public void setSkinFactor(int value) {
        // apply changes the in-memory value at once and writes to disk in the background, so a get
        // straight after sees the new value.
        mPrefs.edit().putInt(KEY_SKIN, clamp(value)).apply();
    }

    public int getWhiteFactor() {
        return mPrefs.getInt(KEY_WHITE, 40);
    }

    public void setWhiteFactor(int value) {
        mPrefs.edit().putInt(KEY_WHITE, clamp(value)).apply();
    }

    public int getEyeFactor() {
        return mPrefs.getInt(KEY_EYE, 20);
    }

    public void setEyeFactor(int value) {
        mPrefs.edit().putInt(KEY_EYE, clamp(value)).apply();
    }

    public int getFaceFactor() {
        return mPrefs.getInt(KEY_FACE, 20);
    }

    public void setFaceFactor(int value) {
        mPrefs.edit().putInt(KEY_FACE, clamp(value)).apply();
    }

    /** The chosen filter, or null when none is chosen (or it is no longer listed). */
    public synchronized Filter getFilter() {
        // Only the name is saved, so the filter is found again by name. With no saved name, or an
        // empty list before init, no entry matches and null is returned.
        String name = mPrefs.getString(KEY_FILTER, null);
        for (Filter filter : mFilters) {
            if (filter.name.equals(name)) {
                return filter;
            }
        }
        return null;
    }

    public void setFilter(Filter filter) {
        // Putting null removes the key, so after choosing no filter getFilter returns null.
        mPrefs.edit().putString(KEY_FILTER, filter == null ? null : filter.name).apply();
    }

    public float getFilterStrength() {
        return mPrefs.getFloat(KEY_FILTER_STRENGTH, 0.8f);
    }

    public void setFilterStrength(float strength) {
        // Example: 1.3 is stored as 1.0 and -0.2 as 0.
        mPrefs.edit().putFloat(KEY_FILTER_STRENGTH, Math.max(0f, Math.min(1f, strength))).apply();
    }

    private static int clamp(int value) {
        // Example: 120 becomes 100 and -5 becomes 0.
        return Math.max(0, Math.min(100, value));
    }
}

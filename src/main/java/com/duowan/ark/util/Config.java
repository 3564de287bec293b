package com.duowan.ark.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings store of the framework: named SharedPreferences files, opened through the IConfig that
 * the application gives at start.
 */
public class Config {
    public interface IConfig {
        SharedPreferences getSpImpl(Context context, String name, boolean flag);
    }

    private static Context sContext;
    private static IConfig sConfig;

    public static void init(Context context, IConfig config) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig = config;
    }

    /** The settings file of the given name, opened through the application's IConfig. */
    public static SharedPreferences getSharedPreferences(String name) {
        if (sConfig != null) {
            return sConfig.getSpImpl(sContext, name, false);
        }
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

package huya.com.libcommon.global;

import android.content.Context;

import huya.com.libcommon.CommonApplication;

/**
 * App-wide settings of the common library, e.g. the application's context.
 */
public class Config {

    private static final Config sInstance = new Config();

    public static Config getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return CommonApplication.getContext();
    }
}

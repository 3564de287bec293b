/*
 * Remembers in the home_preference store which one-time hints have been seen. The rank and search
 * hints are flags that stay true until marked, and the gift hint is tied to the user id so it
 * comes back for each new account.
 */
package com.dallevex.niko.common.utils;

import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;

/**
 * 显示界面引导页
 */

public class GuideManager {
    /**
     * Double-checked locking; volatile keeps other threads from seeing a half-built instance.
     */
    private static volatile GuideManager mInstance;

    public static GuideManager getInstance() {
        if (mInstance == null) {
            synchronized (GuideManager.class) {
                if (mInstance == null) {
                    mInstance = new GuideManager();
                }
            }
        }
        return mInstance;
    }

    public boolean showRankHint(){
        return SharedPreferenceManager.ReadBooleanPreferences("home_preference", "not_read_rank", true);
    }

    public void hasRank(){
        SharedPreferenceManager.WriteBooleanPreferences("home_preference", "not_read_rank", false);
    }

    public boolean showSearch(){
        return SharedPreferenceManager.ReadBooleanPreferences("home_preference", "home_not_search", true);
    }

    public void hasSearch(){
        SharedPreferenceManager.WriteBooleanPreferences("home_preference", "home_not_search", false);
    }

    public boolean showGiftHint() {
        // Example: the stored id defaults to 0; user 42 logs in, 0 != 42, so the hint shows until
        // hasGift stores 42.
        return SharedPreferenceManager.ReadLongPreferences("home_preference", "not_read_gift_udbid", 0L)!= UserMgr.getInstance().getUserUdbId();
    }

    public void hasGift() {
        SharedPreferenceManager.WriteLongPreferences("home_preference", "not_read_gift_udbid", UserMgr.getInstance().getUserUdbId());
    }

}

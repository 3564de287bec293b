/*
 * Keeps QA debug settings in shared preferences through one eagerly created instance. A country
 * code and an on/off flag go in debug_country_code.xml, and a launch tab id goes in the separate
 * debug_launch_tab file. Also decides whether the running package counts as a debug package.
 */
package com.dallevex.niko.usersystem.util;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;

public class QADebugMgr {

    /**
     * Created when the class initializes; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final QADebugMgr ourInstance = new QADebugMgr();
    private static String FILE_NAME = "debug_country_code.xml";
    private static String KEY_COUNTRY_CODE = "countryCode";
    private static String KEY_IS_OPEN = "isOpen";
    private static final String KEY_TAB_ID = "tabId";
    private static final String LAUNCH_TAB="debug_launch_tab";

    public static QADebugMgr getInstance() {
        return ourInstance;
    }

    private QADebugMgr() {
    }

    public void saveDebugCountryCode(String countryCode) {
        SharedPreferenceManager.WriteStringPreferences(FILE_NAME, KEY_COUNTRY_CODE, countryCode);
    }

    public void saveDebugIsOpen(boolean isOpen){
        SharedPreferenceManager.WriteBooleanPreferences(FILE_NAME, KEY_IS_OPEN, isOpen);
    }

    public boolean getIsOpen() {
        return SharedPreferenceManager.ReadBooleanPreferences(FILE_NAME, KEY_IS_OPEN, false);
    }

    public String getDebugCountryCode() {
        return SharedPreferenceManager.ReadStringPreferences(FILE_NAME, KEY_COUNTRY_CODE, "");
    }

    public void saveLaunchTab(int tabId){
        SharedPreferenceManager.WriteIntPreferences(LAUNCH_TAB,KEY_TAB_ID,tabId);
    }

    public int getLaunchTab(){
        // Returns 6 when no tab id has been saved.
        return SharedPreferenceManager.ReadIntPreferences(LAUNCH_TAB,KEY_TAB_ID,6);
    }

    public boolean isDebugPackage() {
        String currentChannel = ChannelManager.getAppChannel();
        boolean isDebug = !NikoEnv.isOfficial();
        // equalsIgnoreCase on the literal returns false for a null channel instead of throwing. So
        // a non-official environment, or an inhouse channel in any letter case, makes this true.
        boolean isInhouse = "inhouse".equalsIgnoreCase(currentChannel);
        return isDebug || isInhouse;
    }
}

/*
 * Stores two first-time flags for the drawing novice guide in one preference file. Each flag reads
 * as true until a value is written.
 */
package com.dallevex.niko.livingroom.manager;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

public class LivingRoomDrawNoviceGuideManager {
    private static final String FILE_DRAW_NOVICE_GUIDE = "FILE_DRAW_NOVICE_GUIDE.xml";
    private static final String KEY_IS_FIRST = "isFirst";
    private static final String KEY_IS_FIRST_TEXT_TIP = "isFirstTextTip";

    private static volatile LivingRoomDrawNoviceGuideManager mInstance;

    public static LivingRoomDrawNoviceGuideManager getInstance() {
        if (null == mInstance) {
            synchronized (LivingRoomDrawNoviceGuideManager.class) {
                if (null == mInstance) {
                    mInstance = new LivingRoomDrawNoviceGuideManager();
                }
            }
        }
        return mInstance;
    }

    private LivingRoomDrawNoviceGuideManager() {

    }

    /**
     * Defaults to true, so a fresh install or cleared data counts as a first time until setIsFirst
     * stores false.
     */
    public boolean isFirst() {
        return SharedPreferenceManager.ReadBooleanPreferences(FILE_DRAW_NOVICE_GUIDE, KEY_IS_FIRST, true);
    }

    public void setIsFirst(boolean isFirst) {
        SharedPreferenceManager.WriteBooleanPreferences(FILE_DRAW_NOVICE_GUIDE, KEY_IS_FIRST, isFirst);
    }

    /**
     * The text tip uses its own key, so it can be shown or marked independently of isFirst.
     */
    public boolean isFirstShowTextTips() {
        return SharedPreferenceManager.ReadBooleanPreferences(FILE_DRAW_NOVICE_GUIDE, KEY_IS_FIRST_TEXT_TIP, true);
    }

    public void setIsFirstTextTips(boolean isFirstTextTips) {
        SharedPreferenceManager.WriteBooleanPreferences(FILE_DRAW_NOVICE_GUIDE, KEY_IS_FIRST_TEXT_TIP, isFirstTextTips);
    }
}

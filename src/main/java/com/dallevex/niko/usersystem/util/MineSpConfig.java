/*
 * Reads a stored boolean flag from the mine_push_red_hot_record preferences, returning false when
 * nothing has been written.
 */
package com.dallevex.niko.usersystem.util;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

public class MineSpConfig {

    public static boolean getMinePushRedHot(){
        return SharedPreferenceManager.ReadBooleanPreferences("mine_push_red_hot_record","mine_push_red_hot",false);
    }
}

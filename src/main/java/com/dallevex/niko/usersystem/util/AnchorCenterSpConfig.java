/*
 * Reads a per-key boolean flag from the "anchor_center_guide_record" preferences, returning false
 * for keys never written.
 */
package com.dallevex.niko.usersystem.util;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

public class AnchorCenterSpConfig {
    public static boolean getShouldShowAnchorCenterGuide(String key) {
        return SharedPreferenceManager.ReadBooleanPreferences(
                "anchor_center_guide_record", key, false);
    }
}

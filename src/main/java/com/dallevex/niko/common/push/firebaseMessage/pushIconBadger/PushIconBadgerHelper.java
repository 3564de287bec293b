package com.dallevex.niko.common.push.firebaseMessage.pushIconBadger;

import android.content.Context;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

/** The launcher badge of unread pushes. */
public class PushIconBadgerHelper {

    /** Clears the badge: the count of pushes since the app was last opened goes back to 0. */
    public static void removeCount(Context context) {
        SharedPreferenceManager.WriteIntPreferences("icon_push_record", "Icon_push_num", 0);
    }
}

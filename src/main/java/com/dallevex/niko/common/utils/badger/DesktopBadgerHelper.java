package com.dallevex.niko.common.utils.badger;

import com.dallevex.niko.common.push.firebaseMessage.pushIconBadger.PushIconBadgerHelper;

import huya.com.libcommon.CommonApplication;

/** The app icon's badge on the launcher. */
public class DesktopBadgerHelper {

    /** Takes every badge count off the app icon. */
    public static void removeAllBadger() {
        PushIconBadgerHelper.removeCount(CommonApplication.getContext());
    }
}

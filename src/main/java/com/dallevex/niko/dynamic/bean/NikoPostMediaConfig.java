/*
 * Holds the size and duration limits for media attached to a post, and the remembered camera
 * choice backed by shared preferences under the "NikoPostMediaConfig" name.
 */
package com.dallevex.niko.dynamic.bean;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

public class NikoPostMediaConfig {
    private static final String KEY_CAMERA_TYPE = "camera_type";
    private static final String NAME = "NikoPostMediaConfig";

    public static final int  MAX_IMAGE_WIDTH = 6000;
    public static final int  MAX_IMAGE_HEIGHT = 6000;
    /**
     * The byte limits work out to 12,582,912 bytes for images and 52,428,800 bytes for videos, and
     * 60,000 ms is one minute of video.
     */
    public static final int  MAX_IMAGE_SIZE_IN_BYTES = 12 * 1024 * 1024;
    public static final int  MAX_VIDEO_DURATION_IN_MS = 60 * 1000;
    public static final int  MAX_VIDEO_SIZE_IN_BYTES = 50 * 1024 * 1024;

    /**
     * Loaded once when the class is first used, and true when nothing was ever stored;
     * saveCameraType keeps this field and the stored value in step.
     */
    public static boolean mIsFrontCamera = isFrontCamera();

    public static boolean isFrontCamera() {
        return SharedPreferenceManager.ReadBooleanPreferences(NAME, KEY_CAMERA_TYPE, true);
    }

    public static void saveCameraType(boolean isFrontCamera) {
        mIsFrontCamera = isFrontCamera;
        SharedPreferenceManager.WriteBooleanPreferences(NAME, KEY_CAMERA_TYPE, mIsFrontCamera);
    }
}

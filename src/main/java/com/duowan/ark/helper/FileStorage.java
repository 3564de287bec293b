package com.duowan.ark.helper;

import android.content.Context;
import android.os.Environment;

import com.duowan.ark.ArkValue;

import java.io.File;

/** Where the app keeps its files: on the external storage (SDCard) or in its private folder. */
public class FileStorage {
    public enum Location {
        SDCard, Internal
    }

    /** The app's own folder in that storage, made when missing. */
    public static File getRootDir(Location location) {
        File dir;
        Context context = ArkValue.gContext;
        if (location == Location.SDCard && isStoreExist(Location.SDCard)) {
            dir = new File(Environment.getExternalStorageDirectory(), ArkValue.gTag);
        } else if (context != null) {
            dir = new File(context.getFilesDir(), ArkValue.gTag);
        } else {
            dir = new File(System.getProperty("java.io.tmpdir"), ArkValue.gTag);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isStoreExist(Location location) {
        if (location == Location.SDCard) {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }
        return true;
    }
}

/*
 * Debug helpers that work in the parent directory of the SD-card root given by FileStorage. One
 * checks whether a per-package debug.config marker file is present there. The other writes every
 * open file descriptor of the process to a text file in that directory and logs how many it found.
 */
package com.dallevex.niko.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.duowan.ark.helper.FileStorage;
import com.duowan.ark.util.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class DebugUtil {
    private static final String TAG = "DebugUtil";

    public static boolean isDebugConfigExists(@NonNull Context context) {
        File extendSDCardDir = FileStorage.getRootDir(FileStorage.Location.SDCard).getParentFile();
        String extendSDCardDirPath = extendSDCardDir.getAbsolutePath();
        // The marker path is <parent of SD-card root>/<package name>/debug.config; only its
        // existence is checked, and its contents are never read.
        String configPath = extendSDCardDirPath + "/" + context.getPackageName();
        File config = new File(configPath, "debug.config");

        return config.exists();
    }

    public static void dumpFd() {
        File extendSDCardDir = FileStorage.getRootDir(FileStorage.Location.SDCard).getParentFile();
        String extendSDCardDirPath = extendSDCardDir.getAbsolutePath();
        String fdPath = extendSDCardDirPath + "/yomefd.txt";
        try {
            FileOutputStream stream = new FileOutputStream(fdPath);
            File dir = new File("/proc/self/fd");
            int fd=0;
            // Each entry of /proc/self/fd is a link named by its descriptor number, and
            // getCanonicalPath resolves it to the target. The output stream is opened above before
            // listing, so its own descriptor is part of the count.
            for (File f : dir.listFiles()) {
                ++fd;
                String filePath, date;
                filePath = f.getCanonicalPath();
                Date d = new Date(f.lastModified());
                date = d.toString();
                stream.write(String.format("%s -> %s -> %s\n", f.getName(), date,filePath).getBytes());
            }
            stream.close();
            KLog.info(TAG, "fd count: " + fd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

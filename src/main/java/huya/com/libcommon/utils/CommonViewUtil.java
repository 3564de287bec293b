/*
 * View, device, package and file helpers. Activity checks walk a view's context wrappers, and the
 * package version helpers share one PackageInfo lookup through the app context. Folder sizes and
 * deletions recurse through the file tree, and formatSize turns a byte count into KB, MB or GB
 * text.
 */
package huya.com.libcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.io.File;
import java.util.Locale;

import huya.com.libcommon.CommonApplication;

/**
 * View, device and file helpers.
 */
public class CommonViewUtil {

    private CommonViewUtil() {
    }

    /**
     * True when the activity can no longer show things (null, finishing or destroyed): the callers
     * return early on true ("if (isInvalidActivity(a)) return;") and show things on false.
     */
    public static boolean isInvalidActivity(Activity activity) {
        // isDestroyed catches an activity already torn down that no longer reports itself as
        // finishing.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** The activity a view lives in, found through its context's wrappers; null if none. */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Unwraps wrappers such as a theme wrapper around the activity; when the chain reaches a
        // base context that is not a wrapper, the loop ends and null is returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Point getCenterOfViewLocationInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Window coordinates of the centre: a view at left 100 with width 50 gives x = 125.
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    public static void removeFromPerent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove the view; a view with any other parent, or none, is
        // left alone.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** The soft keyboard is taken as shown when it hides more than a fifth of the window. */
    public static boolean isSoftKeyboardShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        int height = decor.getHeight();
        // With a decor height of 2000 and a visible bottom of 1400, 600 is hidden, which is more
        // than 400, so the keyboard counts as shown.
        return height > 0 && height - rect.bottom > height / 5;
    }

    public static String getDeviceId(Context context) {
        // Returns the Android id; getImei below returns the same value.
        return CommonUtil.getAndroidId(context);
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Any lookup failure, including an unknown package, means not installed.
            CommonApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static PackageInfo packageInfo() {
        Context context = CommonApplication.getContext();
        if (context == null) {
            return null;
        }
        // Shared by the version name and version code getters; null when there is no context or
        // the package can't be found.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getScreenMasterVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getScreenMasterVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Sums file lengths recursively; a folder whose listing fails adds 0.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** The folder's size as text, e.g. "0.0KB", "1.5MB". */
    public static String getCacheSize(File file) {
        return formatSize(getFolderSize(file));
    }

    /**
     * Locale.US keeps a dot as the decimal mark. 1536 bytes gives "1.5KB"; 1572864 bytes is
     * 1536KB, which is at least 1024, so it gives "1.5MB".
     */
    static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }

    public static long getFileLastModifiedTime(String path) {
        // A missing file gives 0, as File.lastModified does.
        return new File(path).lastModified();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory or a missing path gives false.
        return file.isFile() && file.delete();
    }

    /** Deletes what the folder holds, and the folder itself when deleteThisPath is true. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted with deleteThisPath true, so nested folders go
                    // completely; only the top folder depends on the caller's flag.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // A plain file path is deleted even when deleteThisPath is false.
        if (deleteThisPath || file.isFile()) {
            file.delete();
        }
    }

    /** Deletes the .apk files directly in the folder. */
    public static void deleteApkFile(String dir) {
        // Looks only at the folder's direct entries, and compares the extension regardless of
        // case; a null or unreadable folder does nothing.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                file.delete();
            }
        }
    }
}

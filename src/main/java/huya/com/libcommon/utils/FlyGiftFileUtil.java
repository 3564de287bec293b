package huya.com.libcommon.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the picture of a fly-gift resource is kept: files/flygift/, named by the MD5 of the
 * resource's description.
 */
public class FlyGiftFileUtil {

    private FlyGiftFileUtil() {
    }

    public static File getFlyGiftDir(Context context) {
        return new File(context.getFilesDir(), "flygift");
    }

    public static String getFlyGiftFilePath(Context context, Object resource) {
        return new File(getFlyGiftDir(context), Md5Util.MD5(String.valueOf(resource)) + ".png").getAbsolutePath();
    }
}

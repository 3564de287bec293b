package com.dallevex.niko.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads gift resource pictures (nine-patch or plain) from files. */
public class NinePatchUtils {

    /** The picture in the file at its full density, with its nine-patch chunk when it has one; null when it isn't one. */
    public static Bitmap decodeFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Loads, transforms and saves bitmaps. getBitmapFromFile reads the image bounds first and then
 * decodes with the reduction sampleSize picks. saveBitmap writes JPEG at quality 90, creating
 * missing parent folders, and saveImageToGallery reuses it before registering the file with
 * MediaStore. Streams are closed through FileUtil.closeIO whatever the outcome.
 */
package huya.com.libcommon.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import huya.com.libcommon.CommonApplication;

/**
 * Bitmaps: decoding within a size, rotation from EXIF, saving as JPEG, scaling.
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /** Decodes the file at the largest power-of-two reduction that still covers the size. */
    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels; the flag must be
        // reset before the second decode, or that decode would return no bitmap either.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Doubles the sample while one more halving still leaves both sides at least the limit. For
     * 4000x3000 with limits 1000x700: 2000x1500 passes (2), 1000x750 passes (4), 500x375 fails, so
     * 4 is returned.
     */
    static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        // A zero or negative limit means no reduction at all.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap getBitmapFromResId(int resId) {
        return BitmapFactory.decodeResource(CommonApplication.getContext().getResources(), resId);
    }

    /** The rotation in degrees (0, 90, 180, 270) that the image's EXIF asks for. */
    public static int getOrientation(String path) {
        try {
            // A missing tag reads as normal and gives 0; flipped and transposed orientations also
            // land in the default branch and give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated.
            return 0;
        }
    }

    public static boolean saveBitmap(Context context, String path, Bitmap bitmap) {
        return saveBitmap(context, path, bitmap, false);
    }

    /** Saves as JPEG; with notifyGallery the media scanner is told about the file. */
    public static boolean saveBitmap(Context context, String path, Bitmap bitmap, boolean notifyGallery) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folders can't be made, opening the stream below fails with an IOException and the
        // method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The gallery broadcast goes out only when compression succeeded and a context was
            // given.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (ok && notifyGallery && context != null) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every path, so the file handle is released even when compress throws.
            FileUtil.closeIO(out);
        }
    }

    /** Saves into the shared pictures; the saved file's path, or null. */
    public static String saveImageToGallery(Bitmap bitmap) {
        // The file goes into a "niko" folder under the public Pictures directory, named after the
        // current time in milliseconds.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "niko");
        String path = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Context context = CommonApplication.getContext();
        if (!saveBitmap(context, path, bitmap, false)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A failed MediaStore insert is swallowed; the path is still returned because the file
        // itself was written.
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException ignored) {
        }
        return path;
    }

    /** Scaled to the size; the source is recycled when recycle is true and it isn't the result. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can hand back the source itself when the size already matches, so the
        // identity check keeps the returned bitmap from being recycled.
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}

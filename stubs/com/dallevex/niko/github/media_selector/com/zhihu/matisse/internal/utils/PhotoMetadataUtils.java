// Stand-in for the media selector library (Matisse) that the app keeps under com.dallevex.niko.github:
// where a picked item lies on disk.
package com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /** The file path of a file: or content: uri, null when the provider doesn't tell it. */
    public static String getPath(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException ignored) {
            // the provider has no path column
        }
        return null;
    }
}

/*
 * Loads the device's images on a background thread and groups them into folders. The constructor
 * starts the work at once: a new named thread runs load with the application content resolver, and
 * the result is posted to the listener through a main-looper Handler, so callers need no further
 * call. load walks the media-store rows and skips those whose file no longer exists or, when a
 * path is given, whose parent directory is not that path. It groups the remaining images by parent
 * directory using ImageFolder's path-based equality. The "all" folder is put first only when at
 * least one image was found; with none, the returned list is empty.
 */
package com.dallevex.niko.im.imagepicker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.duowan.ark.util.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's images from the media store (newest first, on a worker thread) and hands
 * them to the listener on the main thread: first a folder of all images, then one folder each
 * directory. With a path, only the images of that directory are read.
 */
public class ImageDataSource {
    private static final String TAG = "ImageDataSource";

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> folders);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED};

    public ImageDataSource(Fragment fragment, final String path, final OnImagesLoadedListener listener) {
        // The resolver is taken now, on the calling thread; requireContext throws if the fragment
        // is not attached.
        final ContentResolver resolver = fragment.requireContext().getApplicationContext().getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageFolder> folders = load(resolver, path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the listener may touch views.
                        listener.onImagesLoaded(folders);
                    }
                });
            }
        }, TAG).start();
    }

    private static List<ImageFolder> load(ContentResolver resolver, String path) {
        List<ImageFolder> folders = new ArrayList<>();
        ImageFolder all = new ImageFolder();
        all.name = "all";
        all.path = "/";
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // LIKE with path + "%" matches every path that starts with the text. Example: "/a/b"
            // also matches "/a/bc/x.jpg", so the parent check below keeps only files directly in
            // "/a/b".
            String selection = path == null ? null : MediaStore.Images.Media.DATA + " like ?";
            String[] args = path == null ? null : new String[]{path + "%"};
            cursor = resolver.query(uri, PROJECTION, selection, args, MediaStore.Images.Media.DATE_ADDED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow PROJECTION: 0 name, 1 file path, 2 size, 3 date added.
                ImageBean image = new ImageBean(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3));
                if (image.path == null || !new File(image.path).exists()
                        || path != null && !new File(path).equals(new File(image.path).getParentFile())) {
                    continue;
                }
                all.images.add(image);
                File dir = new File(image.path).getParentFile();
                ImageFolder folder = new ImageFolder();
                folder.name = dir.getName();
                folder.path = dir.getAbsolutePath();
                // Rows come newest first, so the first image seen in a directory is its newest and
                // becomes that folder's cover.
                int index = folders.indexOf(folder);
                if (index < 0) {
                    folder.cover = image;
                    folders.add(folder);
                } else {
                    folder = folders.get(index);
                }
                folder.images.add(image);
            }
        } catch (RuntimeException e) {
            KLog.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!all.images.isEmpty()) {
            // The overall newest image is the cover of "all".
            all.cover = all.images.get(0);
            folders.add(0, all);
        }
        return folders;
    }
}

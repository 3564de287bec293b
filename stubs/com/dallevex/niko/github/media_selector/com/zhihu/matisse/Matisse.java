// Stand-in for the media selector library (Matisse) that the app keeps under com.dallevex.niko.github:
// starts a pick from an activity and reads its result.
package com.dallevex.niko.github.media_selector.com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.dallevex.niko.github.media_selector.com.zhihu.matisse.filter.Filter;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.entity.Item;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {

    /** The options of the pick being made. */
    static SelectionCreator sSpec;
    private static Context sAppContext;

    private final WeakReference<Activity> mActivity;

    private Matisse(Activity activity) {
        mActivity = new WeakReference<>(activity);
        sAppContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(java.util.Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    /** The picked items that the pick's filters and its limit accept. */
    public static List<Item> obtainItemResult(Intent data) {
        List<Item> items = new ArrayList<>();
        if (data == null || sAppContext == null) {
            return items;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = sAppContext.getContentResolver();
        int max = sSpec == null ? Integer.MAX_VALUE : sSpec.maxSelectable;
        for (int i = 0; i < uris.size() && items.size() < max; i++) {
            Uri uri = uris.get(i);
            // The stub numbers each item by its place in the result and gives it a duration of 0.
            // Matisse instead reads the media store row's id and the video's duration.
            Item item = new Item(i, resolver.getType(uri), uri, size(resolver, uri), 0);
            if (accepted(item)) {
                items.add(item);
            }
        }
        return items;
    }

    /** The file paths of the items obtainItemResult gives. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (sAppContext == null) {
            return paths;
        }
        for (Item item : obtainItemResult(data)) {
            paths.add(PhotoMetadataUtils.getPath(sAppContext.getContentResolver(), item.getContentUri()));
        }
        return paths;
    }

    private static boolean accepted(Item item) {
        if (sSpec == null) {
            return true;
        }
        // Here the filters run silently after the pick and drop the items they turn down. Matisse
        // runs them when the user taps an item and shows the IncapableCause as a toast or dialog.
        for (Filter filter : sSpec.filters) {
            if (filter.filter(sAppContext, item) != null) {
                return false;
            }
        }
        return true;
    }

    private static long size(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new java.io.File(uri.getPath()).length();
        }
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException ignored) {
            // no size column
        }
        return 0;
    }
}

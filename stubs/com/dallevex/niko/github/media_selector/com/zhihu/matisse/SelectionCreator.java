// Stand-in for the media selector library (Matisse) that the app keeps under com.dallevex.niko.github:
// the options of one pick. forResult opens the system's picker for the chosen media types; the
// picked items come back through Matisse.obtainItemResult, turned down by the filters.
package com.dallevex.niko.github.media_selector.com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.dallevex.niko.github.media_selector.com.zhihu.matisse.engine.ImageEngine;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.filter.Filter;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    final Set<MimeType> mimeTypes;
    final List<Filter> filters = new ArrayList<>();
    /**
     * This stub stores capture, countable, showSingleMediaType, orientation and imageEngine but
     * never reads them. In Matisse they drive the gallery's camera entry, numbered checks,
     * single-type listing, screen orientation and thumbnail loading.
     */
    boolean capture;
    boolean countable;
    boolean showSingleMediaType;
    int maxSelectable = 1;
    int orientation;
    ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator capture(boolean enable) {
        capture = enable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter != null) {
            filters.add(filter);
        }
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode, List<Item> selected) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        Matisse.sSpec = this;
        // Matisse's forResult starts its own gallery activity. This stub instead hands the pick to
        // whatever app answers ACTION_GET_CONTENT, so the limit and filters act only when the
        // result is read.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        boolean video = !mimeTypes.isEmpty() && MimeType.isVideo(mimeTypes.iterator().next().toString());
        intent.setType(video ? "video/*" : "image/*");
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.toString();
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}

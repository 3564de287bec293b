/*
 * Fills a horizontal row with square image views, one per url, each loaded through the image
 * loader; every setData call rebuilds the row from scratch.
 */
package com.dallevex.niko.usersystem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import huya.com.image.manager.ImageLoadManager;

import java.util.List;

/**
 * A row of the first photos of a user's album on their homepage.
 */
public class NikoUserHomepageAlbumInfoLayout extends LinearLayout {
    private static final int MAX_PHOTOS = 4;

    public NikoUserHomepageAlbumInfoLayout(Context context) {
        this(context, null);
    }

    public NikoUserHomepageAlbumInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<String> photoUrls) {
        // Clears the previous images so repeated calls do not stack up rows.
        removeAllViews();
        // Sizes are dp turned into pixels: at density 2.0, 56 dp gives 112 px squares and 4 dp
        // gives an 8 px margin after each one.
        int size = (int) (getResources().getDisplayMetrics().density * 56);
        int margin = (int) (getResources().getDisplayMetrics().density * 4);
        // Stops at the list's end or at MAX_PHOTOS, so seven urls show only the first four; a null
        // list throws on size().
        for (int i = 0; i < photoUrls.size() && i < MAX_PHOTOS; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.setMarginEnd(margin);
            addView(imageView, params);
            ImageLoadManager.getInstance().with(getContext()).url(photoUrls.get(i)).into(imageView);
        }
    }
}

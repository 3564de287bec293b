/*
 * Puts a black full-screen FrameLayout holding one FIT_CENTER ImageView on the activity's decor
 * view. It first shows a copy of the tapped view's drawable and, for a nine-grid, loads the cell's
 * full image over it. Only one overlay exists at a time. Closing it by a tap or through
 * handleBackPressed calls the listener, while onDestroy removes it silently.
 */
package com.dallevex.niko.dynamic.view.imagewatcher;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dallevex.niko.dynamic.ninegridView.NineGirdImageInfo;

import huya.com.image.manager.ImageLoadManager;

import java.util.List;

/**
 * Shows a tapped image of a feed large, over the whole screen, until it is tapped or the back key
 * is pressed. Then the list may reload its images (OnRefreshImageListener).
 */
public class ImageHelper {
    private final Activity mActivity;
    private FrameLayout mOverlay;
    private OnRefreshImageListener mListener;

    public interface OnRefreshImageListener {
        void onRefresh();
    }

    public ImageHelper(Activity activity) {
        mActivity = activity;
    }

    /** Shows what the tapped image view shows. */
    public void show(ImageView imageView, boolean isSingle, OnRefreshImageListener listener) {
        open(listener).setImageDrawable(copy(imageView));
    }

    /** Shows the tapped cell of a nine-grid, loading its full image. */
    public void show(ImageView imageView, List<NineGirdImageInfo> images, OnRefreshImageListener listener) {
        ImageView large = open(listener);
        large.setImageDrawable(copy(imageView));
        // The cell's place among its parent's children picks its image: the third child gives
        // index 2 and loads images.get(2).bigImageUrl. An out-of-range index keeps the copied
        // drawable.
        int index = imageView != null && imageView.getParent() instanceof ViewGroup
                ? ((ViewGroup) imageView.getParent()).indexOfChild(imageView) : -1;
        if (images != null && index >= 0 && index < images.size()) {
            ImageLoadManager.getInstance().with(mActivity).url(images.get(index).bigImageUrl).into(large);
        }
    }

    private static Drawable copy(ImageView imageView) {
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        // A new drawable from the constant state keeps the large view from changing the bounds of
        // the drawable the grid cell still shows; drawables without a constant state are shared as
        // they are.
        return drawable == null || drawable.getConstantState() == null ? drawable : drawable.getConstantState().newDrawable();
    }

    private ImageView open(OnRefreshImageListener listener) {
        // Any earlier overlay is removed first, without calling its listener.
        close();
        mListener = listener;
        mOverlay = new FrameLayout(mActivity);
        mOverlay.setBackgroundColor(Color.BLACK);
        ImageView large = new ImageView(mActivity);
        large.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mOverlay.addView(large, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOverlay.setOnClickListener(v -> handleBackPressed());
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mOverlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return large;
    }

    /**
     * Returns false when nothing is shown, which tells handleBackPressed that the back key was not
     * used.
     */
    private boolean close() {
        if (mOverlay == null) {
            return false;
        }
        ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
        mOverlay = null;
        return true;
    }

    /** Closes the large image: true when one was shown. */
    public boolean handleBackPressed() {
        if (!close()) {
            return false;
        }
        if (mListener != null) {
            mListener.onRefresh();
        }
        return true;
    }

    /**
     * Removes the overlay without calling the listener, then drops the listener.
     */
    public void onDestroy() {
        close();
        mListener = null;
    }
}

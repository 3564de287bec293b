// Stand-in for the Stfalcon image viewer library (served by no registry this build reaches): a
// full-screen dialog that pages through the images, with an optional overlay view on top.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.stfalcon.imageviewer.listeners.OnImageChangeListener;
import com.stfalcon.imageviewer.loader.ImageLoader;
import com.stfalcon.imageviewer.viewer.adapter.ImagesPagerAdapter;

import java.util.List;

public class StfalconImageViewer<T> {

    private final Builder<T> mBuilder;
    private final Dialog mDialog;
    private final ViewPager mPager;
    private final ImagesPagerAdapter<T> mAdapter;

    @SuppressWarnings("unchecked")
    private StfalconImageViewer(Builder<T> builder) {
        mBuilder = builder;
        Context context = builder.mContext;
        mAdapter = builder.mAdapter != null ? builder.mAdapter
                : new ImagesPagerAdapter<>(context, builder.mImages, builder.mImageLoader, builder.mZooming);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(builder.mStartPosition);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mBuilder.mImageChangeListener != null) {
                    mBuilder.mImageChangeListener.onImageChange(position);
                }
            }
        });
        mDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        final GestureDetector swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mBuilder.mSwipeToDismiss && Math.abs(vy) > 2 * Math.abs(vx)) {
                    // A fast, mostly vertical fling closes the viewer at once; the library instead
                    // lets the image be dragged up or down with the finger and dismisses it past a
                    // threshold.
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        FrameLayout root = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                swipe.onTouchEvent(ev);
                return super.onInterceptTouchEvent(ev);
            }
        };
        root.addView(mPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (builder.mOverlayView != null) {
            if (builder.mOverlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.mOverlayView.getParent()).removeView(builder.mOverlayView);
            }
            root.addView(builder.mOverlayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mDialog.setContentView(root);
        if (builder.mHiddenStatusBar && mDialog.getWindow() != null) {
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void dismiss() {
        // The dialog closes at once, without the library's closing animation back to the
        // transition image.
        mDialog.dismiss();
    }

    public List<T> getImagesList() {
        return mAdapter.getImages();
    }

    public void updateImages(List<T> images) {
        mAdapter.updateImages(images);
    }

    /** The thumbnail the viewer opened from (and would close back to); null for none. */
    public void updateTransitionImage(ImageView imageView) {
        mBuilder.mTransitionView = imageView;
    }

    public int currentPosition() {
        return mPager.getCurrentItem();
    }

    public static class Builder<T> {
        private final Context mContext;
        private final List<T> mImages;
        private final ImageLoader<T> mImageLoader;
        private int mStartPosition;
        private ImageView mTransitionView;
        private ImagesPagerAdapter<T> mAdapter;
        private OnImageChangeListener mImageChangeListener;
        private View mOverlayView;
        private boolean mHiddenStatusBar = true;
        private boolean mSwipeToDismiss = true;
        private boolean mZooming = true;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            mContext = context;
            mImages = images;
            mImageLoader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) {
            mStartPosition = position;
            return this;
        }

        public Builder<T> withTransitionFrom(ImageView imageView) {
            // Only stored, because this stub never reads mTransitionView; no open or close
            // animation runs from the thumbnail as it does in the library.
            mTransitionView = imageView;
            return this;
        }

        public Builder<T> withAdapter(ImagesPagerAdapter<T> adapter) {
            mAdapter = adapter;
            return this;
        }

        public Builder<T> withImageChangeListener(OnImageChangeListener listener) {
            mImageChangeListener = listener;
            return this;
        }

        public Builder<T> withOverlayView(View view) {
            mOverlayView = view;
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean hidden) {
            mHiddenStatusBar = hidden;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean allow) {
            mSwipeToDismiss = allow;
            return this;
        }

        public Builder<T> allowZooming(boolean allow) {
            mZooming = allow;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.mDialog.show();
            return viewer;
        }
    }
}

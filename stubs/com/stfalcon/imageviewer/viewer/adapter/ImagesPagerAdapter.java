// Stand-in for the Stfalcon image viewer library (served by no registry this build reaches): the
// pager adapter of the viewer, one PhotoView page per image, which callers may extend.
package com.stfalcon.imageviewer.viewer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagesPagerAdapter<T> extends PagerAdapter {

    private final Context mContext;
    private List<T> mImages;
    private final ImageLoader<T> mImageLoader;
    private final boolean mIsZoomingAllowed;
    private final List<ViewHolder> mHolders = new ArrayList<>();

    public ImagesPagerAdapter(Context context, List<T> images, ImageLoader<T> imageLoader, boolean isZoomingAllowed) {
        mContext = context;
        mImages = images;
        mImageLoader = imageLoader;
        mIsZoomingAllowed = isZoomingAllowed;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoView photoView = new PhotoView(mContext);
        photoView.setEnabled(mIsZoomingAllowed);
        ViewHolder holder = new ViewHolder(photoView);
        holder.setPhotoView(photoView);
        mHolders.add(holder);
        return holder;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    public int getItemCount() {
        return mImages == null ? 0 : mImages.size();
    }

    public List<ViewHolder> getHolders() {
        return mHolders;
    }

    public List<T> getImages() {
        return mImages;
    }

    public boolean isZoomingAllowed() {
        return mIsZoomingAllowed;
    }

    public void updateImages(List<T> images) {
        mImages = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a new PhotoView and holder, and destroyItem drops it from mHolders; the
        // library's adapter recycles its view holders instead.
        ViewHolder holder = onCreateViewHolder(container, 0);
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((ViewHolder) object).itemView);
        mHolders.remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    /** Pages are rebuilt after updateImages, since an image may have left the list. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** One page: its view and the PhotoView that shows the image. */
    public class ViewHolder {
        public final View itemView;
        private PhotoView mPhotoView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public PhotoView getPhotoView() {
            return mPhotoView;
        }

        public void setPhotoView(PhotoView photoView) {
            mPhotoView = photoView;
        }

        public void bind(int position) {
            if (mPhotoView != null) {
                mImageLoader.loadImage(mPhotoView, mImages.get(position));
            }
        }
    }
}

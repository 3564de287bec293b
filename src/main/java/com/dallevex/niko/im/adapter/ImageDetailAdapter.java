/*
 * ViewPager adapter that shows IM image messages full screen, one zoomable PhotoView per page. It
 * keeps its own copy of the message list, which refreshData replaces. Each page loads the image
 * from the message's local file when that file exists, and otherwise from the URL parsed from the
 * message data. Decoding is capped at the screen size worked out in the constructor. Taps on and
 * outside the photo are passed to an optional PhotoViewClickListener.
 */
package com.dallevex.niko.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duowan.Show.IMMsgCommType;
import com.duowan.ark.ArkValue;
import com.duowan.ark.util.FP;
import com.duowan.biz.wup.WupHelper;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.dallevex.niko.R;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.utils.SystemUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDetailAdapter extends PagerAdapter {

    /**
     * Holds a private copy, so later changes to the caller's list do not affect the pager until
     * refreshData is called.
     */
    private List<IImModel.MsgItem> mDataList = new ArrayList<>();
    private Activity mActivity;
    /**
     * Read when a tap happens, so a listener set after pages exist still receives their taps.
     */
    public PhotoViewClickListener mListener;
    public int mScreenShortSize;
    public int mScreenLongSize;

    public ImageDetailAdapter(Activity activity, List<IImModel.MsgItem> dataList) {
        mActivity = activity;
        if (dataList != null && dataList.size() > 0) {
            mDataList.addAll(dataList);
        }
        // Uses the cached ArkValue sides only when both are positive; otherwise it measures the
        // real screen.
        if (ArkValue.gShortSide > 0 && ArkValue.gLongSide > 0) {
            mScreenShortSize = ArkValue.gShortSide;
            mScreenLongSize = ArkValue.gLongSide;
        } else {
            int screen_width = SystemUI.getScreenRealWidth(activity);
            int screen_height = SystemUI.getScreenRealHeight(activity);
            // For a real size of 1080 x 2340, the short side is 1080 and the long side 2340, and
            // images are decoded at most to that box.
            mScreenShortSize = Math.min(screen_width, screen_height);//获取屏幕较小尺寸
            mScreenLongSize = Math.max(screen_width, screen_height);//获取屏幕较大尺寸
        }
    }

    /**
     * A null or empty list leaves the pager empty, and notifyDataSetChanged makes the ViewPager
     * rebuild its pages.
     */
    public void refreshData(List<IImModel.MsgItem> dataList) {
        mDataList.clear();
        if (dataList != null && dataList.size() > 0) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so identity is the right
        // test.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public IImModel.MsgItem getDataByPosition(int position) {
        // Returns null only when the list is empty; an out-of-range position on a non-empty list
        // still throws from get.
        if (mDataList == null || mDataList.size() <= 0) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IImModel.MsgItem item = mDataList.get(position);
        PhotoView photoView = new PhotoView(mActivity);
        photoView.setBackgroundColor(0xff000000);
        photoView.setZoomable(true);
        // Zoom can range from half size to ten times, with 1.0 as the middle step that double tap
        // moves through.
        photoView.setMinimumScale(0.5f);
        photoView.setMediumScale(1.0f);
        photoView.setMaximumScale(10.0f);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The local file is used only when its path is non-empty and the file is still on disk;
        // otherwise the remote URL is used.
        if (!FP.empty(item.getImageMsgLocalPath()) && new File(item.getImageMsgLocalPath()).exists()) {
            Glide.with(photoView.getContext())
                    .load(item.getImageMsgLocalPath())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.place_holder_im_image_msg)
                    .error(R.drawable.place_holder_im_image_msg)
                    .dontAnimate()
                    .override(mScreenShortSize, mScreenLongSize)
                    .into(photoView);
        } else {
            // When parsing yields null, an empty string is loaded, and the error placeholder
            // setting applies.
            IMMsgCommType imMsgCommType = WupHelper.parseJce(item.getDatas(), new IMMsgCommType());
            Glide.with(photoView.getContext())
                    .load(imMsgCommType == null ? "" : imMsgCommType.sUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.place_holder_im_image_msg)
                    .error(R.drawable.place_holder_im_image_msg)
                    .dontAnimate()
                    .override(mScreenShortSize, mScreenLongSize)
                    .into(photoView);
        }
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {

            @Override
            public void onPhotoTap(ImageView view, float x, float y) {

                if (mListener != null) {
                    mListener.OnPhotoTapListener(view, x, y);
                }
            }
        });

        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {

            @Override
            public void onOutsidePhotoTap(ImageView imageView) {

                if (mListener != null) {
                    mListener.onOutsidePhotoTap(imageView);
                }
            }
        });
        // The view must be added to the container before it is returned, to match destroyItem's
        // removeView.
        container.addView(photoView);
        return photoView;
    }

    // 照片点击回调接口
    public interface PhotoViewClickListener {
        /**
         * Called for taps on the image, with x and y as given by PhotoView's tap callback.
         */
        void OnPhotoTapListener(View view, float v, float v1);

        void onOutsidePhotoTap(ImageView imageView);
    }

    /**
     * Passing null stops the forwarding of taps.
     */
    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        mListener = listener;
    }

}

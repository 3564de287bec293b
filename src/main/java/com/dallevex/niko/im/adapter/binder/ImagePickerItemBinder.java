/*
 * Binds one cell of the image picker grid, showing the local file at ImageBean.path with a
 * checkbox and a mask, and setting the cell height from the screen width. Selection is
 * single-choice: one binder instance serves every cell, and the click handler keeps the selection
 * in mCheckPos and mCheckImageBean while notifying OnImageCheckListener.
 */
package com.dallevex.niko.im.adapter.binder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.bumptech.glide.Glide;
import com.dallevex.niko.R;
import com.dallevex.niko.im.imagepicker.ImageBean;

import java.io.File;

/**
 *
 * 图片选择器card
 */

public class ImagePickerItemBinder extends BaseItemViewBinder<ImageBean> {

    /**
     * Position and bean of the selected image, or -1 and null when nothing is selected; these are
     * shared by every cell of the grid.
     */
    private int                 mCheckPos        = -1;
    /**
     * Cell height, computed on the first bind and reused; 0 means it has not been computed yet.
     */
    private int                 mImageSize       = 0;
    private ImageBean           mCheckImageBean  = null;
    private OnImageCheckListener mOnImageCheckListener;

    public interface OnImageCheckListener {
        void unCheckImage(int position);

        void checkImage(int position, ImageBean imageBean);
    }

    public ImagePickerItemBinder(OnImageCheckListener listener) {
        mOnImageCheckListener = listener;
    }

    @Override
    protected void onBindView(@NonNull ViewHolder holder, final ImageBean itemData, final int position) {

        ImageView imageView = (ImageView) holder.findView(R.id.iv_image_picker_item);
        final AppCompatCheckBox checkbox = (AppCompatCheckBox) holder.findView(R.id.cb_image_check);
        final View mask = holder.findView(R.id.image_mask);

        holder.findView(R.id.iv_image_picker_item).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a checked cell only clears it locally; the listener is not told of this
                // deselection.
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                    mask.setVisibility(View.GONE);
                    mCheckPos = -1;
                    mCheckImageBean = null;

                    itemData.isChecked = false;
                } else {

                    // Selecting a cell first tells the listener to uncheck the previous position
                    // (-1 if none) and clears the old bean's flag, so that cell shows unchecked
                    // when rebound.
                    if (mOnImageCheckListener != null) {
                        mOnImageCheckListener.unCheckImage(mCheckPos);
                    }

                    if (mCheckImageBean != null) {
                        mCheckImageBean.isChecked = false;
                    }

                    checkbox.setChecked(true);
                    mask.setVisibility(View.VISIBLE);

                    itemData.isChecked = true;

                    mCheckPos = position;
                    mCheckImageBean = itemData;
                    if (mOnImageCheckListener != null) {
                        mOnImageCheckListener.checkImage(mCheckPos, mCheckImageBean);
                    }
                }
            }
        });

        // Views are recycled, so the checkbox and mask are set from the bean on every bind.
        if (itemData.isChecked) {
            mask.setVisibility(View.VISIBLE);
            checkbox.setChecked(true);
        } else {
            mask.setVisibility(View.GONE);
            checkbox.setChecked(false);
        }

        Glide.with(imageView.getContext())
                .load(Uri.fromFile(new File(itemData.path)))
                .error(R.drawable.place_holder_live_room)
                .placeholder(R.drawable.place_holder_live_room)
                .into(imageView);

        if (mImageSize == 0) {
            mImageSize = getImageItemWidth(holder.itemView.getContext());
        }
        holder.itemView.getLayoutParams().height = mImageSize;
    }

    /**
     * 根据屏幕大小，计算图片的大小
     *
     * @param context context
     * @return image_item_width
     */
    private int getImageItemWidth(Context context) {
        // The column count is screenWidth / densityDpi, raised to at least 3, with a 6 dp gap
        // around each column. Example: 1080 px at 480 dpi and density 3 gives 2, raised to 3, an
        // 18 px gap, so (1080 - 18 * 4) / 3 = 336 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        int window_num = screenWidth / densityDpi;
        if (window_num < 3) {
            window_num = 3;
        }
        int columnSpace = (int) ((context.getResources().getDisplayMetrics().density * 6));
        return (screenWidth - columnSpace * (window_num + 1)) / (window_num);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_image_picker_item;
    }
}

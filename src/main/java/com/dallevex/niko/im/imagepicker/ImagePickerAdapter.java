/*
 * Binds image entries into a grid where at most one image is selected at a time, drawing a
 * checkbox and a mask over the chosen thumbnail. The selected entry and its position live in two
 * fields shared by every bound row. A thumbnail click either clears them, or tells the listener to
 * clear the previous position before storing the new one. Each bind restores the checkbox and mask
 * by comparing the row's entry with the stored one, loads the file thumbnail through Glide, and
 * sets the row height to a square side computed once in the constructor.
 */
package com.dallevex.niko.im.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bumptech.glide.Glide;
import com.dallevex.niko.R;
import com.dallevex.niko.im.rvcadpter.RcvSingleAdapter;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;

import java.io.File;
import java.util.List;

public class ImagePickerAdapter extends RcvSingleAdapter<ImageBean> {

    /**
     * Receives the previously selected position just before a new image is checked, so the owner
     * can clear that row; with no earlier selection the position passed is -1.
     */
    public interface OnImageCheckListener{
        void unCheckImage(int pos);
    }

    private static final int LIMIT_SIZE = 9;
    private int mImageSize;

    /**
     * -1 means no selection; it is set together with the entry below on every click.
     */
    private int mCheckPos = -1;
    private ImageBean mCheckImageBean = null;

    private OnImageCheckListener mOnImageCheckListener;

    public ImagePickerAdapter(Context context, List<ImageBean> datas, OnImageCheckListener onImageCheckListener) {
        super(context, R.layout.niko_image_picker_item, datas);
        mImageSize = getImageItemWidth(context);
        mOnImageCheckListener = onImageCheckListener;
    }

    public ImageBean getCheckImageBean() {
        return mCheckImageBean;
    }

    @Override
    public void setData(final RcvHolder holder, final ImageBean itemData, final int position) {
        ImageView ivThumb = (ImageView) holder.findView(R.id.iv_image_picker_item);
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.findView(R.id.cb_image_check);
        final View mask = holder.findView(R.id.image_mask);
        holder.setClickListener(R.id.iv_image_picker_item, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    mask.setVisibility(View.GONE);
                    mCheckPos = -1;
                    mCheckImageBean = null;
                } else {
                    if(mOnImageCheckListener != null) {
                        mOnImageCheckListener.unCheckImage(mCheckPos);
                    }
                    checkBox.setChecked(true);
                    mask.setVisibility(View.VISIBLE);
                    // The position is the one captured at bind time, so it stays correct only
                    // until the row is rebound.
                    mCheckPos = position;
                    mCheckImageBean = itemData;
                }
            }
        });

        // Rows are recycled, so the checkbox and mask must be reset from the stored entry on every
        // bind; with no selection equals gets null, which is false, so the row is cleared.
        if (itemData.equals(mCheckImageBean)) {
            mask.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
        } else {
            mask.setVisibility(View.GONE);
            checkBox.setChecked(false);
        }

        // 显示图片
        Glide.with(ivThumb.getContext())
                .load(Uri.fromFile(new File(itemData.path)))
                .error(R.drawable.place_holder_live_room)
                .placeholder(R.drawable.place_holder_live_room)
                .into(ivThumb);

        // 设置Item的高度
        holder.getConvertView().getLayoutParams().height = mImageSize;
    }

    /**
     * 根据屏幕宽度，计算GridView显示的列数
     *
     * @return 返回Item的边长
     */
    public int getImageItemWidth(Context context) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Screen width in inches serves as the column count, raised to at least three below.
        int gridWidth = widthPixels / context.getResources().getDisplayMetrics().densityDpi;
        if(gridWidth < 3) {
            gridWidth = 3;
        }
        // Takes a 6dp gap for each of columns+1 gutters and splits the rest evenly; for example
        // 1080px at 480dpi and density 3 gives 2 columns raised to 3, gaps of 18px times 4 = 72,
        // so (1080-72)/3 = 336px.
        return (widthPixels - (int) (6 * context.getResources().getDisplayMetrics().density) * (gridWidth + 1)) / gridWidth;
    }
}

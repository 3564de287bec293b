/*
 * Shows one album photo or video thumbnail in a list cell, with a play badge for videos and an
 * optional selection toggle. bindData stores the current PhotoObj and updates the views; the two
 * click handlers set up in init read that field at click time and forward it to the listener.
 * Binding null resets the cell and also drops the listener, so setOnItemClickListener must be
 * called again after such a reset.
 */
package com.dallevex.niko.usersystem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duowan.Show.PhotoObj;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.usersystem.adapter.album.delegate.UserAlbumItemDelegate;

import huya.com.libcommon.utils.ResourceUtils;

public class NikoAlbumItemView extends FrameLayout {

    ImageView mIvPhoto;
    ImageView mIvPlay;
    ImageView mIvSelector;
    /**
     * Item currently bound; the click handlers pass it to the listener, so it is null after a null
     * bind.
     */
    PhotoObj photoObj;
    private UserAlbumItemDelegate.OnItemClickListener mClickListener;

    public NikoAlbumItemView(@NonNull Context context) {
        this(context, null);
    }

    public NikoAlbumItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoAlbumItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnItemClickListener(UserAlbumItemDelegate.OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public ImageView getImageView() {
        return mIvPhoto;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_user_album_dettials_item, this, true);
        mIvPhoto = (ImageView) findViewById(R.id.item_image_view);
        mIvPlay = (ImageView) findViewById(R.id.item_video_play);
        mIvSelector = (ImageView) findViewById(R.id.item_selector);
        mIvPhoto.setAdjustViewBounds(true);
        mIvPhoto.setOnClickListener((View v) -> {
            if (mClickListener != null) {
                mClickListener.onImageClick(v, photoObj);
            }
        });
        mIvSelector.setOnClickListener((View v) -> {
            boolean canSelector = false;
            if (mClickListener != null) {
                // The listener receives the proposed new state and decides; the checkmark flips
                // only when it returns true, so with no listener the state never changes.
                canSelector = mClickListener.onSelectorClick(!v.isSelected(), photoObj);
            }
            if (canSelector) {
                v.setSelected(!v.isSelected());
            }
        });
    }

    public void bindData(PhotoObj photoObj, boolean selectorMode, boolean selector) {

        if (photoObj == null) {
            mIvPlay.setVisibility(View.GONE);
            mIvSelector.setVisibility(View.GONE);
            // Clearing cancels any pending load, so a late result cannot land on this reset cell.
            Glide.clear(mIvPhoto);
            mIvPhoto.setImageResource(ResourceUtils.getColor(R.color.transparent));
            mIvPhoto.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            this.photoObj = null;
            mClickListener = null;
            return;
        }

        this.photoObj = photoObj;

        // iType 2 shows the play badge; the URL below reads imageInfo only for iType 1 and the
        // video cover for any other value.
        if (photoObj.iType == 2) {
            mIvPlay.setVisibility(View.VISIBLE);
        } else {
            mIvPlay.setVisibility(View.GONE);
        }

        if (selectorMode) {
            mIvSelector.setVisibility(View.VISIBLE);
        } else {
            mIvSelector.setVisibility(View.GONE);
        }

        mIvSelector.setSelected(selector);
        // The placeholder background shows until Glide draws the image over it.
        mIvPhoto.setBackground(ResourceUtils.getDrawableWithIntrinsic(R.drawable.niko_bg_image_placeholder));
        Glide.with(mIvPhoto.getContext())
                .load(photoObj.iType == 1 ? photoObj.imageInfo.sImageUrl : photoObj.viderInfo.sImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .bitmapTransform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                .into(mIvPhoto);
    }
}

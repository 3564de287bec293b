/*
 * Shows nearby-list entries whose attached moment is of type 2 or 3 as a row of up to three
 * picture thumbnails. isForViewType first defers to the base delegate and only then checks the
 * moment type. onCreateViewHolder inflates the picture layout into mChildView before the base
 * creation step, then wraps mRootView in an ItemViewHolder. onBindViewHolder lets the base class
 * bind first, resets all three slots, loads as many of the first three images as exist through
 * Glide, and sends a tap on the panel to the single- or multi-picture callback depending on the
 * image count.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.duowan.Show.ImageInfo;
import com.duowan.Show.NearbyUserAttaMoment;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.shape.NiMoSquareShapeView;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;

import huya.com.image.util.QCloudUrl;

import java.util.List;

/**
 * 1图  2图    3图
 */
public class NearMomentPictureDelegate extends NearMomentDelegate {
    public NearMomentPictureDelegate(BaseNearDelegate.OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    @Override
    protected boolean isForViewType(NearPersonBean item, int position) {
        // The base delegate's check must pass before the moment type is looked at, and any annex
        // object that is not a NearbyUserAttaMoment falls through to false.
        if (! super.isForViewType(item, position)) {
            return false;
        }

        if (item.getAnnexObject() instanceof NearbyUserAttaMoment) {
            NearbyUserAttaMoment momentBean = (NearbyUserAttaMoment) item.getAnnexObject();

            // moment types 2 and 3 are picture moments
            return momentBean.getIMomType() == 2
                    || momentBean.getIMomType() == 3;
        }
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Keep this order: mChildView is filled before the base onCreateViewHolder runs, and the
        // holder is then built on mRootView, not on the inflated child layout.
        mChildView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.niko_near_person_item_moment_pic, viewGroup, false);
        super.onCreateViewHolder(viewGroup);
        return new ItemViewHolder(mRootView);
    }

    @Override
    protected void onBindViewHolder(NearPersonBean item, int position, RecyclerView.ViewHolder viewHolder,
                                    List<Object> payloads) {
        super.onBindViewHolder(item, position, viewHolder, payloads);

        if (! (viewHolder instanceof ItemViewHolder)) {
            return;
        }

        if (item.getAnnexObject() instanceof NearbyUserAttaMoment) {
            NearbyUserAttaMoment momentBean = (NearbyUserAttaMoment) item.getAnnexObject();
            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            // Holders are recycled, so every slot is hidden first; otherwise a row bound earlier
            // with three images would keep showing stale slots when rebound with one.
            holder.mSvMulPicOne.setVisibility(View.GONE);
            holder.mSvMulPicTwo.setVisibility(View.GONE);
            holder.mSvMulPicThree.setVisibility(View.GONE);

            LogUtils.i(momentBean);
            // Slots are filled in order, and each extra slot needs one more image: two images show
            // slots one and two, five images still show only the first three, and an empty list,
            // as FP.empty judges it, leaves all three hidden.
            if (!FP.empty(momentBean.getVImageUrl())) {
                ImageInfo imageInfo = momentBean.getVImageUrl().get(0);
                // Each image is requested as a QCloudUrl built from its URL, width and height plus
                // the default thumb rule; the same placeholder drawable is shown both while
                // loading and on failure.
                Glide.with(holder.itemView.getContext())
                        .load(new QCloudUrl(imageInfo.sImageUrl, imageInfo.iWidth, imageInfo.iHeight, QCloudUrl.DefaultThumbRule.getInstance()))
                        .placeholder(R.drawable.place_holder_live_room)
                        .error(R.drawable.place_holder_live_room)
                        .into(holder.mIvMulPicOne);
                holder.mSvMulPicOne.setVisibility(View.VISIBLE);

                if (momentBean.getVImageUrl().size() > 1) {
                    ImageInfo imageInfo1 = momentBean.getVImageUrl().get(1);
                    Glide.with(holder.itemView.getContext())
                            .load(new QCloudUrl(imageInfo1.sImageUrl, imageInfo1.iWidth, imageInfo1.iHeight, QCloudUrl.DefaultThumbRule.getInstance()))
                            .placeholder(R.drawable.place_holder_live_room)
                            .error(R.drawable.place_holder_live_room)
                            .into(holder.mIvMulPicTwo);
                    holder.mSvMulPicTwo.setVisibility(View.VISIBLE);
                }

                if (momentBean.getVImageUrl().size() > 2) {
                    ImageInfo imageInfo2 = momentBean.getVImageUrl().get(2);
                    Glide.with(holder.itemView.getContext())
                            .load(new QCloudUrl(imageInfo2.sImageUrl, imageInfo2.iWidth, imageInfo2.iHeight, QCloudUrl.DefaultThumbRule.getInstance()))
                            .placeholder(R.drawable.place_holder_live_room)
                            .error(R.drawable.place_holder_live_room)
                            .into(holder.mIvMulPicThree);
                    holder.mSvMulPicThree.setVisibility(View.VISIBLE);
                }
            }
            // The listener captures this bind's position and item. More than one image goes to
            // onMomentMultiplePictureClick, while exactly one or none goes to
            // onMomentSinglePictureClick. Without a listener the tap does nothing.
            holder.mLLPicturePanel.setOnClickListener(v -> {
                if (mListener != null) {
                    if (momentBean.getVImageUrl().size() > 1) {
                        mListener.onMomentMultiplePictureClick(position, item);
                    } else {
                        mListener.onMomentSinglePictureClick(position, item);
                    }
                }
            });
        }
    }

    /**
     * Each ImageView sits inside a matching NiMoSquareShapeView slot, and visibility is toggled on
     * the slot rather than on the image itself.
     */
    public class ItemViewHolder extends BaseNearDelegate.BaseNearViewHolder {
        @BindView(R.id.iv_mul_pic_cover1)
        public ImageView mIvMulPicOne;
        @BindView(R.id.iv_mul_pic_cover2)
        public ImageView mIvMulPicTwo;
        @BindView(R.id.iv_mul_pic_cover3)
        public ImageView mIvMulPicThree;
        @BindView(R.id.sv_mul_pic_cover1)
        public NiMoSquareShapeView mSvMulPicOne;
        @BindView(R.id.sv_mul_pic_cover2)
        public NiMoSquareShapeView mSvMulPicTwo;
        @BindView(R.id.sv_mul_pic_cover3)
        public NiMoSquareShapeView mSvMulPicThree;
        @BindView(R.id.ll_picture_panel)
        public LinearLayout mLLPicturePanel;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}

/*
 * Handles nearby-list entries whose attached moment is of type 4 or 5 and shows them as a single
 * video cover. After the base delegate's checks and bind, it sizes the cover ImageView from the
 * first image's dimensions. It then loads the cover through Glide from the moment's video info and
 * sends taps on the video panel to onMomentVideoClick. Creation fills mChildView with the video
 * layout before the base step and returns a holder on mRootView.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.util.Pair;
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
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;

import huya.com.image.util.QCloudUrl;

import java.util.List;

/**
 * 视频的逻辑处理
 */
public class NearMomentVideoDelegate extends NearMomentDelegate {

    public NearMomentVideoDelegate(BaseNearDelegate.OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    @Override
    protected boolean isForViewType(NearPersonBean item, int position) {
        if (!super.isForViewType(item, position)) {
            return false;
        }

        if (item.getAnnexObject() instanceof NearbyUserAttaMoment) {
            NearbyUserAttaMoment momentBean = (NearbyUserAttaMoment) item.getAnnexObject();
            // moment types 4 and 5 are video moments
            return momentBean.getIMomType() == 4
                    || momentBean.getIMomType() == 5;
        }
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        mChildView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.niko_near_person_item_moment_video, viewGroup, false);
        super.onCreateViewHolder(viewGroup);
        return new ItemViewHolder(mRootView);
    }

    @Override
    protected void onBindViewHolder(NearPersonBean item, int position, RecyclerView.ViewHolder viewHolder,
                                    List<Object> payloads) {
        super.onBindViewHolder(item, position, viewHolder, payloads);

        if (!(viewHolder instanceof ItemViewHolder)) {
            return;
        }

        if (item.getAnnexObject() instanceof NearbyUserAttaMoment) {
            NearbyUserAttaMoment momentBean = (NearbyUserAttaMoment) item.getAnnexObject();
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            LogUtils.i(momentBean);
            // Resizing happens only when the cover already has layout params and the moment
            // carries at least one image; otherwise the cover keeps whatever size it had, which on
            // a recycled holder is the size from its previous bind.
            if (holder.mIvVideoCover.getLayoutParams() != null && momentBean.vImageUrl.size() > 0) {
                ImageInfo imageInfo = momentBean.vImageUrl.get(0);
                // ImageUtil.calculateNearbySize turns the first image's width and height into a
                // target pair, used as width (first) and height (second).
                Pair<Integer, Integer> size = ImageUtil.calculateNearbySize(
                        imageInfo.iWidth, imageInfo.iHeight);
                holder.mIvVideoCover.getLayoutParams().width = size.first;
                holder.mIvVideoCover.getLayoutParams().height = size.second;
                // Changing the fields alone does not make the view lay out again; passing the same
                // params back to setLayoutParams requests that.
                holder.mIvVideoCover.setLayoutParams(holder.mIvVideoCover.getLayoutParams());
            }

            // The cover comes from tVideoInfo's image URL and the video's own width and height,
            // not from the image list used for sizing above.
            Glide.with(holder.itemView.getContext())
                    .load(new QCloudUrl(momentBean.tVideoInfo.sImageUrl, momentBean.tVideoInfo.iVideoWidth,
                            momentBean.tVideoInfo.iVideoHeight, QCloudUrl.DefaultThumbRule.getInstance()))
                    .placeholder(R.drawable.place_holder_live_room)
                    .error(R.drawable.place_holder_live_room)
                    .into(holder.mIvVideoCover);

            // A tap on the panel reports the position and item captured at this bind, and does
            // nothing without a listener.
            holder.mLlVideoPanel.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onMomentVideoClick(position, item);
                }
            });

        }
    }

    public class ItemViewHolder extends BaseNearDelegate.BaseNearViewHolder {
        @BindView(R.id.iv_video_cover)
        public ImageView mIvVideoCover;
        @BindView(R.id.ll_video_panel)
        public LinearLayout mLlVideoPanel;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}

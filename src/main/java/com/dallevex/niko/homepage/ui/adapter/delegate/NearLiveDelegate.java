/*
 * Binds the live-preview row of the nearby-person list for beans of type 1 whose annex is a
 * NearbyUserAttaLive. It loads the annex's cover URL into the image and sends panel clicks to
 * onLivingItemClick. Like the other nearby rows, it hands its layout to BaseNearDelegate through
 * mChildView and wraps the base's mRootView.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duowan.Show.NearbyUserAttaLive;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;

import java.util.List;

public class NearLiveDelegate extends BaseNearDelegate {

    public NearLiveDelegate(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    protected boolean isForViewType(NearPersonBean nearPersonBean, int position) {
        return nearPersonBean.getType() == 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        // The child layout is stored before the base call, and the holder is built on mRootView
        // after it, so this order must be kept.
        mChildView = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_near_person_item_live, parent, false);
        super.onCreateViewHolder(parent);
        return new ItemViewHolder(mRootView);
    }

    @Override
    protected void onBindViewHolder(NearPersonBean nearPersonlist, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        super.onBindViewHolder(nearPersonlist, position, holder, payloads);
        // After the base bind, a mismatched holder or annex type leaves the cover and click
        // handler untouched.
        if (!(holder instanceof ItemViewHolder && nearPersonlist.getAnnexObject() instanceof NearbyUserAttaLive)) return;
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        NearbyUserAttaLive liveInfo = (NearbyUserAttaLive) nearPersonlist.getAnnexObject();
        // The cover requests the small URL size and shows the same drawable while loading and on
        // error. Memory caching is switched off for this request, while disk caching keeps all
        // variants.
        ImageLoadManager.getInstance().with(itemViewHolder.itemView.getContext())
                .url(liveInfo.getSUrl(), RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_live_room)
                .error(R.drawable.place_holder_live_room)
                .memoCacheStrategy(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(itemViewHolder.mIvLiveImage);
        // The click reports the bind-time position with the bean.
        itemViewHolder.mRlVideoPanel.setOnClickListener(view -> {
            if (null != mListener) mListener.onLivingItemClick(position, nearPersonlist);
        });
    }

    public class ItemViewHolder extends BaseNearViewHolder {

        @BindView(R.id.iv_live_cover)
        public ImageView mIvLiveImage;
        @BindView(R.id.rl_video_panel)
        public RelativeLayout mRlVideoPanel;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}

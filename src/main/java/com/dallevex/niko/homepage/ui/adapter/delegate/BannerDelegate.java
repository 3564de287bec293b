/*
 * Adapter delegate for banner rows in the home list, whose entries are DataWrapper objects tagged
 * with a type value. isForViewType selects this delegate by that value. onCreateViewHolder then
 * inflates through the adapter's shared inflater, and onBindViewHolder loads the banner image with
 * Glide. Clicks go back through the adapter's item click listener, which receives only the view
 * and can read the banner bean from its tag.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;
import com.dallevex.niko.homepage.ui.adapter.NikoHomeRecyclerViewAdapter;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

public class BannerDelegate extends AdapterDelegate<List<DataWrapper>> {
    private NikoHomeRecyclerViewAdapter mAdapter;

    public BannerDelegate(NikoHomeRecyclerViewAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // Positions at or past the end of the list are declined rather than letting items.get
        // throw.
        if (position >= items.size()) {
            return false;
        }
        // This delegate claims exactly the wrappers carrying this type value; EmptyDataDelegate
        // checks a different value on the same list.
        return items.get(position).type == 536870912;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ItemViewHolder(mAdapter.getInflater().inflate(R.layout.home_banner_item_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        DataWrapper viewData = items.get(position);
        // A wrapper of this type whose data is not a NikoBannerTarsBean is left unbound, and the
        // holder keeps whatever it last showed.
        if (viewData.data instanceof NikoBannerTarsBean) {
            NikoBannerTarsBean tarsBean = (NikoBannerTarsBean) viewData.data;
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The same placeholder covers loading and failure. Center crop runs before the
            // rounded-corner transform, and the transformed result is what goes to disk cache.
            Glide.with(viewHolder.mIvBanner.getContext())
                    .load(tarsBean.mBannerRsp.sUrl)
                    .placeholder(R.drawable.place_holder_banner)
                    .error(R.drawable.place_holder_banner)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .bitmapTransform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                    .into(viewHolder.mIvBanner);
            // The bean records its adapter position and is tagged on the item view, so a click
            // handler given only the view can recover both.
            tarsBean.setViewPosition(position);
            viewHolder.itemView.setTag(tarsBean);
        }
    }

    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Releases the image manager's hold on the banner view when its holder is recycled.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            ImageLoadManager.getInstance().clearViewCache(viewHolder.mIvBanner);
        }
    }


    /**
     * Inner, non-static class so the click listener can reach mAdapter; the listener is set once
     * per holder at creation, not on each bind.
     */
    public class ItemViewHolder extends BaseBindViewHolder {
        @BindView(R.id.iv_banner)
        ImageView mIvBanner;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter and its listener are looked up on every click, so a listener set
                    // after the holder was created is still used, and a missing one turns the tap
                    // into a no-op.
                    if (mAdapter != null && mAdapter.getItemClickListener() != null) {
                        mAdapter.getItemClickListener().onBannerItemClick(view);
                    }
                }
            });
        }
    }
}

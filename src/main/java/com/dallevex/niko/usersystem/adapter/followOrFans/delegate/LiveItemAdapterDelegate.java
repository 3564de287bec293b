/*
 * Draws the live-room card for wrappers whose type is one of the two live data types of
 * NikoFollowOrFansAdapter. It gets its inflater and click listener from the owning adapter. On a
 * tap it builds a resource event from the bean's extra and forwards the room id, anchor id, stream
 * url, stream and that event to the adapter's listener.
 */
package com.dallevex.niko.usersystem.adapter.followOrFans.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoFollowOrFansAdapter;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.NikoResourceEvent;

import java.util.List;

/**
 * A live user's card: the room cover and the name; a tap opens the room.
 */
public class LiveItemAdapterDelegate extends AdapterDelegate<List<DataWrapper>> {
    /**
     * The source of the inflater, used in onCreateViewHolder, and of the click listener, read when
     * a card is tapped.
     */
    private final NikoIFollowOrFansAdapter mAdapter;

    public LiveItemAdapterDelegate(NikoIFollowOrFansAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // Only the wrapper type is checked; the wrapper's data must then be a
        // NikoAnchorFollowInfoBean, or the cast in onBindViewHolder throws.
        int type = items.get(position).type;
        return type == NikoFollowOrFansAdapter.DATA_TYPE_LIVE_FOLLOW || type == NikoFollowOrFansAdapter.DATA_TYPE_LIVE_FANS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LiveViewHolder(mAdapter.getInflater().inflate(R.layout.niko_item_follow_live, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        NikoAnchorFollowInfoBean bean = (NikoAnchorFollowInfoBean) items.get(position).data;
        LiveViewHolder viewHolder = (LiveViewHolder) holder;
        viewHolder.itemView.setTag(bean);
        viewHolder.tvName.setText(bean.getAnchorName());
        viewHolder.tvTitle.setText(bean.getRoomTitle());
        // The cover is loaded from the anchor's image url at small size, with no circle crop and
        // no placeholder.
        ImageLoadManager.getInstance().with(holder.itemView.getContext())
                .url(bean.getAnchorImage(), RequestConfig.UrlSize.SMALL)
                .into(viewHolder.ivCover);
        // A new lambda is set on each bind and captures that bind's bean, so a recycled holder
        // always opens the room of the item it shows now.
        viewHolder.itemView.setOnClickListener(v -> {
            // The listener is looked up at tap time, not at bind time, so one set after binding
            // still gets taps; while it is null, taps do nothing.
            if (mAdapter.getItemClickListener() != null) {
                // A fresh event is built for each tap; its sinfo is whatever extra the client set
                // on the bean, possibly null.
                NikoResourceEvent event = new NikoResourceEvent();
                event.setSinfo(bean.getExtra());
                mAdapter.getItemClickListener().onLiveItemClick(bean.getRoomID(), bean.getAnchorID(), bean.getStreamUrl(),
                        bean.getStream(), event);
            }
        });
    }

    static class LiveViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvTitle;

        LiveViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}

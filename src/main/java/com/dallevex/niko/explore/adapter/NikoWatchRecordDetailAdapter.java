/*
 * Shows a list of DataWrapper rows whose type picks the view. TYPE_LIVE rows go to the inner
 * LiveDelegate and TYPE_OFF_LIVE rows to WatchRecordOffLiveDelegate. Both are registered with an
 * AdapterDelegatesManager, which picks the delegate for each position and creates and binds its
 * holder. The adapter owns the row list: setExploreData replaces it and appendExploreData adds a
 * page to its end. The off-live delegate receives this adapter, whose getInflater and
 * getItemClickListener give it the shared inflater and listener.
 */
package com.dallevex.niko.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.adapter.delegate.WatchRecordOffLiveDelegate;
import com.dallevex.niko.explore.bean.NikoWatchRecordBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.util.NumberConvertUtil;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user watched: rooms live now as cards, the others as rows with when their anchor
 * last went live. Each item view's tag is its NikoWatchRecordBean.
 */
public class NikoWatchRecordDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * NikoWatchRecordPresenter.toRows sets TYPE_LIVE for rooms whose live state is on and
     * TYPE_OFF_LIVE for the rest. Each value registers one delegate, so the two must stay
     * distinct.
     */
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_OFF_LIVE = 536870912;

    /**
     * This class calls only onLiveItemClick, passing the clicked item view for a row of either
     * type.
     */
    public interface OnItemClickListener {
        void onLiveItemClick(View v);

        void onAvatarClick(View v);
    }

    private final LayoutInflater mInflater;
    private final List<DataWrapper> mData = new ArrayList<>();
    private final AdapterDelegatesManager<List<DataWrapper>> mDelegatesManager = new AdapterDelegatesManager<>();
    /**
     * Read when a click happens, not when the holder is made, so a listener set after the rows are
     * shown still gets clicks; null means clicks are ignored.
     */
    private OnItemClickListener mListener;

    public NikoWatchRecordDetailAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mDelegatesManager.addDelegate(TYPE_LIVE, new LiveDelegate());
        mDelegatesManager.addDelegate(TYPE_OFF_LIVE, new WatchRecordOffLiveDelegate(this));
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public OnItemClickListener getItemClickListener() {
        return mListener;
    }

    /**
     * Replaces all rows, and null leaves the list empty. This is a full refresh, so every shown
     * view is rebound.
     */
    public void setExploreData(List<DataWrapper> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a page after the current rows and announces only the new range. For example, with 20
     * rows and 5 added it inserts positions 20 to 24. data must not be null, since its size is
     * read.
     */
    public void appendExploreData(List<DataWrapper> data) {
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = mDelegatesManager.onCreateViewHolder(parent, viewType);
        // Set on every holder after the delegate creates it, so it replaces any click listener the
        // delegate put on the item view itself.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLiveItemClick(v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The manager picks the delegate by this position's view type and passes it the whole
        // list.
        mDelegatesManager.onBindViewHolder(mData, position, holder);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mData, position);
    }

    private class LiveDelegate extends AdapterDelegate<List<DataWrapper>> {
        @Override
        protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
            // The size check keeps a position past the end from matching.
            return position < items.size() && items.get(position).type == TYPE_LIVE;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.niko_explore_item_cell, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            // The row's data is the NikoWatchRecordBean that toRows stored. Its room is used
            // without a null check; toRows drops records that have no room.
            NikoWatchRecordBean record = (NikoWatchRecordBean) items.get(position).data;
            NikoLiveRoomBean room = record.getLiveRoom();
            View view = holder.itemView;
            // The cover is the first room screenshot when there is any, otherwise the anchor's
            // avatar.
            String cover = room.getRoomScreenshots() == null || room.getRoomScreenshots().isEmpty() ? room.getAnchorAvatarUrl()
                    : room.getRoomScreenshots().get(0).getUrl();
            ImageLoadManager.getInstance().with(view.getContext()).url(cover).into((ImageView) view.findViewById(R.id.iv_cover));
            ((TextView) view.findViewById(R.id.tv_name)).setText(room.getAnchorName());
            ((TextView) view.findViewById(R.id.tv_info)).setText(NumberConvertUtil.formatNumberText(room.getViewerNum()));
            // The click listener receives only the view, so this tag is how it finds the record.
            view.setTag(record);
        }
    }
}

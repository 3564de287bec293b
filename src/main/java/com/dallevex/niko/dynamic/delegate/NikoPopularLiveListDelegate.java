/*
 * Shows the hot lives grid. Rows of type 3 with list data get a full-width
 * NikoPopularLiveListWidget, and binds handle the payloads that end a refresh of the grid.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.view.custom_ui.NikoPopularLiveListWidget;

import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

/**
 * The hot lives grid of the moments home page (row type 3). A refresh ends with the payload
 * "refresh_list_successful" (new rooms) or "refresh_list_failed" (the spinning button stops).
 */
public class NikoPopularLiveListDelegate extends AdapterDelegate<DataWrapper> {
    private final NikoPopularLiveListWidget.OnItemClickListener mListener;

    public NikoPopularLiveListDelegate(NikoPopularLiveListWidget.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper item, int position) {
        return item.type == NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_POPULAR_LIVE_LIST && item.data instanceof List;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        NikoPopularLiveListWidget widget = new NikoPopularLiveListWidget(parent.getContext());
        widget.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        widget.setListener(mListener);
        BaseBindViewHolder holder = new BaseBindViewHolder(widget);
        holder.setSpanFull(true);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(@NonNull DataWrapper item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        NikoPopularLiveListWidget widget = (NikoPopularLiveListWidget) holder.itemView;
        // Any payload stops the refresh button's animation, and only the first payload is read. A
        // full bind with no payloads leaves the animation as it is.
        if (!payloads.isEmpty()) {
            widget.stopRefreshBtnAnimation();
            // A failed refresh keeps the rooms on screen. For example, payloads
            // ["refresh_list_failed"] stop the animation and return, while
            // ["refresh_list_successful"] or any other payload goes on to rebind with item.data.
            if ("refresh_list_failed".equals(payloads.get(0))) {
                return;
            }
        }
        // The list must hold LiveRoomRsp; the unchecked cast does not check its elements.
        widget.onBindView((List<LiveRoomRsp>) item.data);
    }
}

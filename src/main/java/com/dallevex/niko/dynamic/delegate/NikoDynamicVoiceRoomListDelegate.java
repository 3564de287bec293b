/*
 * Builds the voice-room row of the moments home page. Rows of type 6 whose data is a list get one
 * NikoVoiceRoomListWidget, set up with the click listener and the optional scroll listener passed
 * in. Each bind wraps every LiveRoomRsp in a NikoLiveRoomTarsBean and then a NikoRoomVoiceBean,
 * and hands the new list to the widget.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.view.custom_ui.NikoVoiceRoomListWidget;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomVoiceBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice rooms row of the moments home page (row type 6). A tapped room's view is tagged with
 * its NikoLiveRoomTarsBean.
 */
public class NikoDynamicVoiceRoomListDelegate extends AdapterDelegate<DataWrapper> {
    private final View.OnClickListener mItemClickListener;
    private final RecyclerView.OnScrollListener mScrollListener;

    public NikoDynamicVoiceRoomListDelegate(View.OnClickListener itemClickListener, RecyclerView.OnScrollListener scrollListener) {
        mItemClickListener = itemClickListener;
        mScrollListener = scrollListener;
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper item, int position) {
        // Only the list type is checked here; its elements must be LiveRoomRsp, or the cast in the
        // loop of onBindViewHolder fails.
        return item.type == NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_VOICE_ROOM_LIST && item.data instanceof List;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        NikoVoiceRoomListWidget widget = new NikoVoiceRoomListWidget(parent.getContext());
        widget.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        widget.setItemSpaces(CommonUtil.dp2px(8f), CommonUtil.dp2px(8f), CommonUtil.dp2px(8f));
        widget.setOnChildViewClickListener(mItemClickListener);
        // The scroll listener is optional; null leaves the widget without one.
        if (mScrollListener != null) {
            widget.setScrollListener(mScrollListener);
        }
        BaseBindViewHolder holder = new BaseBindViewHolder(widget);
        // The holder is set to span the full row rather than a single column.
        holder.setSpanFull(true);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(@NonNull DataWrapper item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // A fresh list is built on every bind, so the widget never shares a list with earlier
        // binds; an empty room list yields an empty list.
        List<NikoRoomVoiceBean> rooms = new ArrayList<>();
        for (LiveRoomRsp room : (List<LiveRoomRsp>) item.data) {
            NikoLiveRoomTarsBean bean = new NikoLiveRoomTarsBean();
            bean.mLiveRoomRsp = room;
            rooms.add(new NikoRoomVoiceBean(bean));
        }
        ((NikoVoiceRoomListWidget) holder.itemView).onBindView(rooms);
    }
}

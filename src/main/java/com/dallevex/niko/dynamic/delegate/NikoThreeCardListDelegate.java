/*
 * Shows the hot pictures row. Type 1 rows whose data is a list get a full-width card list widget
 * with 8dp spacing and the optional scroll listener, and each bind hands the rooms to the widget.
 * createWidget is the hook NikoFollowListDelegate overrides to put in its own widget and listener
 * while keeping this setup.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.view.custom_ui.NikoThreeCardListWidget;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

/**
 * The hot pictures row of the moments home page (row type 1: a list of live rooms).
 */
public class NikoThreeCardListDelegate extends AdapterDelegate<DataWrapper> {
    private final NikoThreeCardListWidget.OnItemClickListener mListener;
    private final RecyclerView.OnScrollListener mScrollListener;

    public NikoThreeCardListDelegate(NikoThreeCardListWidget.OnItemClickListener listener, RecyclerView.OnScrollListener scrollListener) {
        mListener = listener;
        mScrollListener = scrollListener;
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper item, int position) {
        return item.type == NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_THREE_CARD && item.data instanceof List;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The widget comes from createWidget, so subclasses change only its kind and listener; the
        // layout params, spacing and scroll listener below apply to any widget returned.
        NikoThreeCardListWidget widget = createWidget(parent);
        widget.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        widget.setItemSpaces(CommonUtil.dp2px(8f), CommonUtil.dp2px(8f), CommonUtil.dp2px(8f));
        // The same listener object is added to every holder's widget, so it hears the scrolls of
        // all the rows it was given to.
        if (mScrollListener != null) {
            widget.addOnScrollListener(mScrollListener);
        }
        BaseBindViewHolder holder = new BaseBindViewHolder(widget);
        holder.setSpanFull(true);
        return holder;
    }

    protected NikoThreeCardListWidget createWidget(ViewGroup parent) {
        NikoThreeCardListWidget widget = new NikoThreeCardListWidget(parent.getContext());
        // mListener may be null, as NikoFollowListDelegate passes it; that subclass never reaches
        // this method.
        widget.setListener(mListener);
        return widget;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(@NonNull DataWrapper item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        ((NikoThreeCardListWidget) holder.itemView).bindRooms((List<LiveRoomRsp>) item.data);
    }
}

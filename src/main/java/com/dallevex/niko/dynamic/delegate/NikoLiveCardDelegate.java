/*
 * Shows a live room that arrives as JSON inside a content card. Rows of type 4 whose ContentRsp
 * has the matching iType and a non-empty sExtra get a full-width NikoLiveCardWidget. Each bind
 * parses sExtra into a LiveRoomRsp and passes it on with a label. contentType and cardTag are the
 * hooks that NikoFollowCardDelegate overrides, with type 2 and an empty label.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.ContentRsp;
import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.view.custom_ui.NikoLiveCardWidget;

import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

/**
 * A recommended live room among the moments of the moments home page (row type 4, content type 1:
 * the room is the JSON in sExtra).
 */
public class NikoLiveCardDelegate extends AdapterDelegate<DataWrapper> {
    protected final NikoLiveCardWidget.OnItemClickListener mListener;

    public NikoLiveCardDelegate(NikoLiveCardWidget.OnItemClickListener listener) {
        mListener = listener;
    }

    protected int contentType() {
        return 1;
    }

    protected String cardTag() {
        return ResourceUtils.getString(R.string.niko_popular_recommendations);
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper item, int position) {
        // A null or empty sExtra fails the match, so such a card never reaches the JSON parse in
        // onBindViewHolder; for example, iType 1 with sExtra "" is left to the other delegates.
        return item.type == NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_CONTENT_CARD && item.data instanceof ContentRsp && ((ContentRsp) item.data).iType == contentType()
                && ((ContentRsp) item.data).sExtra != null && !((ContentRsp) item.data).sExtra.isEmpty();
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        NikoLiveCardWidget widget = new NikoLiveCardWidget(parent.getContext());
        widget.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        widget.setListener(mListener);
        BaseBindViewHolder holder = new BaseBindViewHolder(widget);
        holder.setSpanFull(true);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull DataWrapper item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // The JSON is parsed again on every bind, including rebinds of the same row; no parsed
        // room is kept.
        LiveRoomRsp room = GsonUtil.fromJson(((ContentRsp) item.data).sExtra, LiveRoomRsp.class);
        ((NikoLiveCardWidget) holder.itemView).bindView(room, cardTag());
    }

    /**
     * Runs whenever RecyclerView recycles the holder, letting the widget handle its image before
     * the holder is bound to another room.
     */
    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ((NikoLiveCardWidget) holder.itemView).onViewRecycledImage();
    }
}

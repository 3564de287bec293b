/*
 * Keeps its own copy of the wrapped rows and binds each one to an inflated explore cell: cover
 * image, room theme and formatted viewer count. setData replaces the rows, append adds a page at
 * the end, and clear empties the list. All cells share the one click listener passed in.
 */
package com.dallevex.niko.voiceroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.homepage.util.NumberConvertUtil;

import java.util.ArrayList;
import java.util.List;

/** The voice rooms, two a row. Each card's tag is its NikoLiveRoomTarsBean. */
public class NikoVoiceRoomPageListRcvViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ROOM = 1;

    private final LayoutInflater mInflater;
    private final View.OnClickListener mListener;
    private final List<DataWrapper> mData = new ArrayList<>();

    public NikoVoiceRoomPageListRcvViewAdapter(Context context, View.OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    /**
     * Copies the given rows rather than keeping the caller's list, so later changes by the caller
     * do not reach the adapter; null leaves it empty.
     */
    public void setData(List<DataWrapper> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void append(List<DataWrapper> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // The insert starts at the old size: with 6 rows and a page of 4, positions 6 to 9 are
        // announced as inserted, so only the new cells are added.
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.niko_explore_item_cell, parent, false);
        // The listener is set once per created view, not on each bind, because the view keeps it
        // while its holder is recycled.
        view.setOnClickListener(mListener);
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; views are
        // looked up again on each bind rather than kept in the holder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every row is cast to NikoLiveRoomTarsBean, so only rows holding that type can be bound,
        // whatever their view type.
        NikoLiveRoomTarsBean bean = (NikoLiveRoomTarsBean) mData.get(position).data;
        View view = holder.itemView;
        ImageUtil.loadLiveRoomCoverCornerTars(bean, (ImageView) view.findViewById(R.id.iv_cover));
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.mLiveRoomRsp.sRoomTheme);
        ((TextView) view.findViewById(R.id.tv_info)).setText(NumberConvertUtil.formatNumberText(bean.mLiveRoomRsp.iViewerNum));
        view.setTag(bean);
    }

    @Override
    public int getItemViewType(int position) {
        // Reports the wrapper's type, although onCreateViewHolder inflates the same layout for
        // every type.
        return mData.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}

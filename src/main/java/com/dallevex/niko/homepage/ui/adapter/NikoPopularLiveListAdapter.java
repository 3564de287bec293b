/*
 * Each cell is a NikoLiveRoomWidget made in code and bound from a NikoRoomCardBean; setData
 * replaces the list and redraws all cells, and a tap reports the bean to the listener set by
 * setListener.
 */
package com.dallevex.niko.homepage.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.dynamic.view.custom_ui.NikoLiveRoomWidget;
import com.dallevex.niko.dynamic.view.custom_ui.NikoPopularLiveListWidget;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomCardBean;

import java.util.ArrayList;
import java.util.List;

/** The popular lives shown among the moments: one room card a cell. */
public class NikoPopularLiveListAdapter extends RecyclerView.Adapter<NikoPopularLiveListAdapter.CardHolder> {
    private final Context mContext;
    private final List<NikoRoomCardBean> mData = new ArrayList<>();
    private NikoPopularLiveListWidget.OnItemClickListener mListener;

    public NikoPopularLiveListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<NikoRoomCardBean> data) {
        // data must not be null, since the ArrayList copy constructor throws on null; copying
        // before clear keeps the contents even if data were mData itself.
        List<NikoRoomCardBean> copy = new ArrayList<>(data);
        mData.clear();
        mData.addAll(copy);
        notifyDataSetChanged();
    }

    public void setListener(NikoPopularLiveListWidget.OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NikoLiveRoomWidget card = new NikoLiveRoomWidget(mContext);
        // RecyclerView.LayoutParams are set because the card is built in code rather than inflated
        // into the parent: full width, its own height.
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardHolder(card);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        NikoRoomCardBean bean = mData.get(position);
        holder.card.bindView(bean);
        // The listener is set on every bind, replacing the last, so a reused card reports the bean
        // it shows now; a null mListener drops the tap.
        holder.card.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(v, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final NikoLiveRoomWidget card;

        CardHolder(NikoLiveRoomWidget card) {
            super(card);
            this.card = card;
        }
    }
}

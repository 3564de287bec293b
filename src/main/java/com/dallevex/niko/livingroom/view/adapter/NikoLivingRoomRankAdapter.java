/*
 * Shows a contribution rank in a RecyclerView from a private copy of the list given to setData.
 * Each row shows the entry's place, circular avatar, nickname and value. A tap hands the row's
 * entry to the listener as it is at tap time, so a listener set after binding still gets the tap.
 */
package com.dallevex.niko.livingroom.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.bean.NikoRankBean;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's contribution rank: place, avatar, name and what each user gave.
 */
public class NikoLivingRoomRankAdapter extends RecyclerView.Adapter<NikoLivingRoomRankAdapter.ViewHolder> {

    public interface OnItemViewClickListener {
        void onItemViewClick(NikoRankBean.Rank rank);
    }

    private final Context mContext;
    private final List<NikoRankBean.Rank> mData = new ArrayList<>();
    private OnItemViewClickListener mListener;

    public NikoLivingRoomRankAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the whole list, and null clears it. The entries are copied into the adapter's own
     * list, so later changes to the caller's list don't reach the view.
     */
    public void setData(List<NikoRankBean.Rank> ranks) {
        mData.clear();
        if (ranks != null) {
            mData.addAll(ranks);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.niko_living_room_rank_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NikoRankBean.Rank rank = mData.get(position);
        // A place from the server wins when it is positive; otherwise the row's position counts
        // from one. For example, rank 0 at position 2 shows 3.
        holder.tvRank.setText(String.valueOf(rank.rank > 0 ? rank.rank : position + 1));
        holder.tvName.setText(rank.nickName);
        holder.tvValue.setText(String.valueOf(rank.value));
        ImageLoadManager.getInstance().with(mContext).url(rank.avatarUrl)
                .placeHolder(R.drawable.place_holder_avatar_circle).asCircle().into(holder.ivAvatar);
        // The lambda captures this row's entry and is replaced on every bind, so a recycled row
        // reports the right user.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemViewClick(rank);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvRank;
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvValue;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tv_rank);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }
}

/*
 * Keeps up to 100 gift events in a list with the newest at index 0, and shows each as its sender,
 * its gift name with a count, and an icon. Single events are inserted with exact notifications and
 * batches with a full refresh. Both trim the oldest events from the end, then scroll the bound
 * RecyclerView to position 0 if the top-follow flag is set. Call these methods from the main
 * thread, where RecyclerView adapter notifications must happen.
 */
package com.dallevex.niko.livingroom.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftListEvent;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's gift list, newest first; while the list is at its top, new gifts keep it there.
 */
public class NikoLivingPublicGiftListViewAdapter extends RecyclerView.Adapter<NikoLivingPublicGiftListViewAdapter.ViewHolder> {
    /**
     * Cap on kept items; trim drops anything past index 99.
     */
    private static final int MAX_ITEMS = 100;
    private final RecyclerView mRecyclerView;
    private final List<NikoPublicGiftListEvent> mData = new ArrayList<>();
    /**
     * Starts true; a caller clears it so new gifts stop pulling the list back to position 0.
     */
    private boolean mToTop = true;

    public NikoLivingPublicGiftListViewAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setToTop(boolean toTop) {
        mToTop = toTop;
    }

    public void scroll2Top() {
        mRecyclerView.scrollToPosition(0);
    }

    public void append(NikoPublicGiftListEvent event) {
        mData.add(0, event);
        // Measured before trim: with 100 items, adding one gives 101, so full is true. Trim drops
        // the old index 100, and the adapter hears an insert at 0 and then a removal at 100, which
        // matches the list.
        boolean full = mData.size() > MAX_ITEMS;
        trim();
        notifyItemInserted(0);
        if (full) {
            notifyItemRemoved(MAX_ITEMS);
        }
        if (mToTop) {
            scroll2Top();
        }
    }

    /**
     * Each event goes to index 0 in turn, so the batch ends up reversed: [a, b, c] leaves c first.
     * Trim may drop many items at once, hence the full refresh instead of exact notifications.
     */
    public void append(List<NikoPublicGiftListEvent> events) {
        for (NikoPublicGiftListEvent event : events) {
            mData.add(0, event);
        }
        trim();
        notifyDataSetChanged();
        if (mToTop) {
            scroll2Top();
        }
    }

    private void trim() {
        while (mData.size() > MAX_ITEMS) {
            mData.remove(mData.size() - 1);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_living_room_public_gift_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NikoPublicGiftListEvent event = mData.get(position);
        holder.tvName.setText(event.senderName);
        holder.tvGift.setText(event.giftName + " x" + event.count);
        ImageLoadManager.getInstance().with(holder.itemView.getContext()).url(event.giftIcon).into(holder.ivGift);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvGift;
        final ImageView ivGift;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvGift = itemView.findViewById(R.id.tv_gift);
            ivGift = itemView.findViewById(R.id.iv_gift);
        }
    }
}

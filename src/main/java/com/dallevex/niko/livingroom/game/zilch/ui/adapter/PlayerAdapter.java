/*
 * Shows players' avatars as circular images in a RecyclerView. setData replaces the whole list and
 * redraws it, onCreateViewHolder makes one square ImageView per item, and onBindViewHolder loads
 * that player's avatar URL into it with a round placeholder.
 */
package com.dallevex.niko.livingroom.game.zilch.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.ZilchPlayer;
import com.dallevex.niko.R;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of a zilch game's players.
 */
public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {
    /**
     * The adapter's own copy of the players, changed only by setData.
     */
    private final List<ZilchPlayer> mData = new ArrayList<>();

    /**
     * A null list empties the adapter. Either way every row is redrawn, since no finer change is
     * reported.
     */
    public void setData(List<ZilchPlayer> players) {
        mData.clear();
        if (players != null) {
            mData.addAll(players);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each avatar is a square dp32 pixels wide, with an end margin of an eighth of that; a
        // size of 96 px gives a 12 px gap.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.dp32);
        ImageView avatar = new ImageView(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMarginEnd(size / 8);
        avatar.setLayoutParams(lp);
        return new ViewHolder(avatar);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The cast holds because every holder's itemView is the ImageView made in
        // onCreateViewHolder.
        ImageLoadManager.getInstance().with(holder.itemView.getContext()).url(mData.get(position).sAvatarUrl)
                .placeHolder(R.drawable.place_holder_avatar_circle).asCircle().into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}

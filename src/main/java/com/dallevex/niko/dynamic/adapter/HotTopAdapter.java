/*
 * Binds MomentKeyword items as rows of an icon and a "#"-prefixed name. A tap goes to the item
 * click listener when one is set. Otherwise it opens NikoDynamicHotTopicActivity for that keyword.
 */
package com.dallevex.niko.dynamic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.MomentKeyword;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.NikoDynamicHotTopicActivity;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;

import huya.com.image.manager.ImageLoadManager;

/**
 * The hot topics over the hot feed, scrolling sideways: icon and name. A tapped topic opens its
 * moments.
 */
public class HotTopAdapter extends BaseRcvAdapter<MomentKeyword, HotTopAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_dynamic_hot_top, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MomentKeyword keyword = mDataList.get(position);
        // The name is shown with a leading "#", e.g. sName "music" shows "#music".
        holder.tvName.setText("#" + keyword.sName);
        ImageLoadManager.getInstance().with(holder.itemView.getContext())
                .url(keyword.sIcoUrl)
                .placeHolder(R.drawable.niko_placeholder_dynamic)
                .into(holder.ivIcon);
        // A set listener fully replaces the default action. The topic chooser relies on this to
        // return the tapped topic instead of opening its page.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, keyword, holder.getAdapterPosition());
            } else {
                NikoDynamicHotTopicActivity.launch(v.getContext(), keyword);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}

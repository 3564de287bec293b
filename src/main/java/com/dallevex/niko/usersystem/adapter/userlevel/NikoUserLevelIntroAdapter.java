/*
 * Shows the level intro rows, all from one layout, with the wrapper's type used as the view type.
 * A header row shows a text label in place of a picture. Every other row shows its Pair's text and
 * a picture. For level rows the picture is the rank icon that NikoUserLevelModel gives for the
 * Pair's level; for other rows the Pair already holds the drawable id.
 */
package com.dallevex.niko.usersystem.adapter.userlevel;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a level intro tab: a header (type 1, its data the kind of rows below), level
 * ranges with their badge (type 2, a Pair of range text and first level), and entrance effects
 * (type 3) or level-up broadcasts (type 4), each a Pair of range text and picture.
 */
public class NikoUserLevelIntroAdapter extends RecyclerView.Adapter<NikoUserLevelIntroAdapter.ViewHolder> {
    /**
     * Only the header and level types are named. Types 3 and 4 take the shared non-header path,
     * where the Pair's second value is used directly as the image.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_LEVEL = 2;

    private final LayoutInflater mInflater;
    private final List<DataWrapper> mData = new ArrayList<>();

    public NikoUserLevelIntroAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given elements into its own list; null leaves the list empty.
     */
    public void setData(List<DataWrapper> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapper type keeps holders of different row kinds in separate pools, even though all
        // of them inflate the same layout.
        return mData.get(position).type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.niko_item_user_level_intro, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataWrapper wrapper = mData.get(position);
        // Both picture views get their visibility on every bind, so the row never relies on the
        // layout's defaults.
        if (wrapper.type == TYPE_HEADER) {
            holder.tvText.setText(R.string.user_level_intro_level);
            holder.tvPicture.setVisibility(View.VISIBLE);
            holder.ivPicture.setVisibility(View.GONE);
            // Unboxes the data, which must be an Integer; null throws. Kind 2 shows the badge
            // label, kind 3 the entrance-effect label, and anything else, such as 4, the broadcast
            // label.
            int kind = (int) wrapper.data;
            holder.tvPicture.setText(kind == 2 ? R.string.user_level_intro_badge
                    : kind == 3 ? R.string.user_level_intro_enter_effect : R.string.user_level_intro_broadcast);
            return;
        }
        // Unchecked cast: the data must be a Pair of String and Integer, and a null second value
        // throws when unboxed below.
        Pair<String, Integer> pair = (Pair<String, Integer>) wrapper.data;
        holder.tvText.setText(pair.first);
        holder.tvPicture.setVisibility(View.GONE);
        holder.ivPicture.setVisibility(View.VISIBLE);
        // Example: a type 2 Pair of a range text and level 1 shows the model's icon for level 1,
        // while a type 3 Pair already holds the drawable id.
        int picture = wrapper.type == TYPE_LEVEL ? NikoUserLevelModel.getInstance().getRankIconResByLevel(pair.second) : pair.second;
        holder.ivPicture.setImageResource(picture);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvText;
        final TextView tvPicture;
        final ImageView ivPicture;

        ViewHolder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_level_text);
            tvPicture = itemView.findViewById(R.id.tv_level_picture);
            ivPicture = itemView.findViewById(R.id.iv_level_picture);
        }
    }
}

/*
 * Lists fans in a RecyclerView, each row showing a nickname, a follower count and a circular
 * avatar. A row click passes the row's current position and its entry to an optional
 * OnItemClickListener. Pages arrive through append, which extends the shared list and reports the
 * smallest matching change; clear and remove shrink the list.
 */
package com.dallevex.niko.usersystem.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.bean.FanListResponse;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFansAdapter extends RecyclerView.Adapter<MyFansAdapter.FansViewHolder>{
    /**
     * May contain null entries; those rows are bound blank with the placeholder avatar.
     */
    private List<FanListResponse.Content> fansDataBeanList = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    @NonNull
    @Override
    public FansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_item_fans, parent, false);
        return new FansViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final FansViewHolder holder, final int position) {
        FanListResponse.Content bean = fansDataBeanList.get(position);
        // A null entry is shown blank and gets no click listener.
        if (bean == null) {
            holder.itemView.setOnClickListener(null);
            holder.tvNickname.setText("");
            holder.tvFansCount.setText("");
            holder.ivAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
            return;
        }
        // The position is read when the click happens. The click reads the list entry at that index
        // then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION when the holder has no current adapter
                // position, and the click is then ignored rather than indexing the list with -1.
                if (mItemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, currentPosition, fansDataBeanList.get(currentPosition));
                }
            }
        });
        holder.tvNickname.setText(bean.fanName);
        // The followers string carries a format placeholder that receives the count as text; for
        // example, fanCount 12 substitutes "12".
        holder.tvFansCount.setText(String.format(ResourceUtils.getString(R.string.followers), String.valueOf(bean.fanCount)));

        // An empty image url sets the placeholder directly; otherwise the same placeholder is used
        // while loading and on error.
        if (!CommonUtil.isEmpty(bean.fanImage)) {
            ImageLoadManager.getInstance().with(CommonApplication.getContext()).placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .url(bean.fanImage)
                    .into(holder.ivAvatar);
        } else holder.ivAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
    }

    @Override
    public int getItemCount() {
        return fansDataBeanList != null ? fansDataBeanList.size() : 0;
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * With 20 rows and a page of 10, rows 20 to 29 are reported as inserted; if the list was empty
     * or the page is empty, the whole list is refreshed instead.
     */
    public void append(List<FanListResponse.Content> fansList) {
        int headCount = fansDataBeanList.size();
        int currentCount = fansList.size();

        fansDataBeanList.addAll(fansList);
        if (headCount > 0 && currentCount > 0) {
            notifyItemRangeInserted(headCount, currentCount);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The position must be a valid index, or ArrayList.remove throws before the removal is
     * reported.
     */
    public void remove(int position) {
        fansDataBeanList.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        fansDataBeanList.clear();
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked view, its adapter position at click time and the list entry at that
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, FanListResponse.Content fansBean);
    }

    public static class FansViewHolder extends RecyclerView.ViewHolder{
        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvFansCount;

        public FansViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_fans_avatar);
            tvNickname = itemView.findViewById(R.id.tv_fans_nickname);
            tvFansCount = itemView.findViewById(R.id.tv_fans_count);
        }
    }
}

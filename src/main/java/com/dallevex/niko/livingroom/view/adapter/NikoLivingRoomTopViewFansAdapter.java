/*
 * Shows the room's top viewers as a row of circular avatars built in code rather than inflated.
 * setData copies the given list (null empties it) and redraws everything. Each tap passes the
 * bound viewer to the listener as it stands at tap time.
 */
package com.dallevex.niko.livingroom.view.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.RoomListUserInfo;
import com.dallevex.niko.R;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of the room's top viewers in its top bar; a tap opens the viewer's card.
 */
public class NikoLivingRoomTopViewFansAdapter extends RecyclerView.Adapter<NikoLivingRoomTopViewFansAdapter.ViewHolder> {

    public interface OnViewerItemClickListener {
        void onItemClick(RoomListUserInfo userInfo);
    }

    private final List<RoomListUserInfo> mData = new ArrayList<>();
    private OnViewerItemClickListener mListener;

    public void setOnItemClickListener(OnViewerItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<RoomListUserInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each avatar is a square of R.dimen.dp32's pixel size with an end gap of an eighth of
        // that size. For example, 96 px gives a 12 px margin.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.dp32);
        ImageView avatar = new ImageView(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMarginEnd(size / 8);
        avatar.setLayoutParams(lp);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(avatar);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RoomListUserInfo info = mData.get(position);
        // The same drawable is used while loading and on failure, so a bad URL leaves the
        // placeholder showing.
        ImageLoadManager.getInstance().with(holder.itemView.getContext())
                .url(info.sAvatarUrl)
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .asCircle()
                .into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Takes an ImageView, so the cast in onBindViewHolder always holds.
         */
        ViewHolder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}

/*
 * Holds the viewers in one list for a RecyclerView: setData replaces the list with a response's
 * user list, and appendData adds a further page at the end. Each row shows a circular avatar, the
 * nickname and the level. A tap passes that viewer to whichever listener is set at tap time.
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

import com.duowan.Show.GetRoomAudienceListRsp;
import com.duowan.Show.RoomListUserInfo;
import com.dallevex.niko.R;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's viewer list: avatar, name and level of each viewer, page after page.
 */
public class NikoLivingRoomViewerListAdapter extends RecyclerView.Adapter<NikoLivingRoomViewerListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RoomListUserInfo data);
    }

    private final Context mContext;
    private final List<RoomListUserInfo> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public NikoLivingRoomViewerListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A null response, or a response without a user list, leaves the list empty; either way the
     * whole view is redrawn.
     */
    public void setData(GetRoomAudienceListRsp rsp) {
        mData.clear();
        if (rsp != null && rsp.getVUserList() != null) {
            mData.addAll(rsp.getVUserList());
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty page changes nothing and sends no notification. Otherwise only the new range
     * is announced: 20 rows plus 10 new ones notifies an insert of 10 at position 20, so rows
     * already shown are not rebound.
     */
    public void appendData(List<RoomListUserInfo> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(users);
        notifyItemRangeInserted(start, users.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.niko_living_room_viewer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RoomListUserInfo user = mData.get(position);
        holder.tvName.setText(user.sNickName);
        // Shown as Lv. followed by the number, so level 5 gives Lv.5.
        holder.tvLevel.setText("Lv." + user.iLevel);
        ImageLoadManager.getInstance().with(mContext).url(user.sAvatarUrl)
                .placeHolder(R.drawable.place_holder_avatar_circle).asCircle().into(holder.ivAvatar);
        // Reset on every bind, so a recycled row reports its current viewer.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvLevel;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLevel = itemView.findViewById(R.id.tv_level);
        }
    }
}

/*
 * Fills up to four cells of a list-style view with recommended rooms, showing each room's anchor
 * avatar, anchor name and theme. The list comes from the caller and is kept by reference. A tap on
 * a cell hands its room to the listener.
 */
package com.dallevex.niko.livingroom.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;

import huya.com.image.manager.ImageLoadManager;

import java.util.List;

/**
 * The rooms the live-end page offers instead (at most four).
 */
public class NikoLivingRoomEndLiveAdapter extends BaseAdapter {
    private static final int MAX_ROOMS = 4;

    public interface OnItemClickListener {
        void onItemClick(NikoLiveRoomBean livingRoom);
    }

    private final Context mContext;
    private final List<NikoLiveRoomBean> mRooms;
    private final OnItemClickListener mListener;

    public NikoLivingRoomEndLiveAdapter(Context context, List<NikoLiveRoomBean> rooms, OnItemClickListener listener) {
        mContext = context;
        mRooms = rooms;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Rooms past the fourth are never shown, and an empty list gives zero cells. The list must
        // not be null, since size() is called on it.
        return Math.min(mRooms.size(), MAX_ROOMS);
    }

    @Override
    public NikoLiveRoomBean getItem(int position) {
        return mRooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the room's own id, so ids follow the rooms rather than their positions.
        return mRooms.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; every field below is set again, so no text or image
        // from an old room stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.niko_living_room_end_item, parent, false);
        }
        NikoLiveRoomBean room = getItem(position);
        ImageView cover = convertView.findViewById(R.id.iv_cover);
        TextView name = convertView.findViewById(R.id.tv_name);
        TextView title = convertView.findViewById(R.id.tv_title);
        name.setText(room.getAnchorName());
        title.setText(room.getRoomTheme());
        ImageLoadManager.getInstance().with(mContext).url(room.getAnchorAvatarUrl())
                .placeHolder(R.drawable.place_holder_avatar_circle).into(cover);
        // Set anew on each call, so a reused cell reports the room it shows now, not the one it
        // showed before.
        convertView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(room);
            }
        });
        return convertView;
    }
}

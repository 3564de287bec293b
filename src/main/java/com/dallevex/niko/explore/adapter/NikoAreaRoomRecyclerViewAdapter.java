/*
 * Shows the live rooms held in the base class's mDataList, each cell with a cover, a theme and a
 * formatted viewer count. The click listener is set once per holder when the holder is made. It
 * finds the room from the holder's current position at tap time, so it stays correct as cells are
 * recycled. Binding only fills the views and tags the item view with its room.
 */
package com.dallevex.niko.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;

import huya.com.image.manager.ImageLoadManager;

/** The live rooms of one country, two a row. The item view's tag is the room. */
public class NikoAreaRoomRecyclerViewAdapter extends BaseRcvAdapter<NikoLiveRoomBean, RecyclerView.ViewHolder> {
    private final LayoutInflater mInflater;

    public NikoAreaRoomRecyclerViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(mInflater.inflate(R.layout.niko_live_room_item, parent, false)) {
        };
        // Set once here rather than in onBindViewHolder, so binding does not create a new listener
        // each time.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION is skipped, since a holder being removed has no current row. The base
            // class's listener is read at tap time, so it may be set at any point.
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(v, mDataList.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NikoLiveRoomBean room = mDataList.get(position);
        View view = holder.itemView;
        // The first screenshot's URL, or the anchor's avatar when the screenshot list is null or
        // empty.
        String cover = room.getRoomScreenshots() == null || room.getRoomScreenshots().isEmpty() ? room.getAnchorAvatarUrl()
                : room.getRoomScreenshots().get(0).getUrl();
        ImageLoadManager.getInstance().with(view.getContext()).url(cover).into((ImageView) view.findViewById(R.id.tv_cover));
        ((TextView) view.findViewById(R.id.tv_name)).setText(room.getRoomTheme());
        ((TextView) view.findViewById(R.id.tv_viewer_count)).setText(NumberConvertUtil.formatNumberText(room.getViewerNum()));
        // The tag lets code holding only the view get the room it shows.
        view.setTag(room);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}

package com.dallevex.niko.explore.adapter.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.homepage.util.NumberConvertUtil;

import java.util.Locale;

/**
 * A live-room card of the outdoor and nearby lists. The item view's tag is the room, which the
 * lists' exposure reports read.
 */
public class LiveRoomViewHolder extends RecyclerView.ViewHolder {
    private final ImageView mIvCover;
    private final TextView mTvName;
    private final TextView mTvViewerCount;
    private final TextView mTvDistance;
    private LiveRoomRsp mData;
    private int mPosition;

    public LiveRoomViewHolder(View itemView) {
        super(itemView);
        mIvCover = itemView.findViewById(R.id.tv_cover);
        mTvName = itemView.findViewById(R.id.tv_name);
        mTvViewerCount = itemView.findViewById(R.id.tv_viewer_count);
        mTvDistance = itemView.findViewById(R.id.tv_distance);
    }

    public void setData(LiveRoomRsp data, int position) {
        mData = data;
        mPosition = position;
        itemView.setTag(data);
        if (data == null) {
            return;
        }
        ImageUtil.loadLiveRoomCoverCornerTars(data, mIvCover);
        mTvName.setText(data.sRoomTheme);
        mTvViewerCount.setText(NumberConvertUtil.formatNumberText(data.iViewerNum));
    }

    /** Shows how far away the room is, in km; the card shows no distance until this is called. */
    public void setNearbyDistance(float km) {
        if (mTvDistance != null) {
            mTvDistance.setVisibility(View.VISIBLE);
            mTvDistance.setText(String.format(Locale.US, "%.1fkm", km));
        }
    }

    public LiveRoomRsp getData() {
        return mData;
    }

    public int position() {
        return mPosition;
    }
}

/*
 * A RecyclerView adapter lets the user pick which seat receives a gift. Position 0 is drawn with a
 * host label and the other rows with their seat index. The selected seat is a single index,
 * mSelection, which changes in two ways: when a row is clicked, read from the position tag that
 * onBindViewHolder stores on each row, and when updateData replaces the list and tries to keep the
 * same seat selected. getSelectedSeatInfo is how callers read the chosen seat.
 */
package com.dallevex.niko.livingroom.widget.giftdialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.widget.giftdialog.NikoGiftDialogStatisticsUtil;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NikoGiftPositionSelectorAdapter extends RecyclerView.Adapter {
    /**
     * Index into mDataList; 0 is the first entry, which onBindViewHolder labels as the host.
     * Callers wanting the seat itself should go through getSelectedSeatInfo, which range-checks
     * this value.
     */
    private int mSelection = 0;

    public int getSelection() {
        return mSelection;
    }

    /**
     * Returns null when the list is empty or the index falls outside it, so callers must handle a
     * null seat.
     */
    public SeatInfo getSelectedSeatInfo() {
        if (mDataList.size() == 0) {
            return null;
        }
        if (mSelection < 0 || mSelection >= mDataList.size()) {
            return null;
        }

        return mDataList.get(mSelection);
    }

    /**
     * Owned by the adapter: updateData copies the caller's entries into this list rather than
     * keeping the caller's list.
     */
    private List<SeatInfo> mDataList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void updateData(List<SeatInfo>  newData) {
        // Captured before the list is cleared, because afterwards mSelection would index into the
        // new data.
        SeatInfo seatInfo = getSelectedSeatInfo();

        mDataList.clear();
        mDataList.addAll(newData);

        //尝试根据旧的数据定位选中的新数据position
        if (seatInfo != null && seatInfo.mcUser != null) {
            // Lookup relies on SeatInfo equality. For example, a selected seat that moves from
            // index 3 to index 1 gives mSelection 1. A seat without mcUser skips this and keeps
            // the old index.
            mSelection = mDataList.indexOf(seatInfo);
        }
        if (mSelection == -1) {  //如果没有找到选中的座位在新的座位列表中, 则选中到主播
            mSelection = 0;
        }
        // Full rebind so every row recomputes its alpha against the new selection.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.niko_layout_adapter_gift_position_selector, viewGroup, false);
        GiftPositionSelectorViewHolder giftPositionSelectorViewHolder = new GiftPositionSelectorViewHolder(view);
        // One listener per holder; the clicked position comes from the tag set at bind time, so it
        // stays right when holders are recycled.
        giftPositionSelectorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object obj = view.getTag();
                if (obj instanceof Integer) {
                    mSelection = (Integer) obj;
                    // Full refresh because both the previously selected row and the new one change
                    // alpha.
                    notifyDataSetChanged();

                    NikoGiftDialogStatisticsUtil.giftPanelOtherClick(true, 4);
                }
            }
        });
        return giftPositionSelectorViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final GiftPositionSelectorViewHolder giftPositionSelectorViewHolder = (GiftPositionSelectorViewHolder) viewHolder;

        // Only the last row gets end padding; other rows are reset to zero because a recycled view
        // may still carry it.
        if (i == getItemCount() - 1) { //尾部item，添加右间距
            final int dimension = viewHolder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp12);
            viewHolder.itemView.setPaddingRelative(0, 0, dimension, 0);
        } else {
            viewHolder.itemView.setPaddingRelative(0, 0, 0, 0);
        }

        giftPositionSelectorViewHolder.tvHost.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        giftPositionSelectorViewHolder.tvPosition.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        // The selected row is fully opaque and the rest are half transparent.
        giftPositionSelectorViewHolder.itemView.setAlpha(mSelection == i ? 1f : 0.5f);
        giftPositionSelectorViewHolder.itemView.setTag(i);

        SeatInfo seatInfo = null;
        if (i < mDataList.size()) {
            seatInfo = mDataList.get(i);
        }
        if (seatInfo != null) {
            // Occupied seats load the user's image as a circle. Empty seats get the placeholder
            // explicitly so a recycled view does not keep a previous avatar.
            if (seatInfo.mcUser != null) {
                ImageLoadManager.getInstance()
                        .with(giftPositionSelectorViewHolder.ivAvatar.getContext())
                        .url(seatInfo.mcUser.sImageUrl)
                        .asCircle()
                        .placeHolder(R.drawable.place_holder_avatar_circle)
                        .error(R.drawable.place_holder_avatar_circle)
                        .into(giftPositionSelectorViewHolder.ivAvatar);
            } else {
                giftPositionSelectorViewHolder.ivAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
            }

            // Set for every row, including position 0, where the host label hides it.
            giftPositionSelectorViewHolder.tvPosition.setText(String.valueOf(seatInfo.index));
        }
    }

    static class GiftPositionSelectorViewHolder extends BaseBindViewHolder {
        TextView tvPosition;
        TextView tvHost;
        ImageView ivAvatar;

        GiftPositionSelectorViewHolder(View itemView) {
            super(itemView);
            tvPosition = itemView.findViewById(R.id.tv_position);
            tvHost = itemView.findViewById(R.id.tv_host);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
        }
    }
}

/*
 * Lists bonus winners, one plain TextView per winner. Each row is the localized success tip filled
 * with the winner's nickname and a prize label made of type, "x" and count. setData copies a new
 * list in and redraws every row.
 */
package com.dallevex.niko.livingroom.widget.burst.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.LiveRoomBonusWinner;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.bean.NikoLivingRoomBurstBroadcastBean;

import huya.com.libcommon.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class NikoBurstSucceedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the count is 0 until setData runs.
     */
    private List<LiveRoomBonusWinner> mData = new ArrayList<>();

    /**
     * Clears and refills the adapter's own list, so later changes to the caller's list do not
     * reach it. All rows are then redrawn.
     */
    public void setData(List<LiveRoomBonusWinner> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NikoBurstSucceedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(ResourceUtils.getColor(R.color.color_646464));
        int padding = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp12);
        // Left, top and right padding come from dimen dp12, while the bottom uses dp2.
        textView.setPadding(padding, padding, padding, parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp2));
        textView.setTextSize(12);
        return new NikoBurstSucceedViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NikoBurstSucceedViewHolder nikoBurstSucceedViewHolder = null;
        if (holder instanceof NikoBurstSucceedViewHolder) {
            nikoBurstSucceedViewHolder = (NikoBurstSucceedViewHolder) holder;
        }
        if (nikoBurstSucceedViewHolder == null) {
            return;
        }
        LiveRoomBonusWinner liveRoomBonusWinner = mData.get(position);
        // The prize label depends on the prize type and language. With a count of 3, content
        // becomes that label followed by "x3".
        String type = NikoLivingRoomBurstBroadcastBean.buildBonusStr(liveRoomBonusWinner.tLiveRoomBonusPrize.iType, liveRoomBonusWinner.tLiveRoomBonusPrize.sLanguage);
        int num = liveRoomBonusWinner.tLiveRoomBonusPrize.iNum;
        String nickName = liveRoomBonusWinner.sNickName;
        String content = new StringBuilder().append(type).append("x").append(num).toString();
        // The nickname and content fill the tip string's two format arguments, in that order.
        String string = holder.itemView.getContext().getResources().getString(R.string.niko_living_room_burst_dialog_gift_succeed_user_tips, nickName, content);
        TextView tv = (TextView) nikoBurstSucceedViewHolder.itemView;
        tv.setText(string);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Has no fields of its own; onBindViewHolder casts the item view back to the TextView made in
     * onCreateViewHolder.
     */
    static class NikoBurstSucceedViewHolder extends RecyclerView.ViewHolder {

        NikoBurstSucceedViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

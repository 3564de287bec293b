/*
 * Checks message-type community items the same way the comment variant checks comment items.
 * Missing interaction data hides the row. A missing operating user clears the content text.
 * Otherwise binding passes to the subclass's setMessageData.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;

import com.duowan.Show.MsgInteractType;
import com.duowan.ark.ArkUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;

public abstract class ReceiverBaseCommunityMessageItemView extends ReceiverBaseCommunityItemView<CommunityItemData> {

    ReceiverBaseCommunityMessageItemView(Context context){
        super(context);
    }

    @Override
    public void setData(RcvHolder holder, CommunityItemData data, int position) {
        MsgInteractType interactData = data.mInteractData;
        // Missing interaction data hides the whole row and is reported through
        // ArkUtils.crashIfDebug.
        if(interactData == null){
            holder.itemView.setVisibility(View.GONE);
            ArkUtils.crashIfDebug("data is null");
            return;
        }

        // The row is made visible again, because a reused holder may have been hidden for an
        // earlier item.
        holder.itemView.setVisibility(View.VISIBLE);
        // With no operating user the content text is cleared and subclass binding is skipped.
        if(interactData.tOptUser == null){
            holder.setTvText(R.id.im_content_text, "");
            ArkUtils.crashIfDebug("data.tOptUser is null");
        }else {
            setMessageData(holder, data, position);
        }
    }

}

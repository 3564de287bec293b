/*
 * Checks comment-type community items before binding them. Items with no interaction data are
 * hidden. Items with no operating user get empty text. Only complete items reach the subclass's
 * setMessageData.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;

import com.duowan.Show.MsgInteractCommentType;
import com.duowan.ark.ArkUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.im.entity.CommunityItemCommentData;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;

public abstract class  ReceiverBaseCommunityCommentItemView extends ReceiverBaseCommunityItemView<CommunityItemCommentData>{

    ReceiverBaseCommunityCommentItemView(Context context){
        super(context);
    }

    @Override
    public void setData(RcvHolder holder, CommunityItemCommentData data, int position) {
        MsgInteractCommentType interactData = data.mInteractData;
        // Missing interaction data hides the whole row, and the problem is reported through
        // ArkUtils.crashIfDebug.
        if(interactData == null){
            holder.itemView.setVisibility(View.GONE);
            ArkUtils.crashIfDebug("data is null");
            return;
        }
        // Holders are reused, so a row hidden for an earlier item has to be made visible again
        // here.
        holder.itemView.setVisibility(View.VISIBLE);

        // Without an operating user only the content text is cleared; setMessageData is skipped,
        // so the row's other views keep their earlier values.
        if(interactData.tOptUser == null){
            holder.setTvText(R.id.im_content_text, "");
            ArkUtils.crashIfDebug("data.tOptUser is null");
        }else {
            setMessageData(holder, data, position);
        }
    }

}

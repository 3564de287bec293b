package com.dallevex.niko.im.adapter.binder;

import android.view.View;

import androidx.annotation.NonNull;

import com.duowan.ark.ArkUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.im.entity.CommunityItemData;

/**
 * Checks a "saw me" or "followed me" row before the subclass binds it: without a body the row is
 * hidden, without the acting user its text is cleared.
 */
public abstract class ReceiverBaseCommunityMessageItemBinder extends ReceiverBaseCommunityItemBinder<CommunityItemData> {

    @Override
    protected void onBindView(@NonNull ViewHolder holder, CommunityItemData item, int position) {
        if (item.mInteractData == null) {
            holder.itemView.setVisibility(View.GONE);
            ArkUtils.crashIfDebug("data is null");
            return;
        }
        if (item.mInteractData.tOptUser == null) {
            holder.setText(R.id.im_content_text, "");
            ArkUtils.crashIfDebug("data.tOptUser is null");
        } else {
            setMessageData(holder, item, position);
        }
    }
}

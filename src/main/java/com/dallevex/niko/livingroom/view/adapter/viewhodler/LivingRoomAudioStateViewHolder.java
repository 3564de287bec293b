/*
 * Shows an audio-room state notice. For events of the state type, bindData copies the notice's
 * content into the text view in white, and it removes any click listener from the row.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;

import huya.com.libcommon.utils.ResourceUtils;

/**
 * Description:
 * <p>
 * - 语聊房状态提示的对应view显示
 */
public class LivingRoomAudioStateViewHolder extends BaseLivingRoomViewHolder {
    private TextView mTvInfo;
    public LivingRoomAudioStateViewHolder(Context context, View itemView) {
        super(context, itemView);
        mTvInfo = itemView.findViewById(R.id.tv_info);
    }

    @Override
    public void bindData(LivingRoomMessageEvent messageEvent) {
        itemView.setOnClickListener(null);
        // Other types leave the view unchanged. For this type, the event and its messageNotice
        // must both be non-null.
        if (messageEvent.messageType == LivingRoomPublicMessageView.TYPE_AUDIO_STATE) {
            mTvInfo.setText(messageEvent.messageNotice.sContent);
            mTvInfo.setTextColor(ResourceUtils.getColor(R.color.color_ffffff));
        }
    }
}

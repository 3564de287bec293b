/*
 * Shows a fixed resource string announcing a team PK start. bindData acts only on events of the
 * team-start type whose payload is a NoticeAudioPkApply, and it reads none of the payload's
 * fields.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.duowan.Show.NoticeAudioPkApply;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;

import huya.com.libcommon.utils.ResourceUtils;

public class AudioPKTeamStartViewHolder extends BaseLivingRoomViewHolder {

    TextView mTextView;
    Resources mResource;

    public AudioPKTeamStartViewHolder(Context context, View itemView) {
        super(context, itemView);
        mTextView = itemView.findViewById(R.id.content);
        mResource = context.getResources();
    }

    @Override
    public void bindData(LivingRoomMessageEvent messageEvent) {
        // A null event or another message type returns without changing the view.
        if(messageEvent == null || messageEvent.messageType != LivingRoomPublicMessageView.TYPE_AUDIO_PK_TEAM_START){
            return;
        }
        if(messageEvent.extraData == null || !(messageEvent.extraData instanceof NoticeAudioPkApply)){
            return;
        }
        NoticeAudioPkApply data = (NoticeAudioPkApply)messageEvent.extraData;
        // The text comes straight from a string resource. Background and color are set on every
        // bind along with it.
        mTextView.setText(R.string.niko_audio_pk_team_start);
        mTextView.setBackgroundResource(R.color.transparent);
        mTextView.setTextColor(ResourceUtils.getColor(R.color.white));

    }
}

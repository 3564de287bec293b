/*
 * Shows a follow notice row: for follow events, bindData puts the event's follower value into a
 * format string taken from resources.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;

import huya.com.libcommon.utils.ResourceUtils;

public class LivingRoomFollowAnchorViewHolder extends BaseLivingRoomViewHolder {
    private TextView mTvFollower;

    public LivingRoomFollowAnchorViewHolder(Context context, View itemView) {
        super(context, itemView);
        mTvFollower = itemView.findViewById(R.id.tv_follower);
    }

    @Override
    public void bindData(LivingRoomMessageEvent messageEvent) {
        // Other message types keep the previous text; the event must be non-null.
        if (messageEvent.messageType == LivingRoomPublicMessageView.TYPE_FOLLOW) {
            String str = ResourceUtils.getString(R.string.followed_streamer);
            mTvFollower.setText(String.format(str, messageEvent.follower));
        }
    }
}

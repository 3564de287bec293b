/*
 * Base for live-room share messages. setMessageData decodes the item bytes as an IMMsgCommType and
 * builds a NikoShareBody from its body text. It hides the whole row when decoding fails or when
 * the anchor id or room id is 0. Otherwise it fills the title, the room id label and the cover
 * image, sets the tap that opens the room, and calls the subclass's setMessage with the raw body.
 * mIsShowInLiving decides whether a tap switches the current live room in place or starts the
 * living-room activity.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.IMMsgCommType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.common.utils.ActivityUtil;
import com.dallevex.niko.im.entity.NikoShareBody;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

public abstract class ShareMessageBaseItemView extends ChatBaseItemView {

    /**
     * Fixed at construction. true sends taps through the in-room switch path; false sends them
     * through jumpLivingRoom.
     */
    private boolean mIsShowInLiving;

    public ShareMessageBaseItemView(Context context, IImModel.MsgSession msgSession, boolean isShowInLiving) {
        super(context, msgSession);
        this.mIsShowInLiving = isShowInLiving;
    }

    @Override
    public void setData(RcvHolder holder, IImModel.MsgItem msgItem, int position) {
        super.setData(holder, msgItem, position);
        // setUserData runs after the base binding, so subclasses can fill the avatar.
        setUserData(holder, msgItem, position);
    }

    @Override
    public void setMessageData(RcvHolder holder, IImModel.MsgItem msgItem, int position) {
        IMMsgCommType commMsg = WupHelper.parseJce(msgItem.getDatas(), new IMMsgCommType());
        if (commMsg == null) {
            // Hidden rows return early, so they get no click listener and no setMessage call.
            holder.itemView.setVisibility(View.GONE);
            LogUtils.e("commMsg is null");
            return;
        }

        final NikoShareBody body = new NikoShareBody(commMsg.sBody);
        if (body.getAnchorUdbId() == 0 || body.getRoomId() == 0) {
            holder.itemView.setVisibility(View.GONE);
            LogUtils.e("body.getAnchorUdbId() == 0 || body.getRoomId() == 0");
            return;
        }
        // Set back to visible because the holder may have been hidden while showing an earlier,
        // invalid share.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.setTvText(R.id.tv_user_name, commMsg.sTitle);
        // The mine_center_id format string receives the room id. Example: room 12345 has "12345"
        // inserted.
        holder.setTvText(R.id.tv_user_id, String.format(ResourceUtils.getString(R.string.mine_center_id), String.valueOf(body.getRoomId())));
        ImageLoadManager.getInstance().with(holder.getContext()).url(commMsg.sUrl, RequestConfig.UrlSize.SMALL).placeHolder(R.drawable.place_holder_live_room)
                .error(R.drawable.place_holder_live_room).into(holder.findView(R.id.im_img));
        holder.findView(R.id.im_content_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a share of the user's own room only shows a toast.
                if (body.getAnchorUdbId() == UserMgr.getInstance().getUserUdbId()) {
                    ToastUtil.showShort(R.string.niko_go_self_live_room_toast_text);
                    return;
                }
                if(mIsShowInLiving){
                    // While NikoBroadcastGroupActivity is in the foreground, the tap only shows a
                    // toast and does not switch rooms.
                    if (ActivityUtil.isForeground(NikoBroadcastGroupActivity.class)) {
                        ToastUtil.showShort(R.string.niko_anchor_go_other_live_room_toast_text);
                        return;
                    }
                    // A match on either the room id or the anchor id counts as the same room, so
                    // no switch happens.
                    if (LivingRoomManager.getInstance().getRoomId() == body.getRoomId() ||
                            LivingRoomManager.getInstance().getAnchorId() == body.getAnchorUdbId()) {
                        ToastUtil.showShort(R.string.niko_user_go_same_live_room_toast_text);
                        return;
                    }
                    OpenLivingRoomUtil.switchLivingRoom(body.getRoomId(), body.getAnchorUdbId());
                    // After the switch, every IM dialog is asked to close through the "all_tag"
                    // event.
                    EventBusManager.post(new CloseImDialogEvent("all_tag"));
                }else{
                    jumpLivingRoom(holder.getContext(), body.getRoomId(), body.getAnchorUdbId());
                }
                // The tracking event is only sent when one of the two navigation paths ran; every
                // early return skips it.
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_ENTER_LIVE_ROOM);
            }
        });
        setMessage(holder, msgItem, commMsg.sBody, position);
    }

    /**
     * Starts the living-room activity with the extras "from" = "IM", "roomId" and "anchorId",
     * launched through OpenLivingRoomUtil.gotoLivingRoom.
     */
    private void jumpLivingRoom(Context context, long roomId, long anchorId) {
        Intent intent = new Intent(context, NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "IM");
        bundle.putLong("roomId", roomId);
        bundle.putLong("anchorId", anchorId);
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(context, intent);
    }

    /**
     * Receives the decoded share body text. It is only called for shares that passed the checks
     * above.
     */
    public abstract void setMessage(RcvHolder holder, IImModel.MsgItem msgItem, String msgBody, int position);
}

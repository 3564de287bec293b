/*
 * Renders a shared living room card and routes taps on it into that room. setMessageData parses
 * the item's bytes as IMMsgCommType and builds a NikoShareBody from the body. It then fills in the
 * title, room id and cover image, wires the content tap, and finally calls the subclass's
 * setMessage with the raw body. A tap first rejects the user's own room. Inside a living room it
 * also rejects the case where the broadcast activity is in front or the room is already the
 * current one, then switches rooms; outside a living room it starts the living room activity
 * through jumpLivingRoom.
 */
package com.dallevex.niko.im.adapter.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.duowan.Show.IMMsgCommType;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.common.utils.ActivityUtil;
import com.dallevex.niko.im.entity.NikoShareBody;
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

public abstract class ShareMessageBaseItemBinder extends ChatBaseItemBinder {
    private static String TAG = "ShareMessageBaseItemBinder";

    public ShareMessageBaseItemBinder(IImModel.MsgSession session, boolean isShowInLiving) {
        super(session, isShowInLiving);
    }

    @Override
    public void setMessageData(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        IMMsgCommType commMsg = WupHelper.parseJce(item.getDatas(), new IMMsgCommType());
        // Unparseable data hides the whole row and returns, so setMessage and the click handlers
        // are skipped for it.
        if (commMsg == null) {
            holder.itemView.setVisibility(View.GONE);
            KLog.error(TAG, "commMsg is null");
            return;
        }
        final NikoShareBody body = new NikoShareBody(commMsg.sBody);
        // A zero anchor id or room id leaves no room to open, so the row is hidden as well.
        if (body.getAnchorUdbId() == 0 || body.getRoomId() == 0) {
            holder.itemView.setVisibility(View.GONE);
            KLog.error(TAG, "body.getAnchorUdbId() == 0 || body.getRoomId() == 0");

            return;
        }
        // Needed because holders are reused: a row hidden for a bad item would otherwise stay
        // hidden when it is bound to a valid one.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_user_name, commMsg.sTitle);
        // The mine_center_id format string receives the room id as text; for example, room 12345
        // fills its placeholder with "12345".
        holder.setText(R.id.tv_user_id, String.format(ResourceUtils.getString(R.string.mine_center_id), String.valueOf(body.getRoomId())));
        ImageLoadManager.getInstance().with(holder.itemView.getContext())
                .url(commMsg.sUrl, RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_live_room)
                .error(R.drawable.place_holder_live_room)
                .into((ImageView) holder.findView(R.id.im_img));
        holder.findView(R.id.im_content_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing the anchor against the current user's udb id stops a user from
                // entering their own room through a share.
                if(body.getAnchorUdbId() == UserMgr.getInstance().getUserUdbId()){
                    ToastUtil.showShort(R.string.niko_go_self_live_room_toast_text);
                    return;
                }

                if (mIsShowInLiving) {
                    if (ActivityUtil.isForeground(NikoBroadcastGroupActivity.class)) { //正在主播页
                        ToastUtil.showShort(R.string.niko_anchor_go_other_live_room_toast_text);
                        return;
                    }

                    // Either the same room id or the same anchor counts as already being in that
                    // room.
                    if(LivingRoomManager.getInstance().getRoomId() == body.getRoomId()
                                || LivingRoomManager.getInstance().getAnchorId() == body.getAnchorUdbId()){
                        ToastUtil.showShort(R.string.niko_user_go_same_live_room_toast_text);
                        return;
                    }
                    OpenLivingRoomUtil.switchLivingRoom(body.getRoomId(), body.getAnchorUdbId());
                    EventBusManager.post(new CloseImDialogEvent("all_tag"));  //关闭IM弹窗
                } else {
                    jumpLivingRoom(holder.itemView.getContext(), body.getRoomId(), body.getAnchorUdbId());
                }
                // The tracking event is sent only after a switch or jump, because every toast
                // branch returns before reaching it.
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_ENTER_LIVE_ROOM);
            }
        });
        setMessage(holder, item, commMsg.sBody, position);
    }

    /**
     * Packs "from" set to "IM", the room id and the anchor id into the intent extras, and leaves
     * starting the activity to OpenLivingRoomUtil.gotoLivingRoom.
     */
    private void jumpLivingRoom(Context mContext, long nRoomId, long roomUid) {
        Intent intent = new Intent(mContext, NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "IM");
        bundle.putLong("roomId", nRoomId);
        bundle.putLong("anchorId", roomUid);
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(mContext, intent);
    }

    /**
     * Called last from setMessageData with commMsg.sBody, after the card is bound, for
     * subclass-specific wiring such as the avatar.
     */
    public abstract void setMessage(@NonNull ViewHolder holder, IImModel.MsgItem item, String msgBody, int position);
}

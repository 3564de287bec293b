/*
 * Shows an audio room's audience as rows and lets the anchor invite a listed user to a mic seat.
 * Binding fills each row from a RoomListUserInfo and sets the invite button from the cooldown
 * state that AudioRoomInviteHelper holds. Tapping the button records the invite, redraws the
 * button, and asks AnchorAudioRoomMgr to seat the user at the index last given to setSeatIndex.
 * setData, appendData and remove change the shared mDataList and then notify the adapter.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.GetRoomAudienceListRsp;
import com.duowan.Show.McUser;
import com.duowan.Show.RoomListUserInfo;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.audio.AudioRoomInviteHelper;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.UserInfoLayout;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ToastUtil;

import java.util.Iterator;
import java.util.List;

public class NikoAudioViewerListAdapter extends NikoAudioViewerListBaseAdapter {
    /**
     * Seat that invites target; it is read when the button is tapped, so setSeatIndex must run
     * before the user taps.
     */
    private int seatIndex;
    public NikoAudioViewerListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindViewerHolder(final ViewerHolder holder, Object item) {
        // A null item or one of another type leaves the row's views as they were last bound.
        if(item != null && item instanceof RoomListUserInfo) {
            final RoomListUserInfo info = (RoomListUserInfo) item;
            LogUtils.d("RoomListUserInfo info=" + info);
            holder.vUserInfoLayout.setData(UserInfoLayout.User.fromRoomListUserInfo(info));
            // Runs on every bind, so a recycled row shows the cooldown state of its new user.
            updateInvitedBtn(holder.tvAction, info);

            holder.rootView.setOnClickListener(v -> {
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(info);
                }
            });

            holder.tvAction.setOnClickListener(v -> {
                // If isFastClick(1000) reports a repeat tap, no invite is recorded or sent.
                if (RxClickUtils.isFastClick(1000)) {
                    return;
                }
                // The invite is recorded before the request, so the button turns disabled at once
                // and stays so while the cooldown lasts, whatever the server answers.
                AudioRoomInviteHelper.instance().put(info);
                updateInvitedBtn(holder.tvAction, info);

                AnchorAudioRoomMgr.getInstance().inviteUserUpMic(info.lUserId, getSeatIndex(), invitaUpMcRsp -> {

                }, throwable -> {
                    KLog.error("serverError=" + throwable);
                    // Only codes 1, 3 and 5 show a toast; any other error is just logged.
                    if (throwable.code == 1) {
                        ToastUtil.showShort(R.string.niko_user_leave_room);
                    }else if (throwable.code == 3) {
                        ToastUtil.showShort(R.string.niko_no_empty_mic);
                    }else if (throwable.code == 5) {
                        ToastUtil.showShort(R.string.niko_audio_invite_seat_is_taken);
                    }


                });
                // Tracked on every tap that passes the throttle, before the server answers.
                NikoTrackerManager.getInstance().onEvent(EventEnum.INVITE_MODULE_CLICK);
            });
        }
    }


    /**
     * While the user is in cooldown the button reads invited and is disabled; otherwise it offers
     * invite and is enabled.
     */
    private void updateInvitedBtn(TextView tvAction, RoomListUserInfo info) {
        if (AudioRoomInviteHelper.instance().isInCD(info)) {
            tvAction.setBackgroundResource(R.drawable.niko_btn_invite_selector);
            tvAction.setText(R.string.niko_invited);
            tvAction.setEnabled(false);
        } else {
            tvAction.setBackgroundResource(R.drawable.niko_btn_bg_base);
            tvAction.setText(R.string.niko_invite);
            tvAction.setEnabled(true);
        }
    }


    /**
     * Replaces all rows with the response's users; unlike appendData it adds no trailing entry.
     */
    public void setData(GetRoomAudienceListRsp rsp) {
        mDataList.clear();
        mDataList.addAll(rsp.getVUserList());
        notifyDataSetChanged();
    }

    public void appendData(List<RoomListUserInfo> vUserInfo) {
        int oldCount = mDataList.size();
        mDataList.addAll(vUserInfo);
        mDataList.add(new RoomListUserInfo());/*empty placeholder entry*/
        // The inserted range counts the blank entry too: with 10 rows and 5 new users, rows 10 to
        // 15 are inserted (6 items).
        notifyItemRangeInserted(oldCount, vUserInfo.size() + 1);
    }

    /**
     * Drops every row whose lUserId equals the seated user's lUid, so duplicates all go; each row
     * is cast to RoomListUserInfo.
     */
    public void remove(McUser mcUser) {
        Iterator<Object> iterator = mDataList.iterator();

        while (iterator.hasNext()) {
            RoomListUserInfo user = (RoomListUserInfo) iterator.next();
            if (user.lUserId == mcUser.lUid)
                iterator.remove();
        }

        notifyDataSetChanged();
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    /**
     * Gets row taps; while it is null, row taps do nothing.
     */
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(RoomListUserInfo info);
    }
}

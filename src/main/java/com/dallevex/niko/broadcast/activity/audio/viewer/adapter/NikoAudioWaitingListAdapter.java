/*
 * Lists users waiting for a mic seat as McUser rows, each with an up-mic button. The stored
 * GetRoomMcInfoRsp supplies isAutoMc, which together with LivingRoomManager's broadcast state
 * decides whether that button shows. setData stores the mic info and the list together;
 * onSwitchStatusChanged updates only the flag and rebinds. Row and button taps go to
 * OnItemClickListener.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListRsp;
import com.duowan.Show.McUser;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.UserInfoLayout;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import java.util.Iterator;

public class NikoAudioWaitingListAdapter extends NikoAudioViewerListBaseAdapter {


    /**
     * Starts as an empty response so that binding and onSwitchStatusChanged find an object before
     * setData runs.
     */
    private GetRoomMcInfoRsp mGetRoomMcInfoRsp = new GetRoomMcInfoRsp();

    public NikoAudioWaitingListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindViewerHolder(final ViewerHolder holder, Object item) {
        if (item != null && item instanceof McUser) {
            final McUser info = (McUser) item;
            LogUtils.d("McUser info=" + info);
            holder.vUserInfoLayout.setData(UserInfoLayout.User.fromMcUser(info));
            // The flag is read on each bind, so a full rebind is enough to update every button.
            updateActionBtn(holder.tvAction, mGetRoomMcInfoRsp.isAutoMc);

            holder.rootView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(info);
                }
            });
            holder.tvAction.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onUpMic(info);
                }
            });
        }
    }

    private void updateActionBtn(TextView tvAction, boolean isSwitchOpen) {
        tvAction.setText(R.string.niko_up_mic);
        // Auto-mic on hides the button; auto-mic off while not broadcasting also hides it; it
        // shows only with auto-mic off and broadcasting.
        if (isSwitchOpen || !LivingRoomManager.getInstance().isBroadcast()) {
            tvAction.setVisibility(View.GONE);
        }else {
            tvAction.setVisibility(View.VISIBLE);
        }
    }


    public void setData(GetRoomMcListRsp rsp, GetRoomMcInfoRsp getRoomMcInfoRsp) {
        // A missing mic-info response is replaced by a new empty one, so the field never becomes
        // null.
        if (getRoomMcInfoRsp == null) {
            getRoomMcInfoRsp = new GetRoomMcInfoRsp();
            KLog.error("GetRoomMcInfoRsp rsp=" + getRoomMcInfoRsp);
        }
        this.mGetRoomMcInfoRsp = getRoomMcInfoRsp;

        mDataList.clear();
        mDataList.addAll(rsp.getVUserList());
        notifyDataSetChanged();
    }

    public void remove(McUser mcUser) {
        Iterator<Object> iterator = mDataList.iterator();

        while (iterator.hasNext()) {
            // Every row with the same lUid is removed, so duplicates go too.
            McUser user = (McUser) iterator.next();
            if (user.lUid == mcUser.lUid)
                iterator.remove();
        }

        notifyDataSetChanged();
    }

    public void addLast(McUser mcUser) {
        // contains relies on McUser equality; a user already in the list is not added a second
        // time.
        if (mDataList.contains(mcUser))
            return;

        mDataList.add(mDataList.size(), mcUser);
        notifyDataSetChanged();
    }

    public void onSwitchStatusChanged(boolean isAutoMc) {
        // The stored response is changed directly, and the full refresh rebinds every row so each
        // button follows the new flag.
        this.mGetRoomMcInfoRsp.isAutoMc = isAutoMc;
        notifyDataSetChanged();
    }

    protected OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(McUser info);
        void onUpMic(McUser info);
    }
}

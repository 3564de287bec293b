/*
 * Binds one follow notice, message type 8. Rows with invalid data are hidden; other rows get user
 * details, a follow-state button, a time line and a live badge. A row tap goes to the user's live
 * room when they are live and to their homepage when not. The follow button's click handler
 * arrives through the constructor and goes to setFollowStateUI together with the relation, the
 * user and the position.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

/**
 * 收到关注你的我消息ItemViewBinder
 */

public class ReceiverFollowMeMessageItemBinder extends ReceiverBaseCommunityMessageItemBinder {

    /**
     * Set once by the constructor; it is only passed along and never called in this class.
     */
    private DebouncingOnClickListener mOnFollowClickListener = null;

    public ReceiverFollowMeMessageItemBinder(DebouncingOnClickListener followClickListener) {
        this.mOnFollowClickListener = followClickListener;
    }

    public boolean isForViewType(CommunityItemData item, int position) {
        return item.mMsgItem.getMsgType() == 8;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_item_follow_me;
    }

    @Override
    public void setMessageData(final ViewHolder holder, final CommunityItemData item, final int position) {
        if (item == null || item.mMsgItem == null || item.mInteractData == null || item.mInteractData.tOptUser == null) {
            LogUtils.e("position:" + position + "  state: null");
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        displayIMSessionIcon(item.mInteractData.tOptUser.sAvatarUrl, (ImageView) holder.findView(R.id.avatar_img));

        setNickNameUI((TextView) holder.findView(R.id.tv_name), item.mInteractData.tOptUser);
        setSexAndAgeUI((TextView) holder.findView(R.id.tv_sex_and_age), item.mInteractData.tOptUser);
        setLevelUI((TextView) holder.findView(R.id.iv_level), item.mInteractData.tOptUser);

        // Passes the relation value, the acting user, the row position and the constructor's
        // listener to the base helper for the iv_state button.
        setFollowStateUI((ImageView) holder.findView(R.id.iv_state), item.mInteractData.iRelation, item.mInteractData.tOptUser, position, mOnFollowClickListener);
        setTimeContentUI((TextView) holder.findView(R.id.tv_content), item.mMsgItem.getTime(), ResourceUtils.getString(R.string.niko_follow_me_text));

        setLiveStatusUI(holder.findView(R.id.v_living), item.mLiveStatus);

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                if (item.mMsgItem == null || item.mInteractData == null || item.mInteractData.tOptUser == null) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }

                // An iStatus above zero counts as live. For example, 1 opens the live room using
                // both the local uid and the user id, while 0 or a missing status opens the
                // homepage tagged "follow_me". Both paths log type "1" only when iImmortal is 1.
                if (item.mLiveStatus != null && item.mLiveStatus.iStatus > 0) {
                    jumpLivingRoom(holder.itemView.getContext(), item.mInteractData.tOptUser.lUidLocal, item.mInteractData.tOptUser.lUserId);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.FOLLOW_ME_ENTER_LIVE_ROOM, "type", item.mInteractData.tOptUser.iImmortal == 1 ? "1" : "0");
                } else {
                    NikoPersonalHomepageActivity.launch(holder.itemView.getContext(), item.mInteractData.tOptUser.lUserId, "follow_me");
                    NikoTrackerManager.getInstance().onEvent(EventEnum.FOLLOW_ME_HOMEPAGE_CLICK, "type", item.mInteractData.tOptUser.iImmortal == 1 ? "1" : "0");
                }
            }
        });

    }

    /**
     * Replaces the base formatting with the time text, one space, then the message. For example, a
     * time text of "3m" and the message "followed you" give "3m followed you".
     */
    @Override
    void setTimeContentUI(TextView contentView, long timeMs, String message) {
        contentView.setText(TimeUtils.getTimeText(timeMs) + " " + message);
    }
}

/*
 * Binds a "follow" notification row. After a null guard, it fills the avatar, name, sex/age,
 * level, a follow-state icon, the time text and the live status for mInteractData.tOptUser, using
 * helpers of ReceiverBaseCommunityMessageItemView. The listener given to the constructor is handed
 * to setFollowStateUI on each bind, together with the relation value, the user and the row
 * position. A row click opens the user's live room when mLiveStatus reports iStatus above 0, and
 * the homepage otherwise, sending a matching tracker event. setTimeContentUI is overridden here to
 * join the time text and the follow wording.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

public class ReceiverFollowMeMessageItemView extends ReceiverBaseCommunityMessageItemView {
    /**
     * A single listener supplied by the creator and shared by every row this instance binds; only
     * the position and user passed with it tell the rows apart.
     */
    private DebouncingOnClickListener mOnFollowClickListener;

    public ReceiverFollowMeMessageItemView(Context context, DebouncingOnClickListener listener) {
        super(context);
        mOnFollowClickListener = listener;
    }

    @Override
    public void setMessageData(RcvHolder holder, final CommunityItemData item, final int position) {

        // Hides and logs rows whose item, message, interaction data or acting user is missing,
        // since every setter below dereferences them.
        if (null == item || null == item.mMsgItem || null == item.mInteractData || null == item.mInteractData.tOptUser) {
            LogUtils.e("position:" + position + "  state: null");
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Undoes a GONE left on the same holder by an earlier bind that failed the guard.
        holder.itemView.setVisibility(View.VISIBLE);

        displayIMSessionIcon(item.mInteractData.tOptUser.sAvatarUrl,
                (ImageView) holder.findView(R.id.avatar_img));
        setNickNameUI((TextView) holder.findView(R.id.tv_name), item.mInteractData.tOptUser);
        setSexAndAgeUI((TextView) holder.findView(R.id.tv_sex_and_age), item.mInteractData.tOptUser);
        setLevelUI((TextView) holder.findView(R.id.iv_level), item.mInteractData.tOptUser);
        setFollowStateUI((ImageView) holder.findView(R.id.iv_state),
                item.mInteractData.iRelation, item.mInteractData.tOptUser, position, mOnFollowClickListener);
        setTimeContentUI((TextView) holder.findView(R.id.tv_content), item.mMsgItem.getTime(),
                ResourceUtils.getString(R.string.niko_follow_me_text));
        setLiveStatusUI(holder.findView(R.id.v_living), item.mLiveStatus);

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (null == item.mMsgItem || null == item.mInteractData || null == item.mInteractData.tOptUser) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }

                // A null mLiveStatus counts as not live. For example, iStatus 1 enters the room
                // using lUidLocal and lUserId, while iStatus 0 opens the homepage with source
                // "follow_me".
                if (null != item.mLiveStatus && item.mLiveStatus.iStatus > 0) {
                    jumpLivingRoom(mContext, item.mInteractData.tOptUser.lUidLocal, item.mInteractData.tOptUser.lUserId);
                    // The "type" attribute is "1" only when iImmortal equals 1; every other value,
                    // including 0, reports "0".
                    NikoTrackerManager.getInstance().onEvent(EventEnum.FOLLOW_ME_ENTER_LIVE_ROOM,
                            "type", item.mInteractData.tOptUser.iImmortal == 1 ? "1" : "0");
                } else {
                    NikoPersonalHomepageActivity.launch(mContext, item.mInteractData.tOptUser.lUserId, "follow_me");
                    NikoTrackerManager.getInstance().onEvent(EventEnum.FOLLOW_ME_HOMEPAGE_CLICK,
                            "type", item.mInteractData.tOptUser.iImmortal == 1 ? "1" : "0");
                }
            }
        });
    }

    /**
     * Always inserts one space. A time text T and a string S display as "T S", and an empty S
     * leaves a trailing space.
     */
    @Override
    void setTimeContentUI(TextView tv, long time, String text) {
        tv.setText(TimeUtils.getTimeText(time) + " " + text);
    }

    @Override
    public boolean isForViewType(CommunityItemData item, int position) {
        // 8: "follow me" message type
        return item.mMsgItem.getMsgType() == 8;
    }

    /**
     * The layout must also provide iv_state for the follow-state icon, in addition to the ids
     * shared with the other community rows.
     */
    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_item_follow_me;
    }
}

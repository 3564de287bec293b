/*
 * Binds a "seen me" notification row for CommunityItemData. After a null guard, it fills the
 * avatar, name, sex/age, level, the time with the visit wording, and the live status for
 * mInteractData.tOptUser, using helpers of ReceiverBaseCommunityMessageItemView. A tap on the row
 * goes to the visitor's live room when mLiveStatus has iStatus above 0. Otherwise it goes to the
 * homepage with source "seen_me", and each path sends its own VISIT_ME tracker event. Null states
 * are logged at debug level rather than as errors.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

public class ReceiverSeenMeMessageItemView extends ReceiverBaseCommunityMessageItemView {
    public ReceiverSeenMeMessageItemView(Context context) {
        super(context);
    }

    @Override
    public void setMessageData(RcvHolder holder, final CommunityItemData item, final int position) {

        // A missing item, message, interaction data or visitor hides the row, instead of letting
        // the setters below throw.
        if (null == item || null == item.mMsgItem || null == item.mInteractData || null == item.mInteractData.tOptUser) {
            LogUtils.d("position:" + position + "  state: null");
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Needed because the same holder may have been hidden by an earlier bind that failed the
        // guard.
        holder.itemView.setVisibility(View.VISIBLE);

        displayIMSessionIcon(item.mInteractData.tOptUser.sAvatarUrl,
                (ImageView) holder.findView(R.id.avatar_img));
        setNickNameUI((TextView) holder.findView(R.id.tv_name), item.mInteractData.tOptUser);
        setSexAndAgeUI((TextView) holder.findView(R.id.tv_sex_and_age), item.mInteractData.tOptUser);
        setLevelUI((TextView) holder.findView(R.id.iv_level), item.mInteractData.tOptUser);
        // Uses the base class's setTimeContentUI, since this class does not override it.
        setTimeContentUI((TextView) holder.findView(R.id.tv_content), item.mMsgItem.getTime(),
                ResourceUtils.getString(R.string.niko_see_me_text));
        setLiveStatusUI(holder.findView(R.id.v_living), item.mLiveStatus);

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Checked again at click time because the listener fires later and reads the same
                // item's fields.
                if (null == item.mMsgItem || null == item.mInteractData || null == item.mInteractData.tOptUser) {
                    LogUtils.d("position:" + position + "  state: null");
                    return;
                }

                // A null mLiveStatus is treated as not live. For example, iStatus 2 enters the
                // room with lUidLocal and lUserId, while iStatus 0 or below opens the homepage.
                if (null != item.mLiveStatus && item.mLiveStatus.iStatus > 0) {
                    jumpLivingRoom(mContext, item.mInteractData.tOptUser.lUidLocal, item.mInteractData.tOptUser.lUserId);
                    // "type" is "1" only when iImmortal is exactly 1, and "0" otherwise.
                    NikoTrackerManager.getInstance().onEvent(EventEnum.VISIT_ME_ENTER_LIVE_ROOM,
                            "type", item.mInteractData.tOptUser.iImmortal == 1 ? "1" : "0");
                } else {
                    NikoPersonalHomepageActivity.launch(mContext, item.mInteractData.tOptUser.lUserId, "seen_me");
                    NikoTrackerManager.getInstance().onEvent(EventEnum.VISIT_ME_HOMEPAGE_CLICK,
                            "type", item.mInteractData.tOptUser.iImmortal == 1 ? "1" : "0");
                }
            }
        });
    }

    @Override
    public boolean isForViewType(CommunityItemData item, int position) {
        // 7: "seen me" message type
        return item.mMsgItem.getMsgType() == 7;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_item_seen_me;
    }
}

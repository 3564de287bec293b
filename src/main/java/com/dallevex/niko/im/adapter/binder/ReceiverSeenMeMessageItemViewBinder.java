/*
 * Binds one seen-me notice, message type 7. Rows with missing data are hidden and logged at debug
 * level; the rest get user details, a time line with the seen-me text, and the live badge. A row
 * tap enters the user's live room when iStatus is above zero, and otherwise opens their homepage
 * tagged "seen_me". Each path is tracked with its own event and a type based on iImmortal.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

/**
 * 收到 ${最近看过你的人}ItemView ViewBinder
 */

public class ReceiverSeenMeMessageItemViewBinder extends ReceiverBaseCommunityMessageItemBinder {

    @Override
    public void setMessageData(@NonNull final ViewHolder holder, final CommunityItemData item, final int position) {
        // Unlike the comment, follow and praise binders, this binder logs a skipped row with
        // LogUtils.d instead of LogUtils.e.
        if (item == null || item.mMsgItem == null || item.mInteractData == null || item.mInteractData.tOptUser == null) {
            LogUtils.d("position:" + position + "  state: null");
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        displayIMSessionIcon(item.mInteractData.tOptUser.sAvatarUrl, (ImageView) holder.findView(R.id.avatar_img));

        setNickNameUI((TextView) holder.findView(R.id.tv_name), item.mInteractData.tOptUser);
        setSexAndAgeUI((TextView) holder.findView(R.id.tv_sex_and_age), item.mInteractData.tOptUser);
        setLevelUI((TextView) holder.findView(R.id.iv_level), item.mInteractData.tOptUser);

        setTimeContentUI((TextView) holder.findView(R.id.tv_content), item.mMsgItem.getTime(), ResourceUtils.getString(R.string.niko_see_me_text));

        setLiveStatusUI(holder.findView(R.id.v_living), item.mLiveStatus);

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                if (item.mMsgItem == null || item.mInteractData == null || item.mInteractData.tOptUser == null) {
                    LogUtils.d("position:" + position + "  state: null");
                    return;
                }

                // A missing live status counts as not live, so a null status or an iStatus of 0
                // opens the homepage. An iStatus of 1 jumps to the live room using both the local
                // uid and the user id.
                if (item.mLiveStatus != null && item.mLiveStatus.iStatus > 0) {
                    jumpLivingRoom(view.getContext(), item.mInteractData.tOptUser.lUidLocal, item.mInteractData.tOptUser.lUserId);
                    // The type is "1" only when iImmortal equals 1; any other value logs "0".
                    NikoTrackerManager.getInstance().onEvent(EventEnum.VISIT_ME_ENTER_LIVE_ROOM, "type", item.mInteractData.tOptUser.iImmortal == 1 ? "1" : "0");
                } else {
                    NikoPersonalHomepageActivity.launch(view.getContext(), item.mInteractData.tOptUser.lUserId, "seen_me");
                    NikoTrackerManager.getInstance().onEvent(EventEnum.VISIT_ME_HOMEPAGE_CLICK, "type", item.mInteractData.tOptUser.iImmortal == 1 ? "1" : "0");
                }

            }
        });
    }

    public boolean isForViewType(CommunityItemData item, int position) {
        return item.mMsgItem.getMsgType() == 7;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_item_seen_me;
    }
}

/*
 * Binds a received praise notice, message type 9. Rows with a missing notice, interaction data or
 * acting user are hidden. The rest show the avatar, name, sex and age, level, a time line with the
 * praise text, and the live badge. A row tap opens the dynamic detail page for lMomId, and an
 * avatar tap opens the acting user's homepage. Each tap logs GIVE_LIKE_CONTENT_CLICK with a
 * different result value.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.im.entity.CommunityItemCommentData;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

/**
 * 这是一个收到被点赞消息的 ItemViewBinder
 */
public class ReceiverPraiseMeMessageItemBinder extends ReceiverBaseCommunityCommentItemBinder {

    public boolean isForViewType(CommunityItemCommentData item, int position) {
        return item.mMsgItem.getMsgType() == 9;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_item_praise_me;
    }

    @Override
    public void setMessageData(@NonNull final ViewHolder holder, final CommunityItemCommentData item, final int position) {

        // The check covers every field dereferenced below. A failing row is hidden, and a later
        // valid bind into the same recycled view makes it visible again.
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

        setTimeContentUI((TextView) holder.findView(R.id.tv_content), item.mMsgItem.getTime(), ResourceUtils.getString(R.string.niko_praise_me_text));

        setLiveStatusUI(holder.findView(R.id.v_living), item.mLiveStatus);

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Fields are read again when tapped, so they are checked again; the row tap only
                // needs lMomId, so tOptUser is not required.
                if (item.mMsgItem == null || item.mInteractData == null) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }
                NikoDynamicDetailActivity.launch(view.getContext(), item.mInteractData.lMomId);
                NikoTrackerManager.getInstance().onEvent(EventEnum.GIVE_LIKE_CONTENT_CLICK, "result", "to_dynamicdetail");
            }
        });

        holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The avatar path also needs tOptUser for the user id passed to the homepage,
                // tagged "praise_me".
                if (item.mMsgItem == null || item.mInteractData == null || item.mInteractData.tOptUser == null) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }
                NikoPersonalHomepageActivity.launch(view.getContext(), item.mInteractData.tOptUser.lUserId, "praise_me");
                // This is the same event as the row tap; only the result value, "to_homepage" or
                // "to_dynamicdetail", tells them apart.
                NikoTrackerManager.getInstance().onEvent(EventEnum.GIVE_LIKE_CONTENT_CLICK, "result", "to_homepage");
            }
        });
    }

}

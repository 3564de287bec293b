/*
 * Binds a "praise" notification row for CommunityItemCommentData. After a null guard, it fills the
 * acting user's avatar, name, sex/age, level, the time with the praise wording, and the live
 * status through helpers of ReceiverBaseCommunityCommentItemView. A row click always opens the
 * moment detail for mInteractData.lMomId. An avatar click opens the acting user's homepage with
 * source "praise_me". Both clicks report GIVE_LIKE_CONTENT_CLICK with a "result" value naming the
 * target screen, and no picture or comment text is shown.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.im.entity.CommunityItemCommentData;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

public class ReceiverPraiseMeMessageItemView extends ReceiverBaseCommunityCommentItemView {

    public ReceiverPraiseMeMessageItemView(Context context) {
        super(context);
    }

    @Override
    public void setMessageData(RcvHolder holder, final CommunityItemCommentData item, final int position) {

        // Hides and logs the row when anything from item down to tOptUser is missing, since the
        // setters below read each of them.
        if (null == item || null == item.mMsgItem || null == item.mInteractData || null == item.mInteractData.tOptUser) {
            LogUtils.e("position:" + position + "  state: null");
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Restores visibility that an earlier bind of the same holder may have set to GONE.
        holder.itemView.setVisibility(View.VISIBLE);

        displayIMSessionIcon(item.mInteractData.tOptUser.sAvatarUrl,
                (ImageView) holder.findView(R.id.avatar_img));
        setNickNameUI((TextView) holder.findView(R.id.tv_name), item.mInteractData.tOptUser);
        setSexAndAgeUI((TextView) holder.findView(R.id.tv_sex_and_age), item.mInteractData.tOptUser);
        setLevelUI((TextView) holder.findView(R.id.iv_level), item.mInteractData.tOptUser);
        setTimeContentUI((TextView) holder.findView(R.id.tv_content), item.mMsgItem.getTime(),
                ResourceUtils.getString(R.string.niko_praise_me_text));
        setLiveStatusUI(holder.findView(R.id.v_living), item.mLiveStatus);

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                // Checked again at click time because the listener runs after the bind. tOptUser
                // is not read on this path, so it is not checked.
                if (null == item.mMsgItem || null == item.mInteractData) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }

                NikoDynamicDetailActivity.launch(mContext, item.mInteractData.lMomId);
                NikoTrackerManager.getInstance().onEvent(EventEnum.GIVE_LIKE_CONTENT_CLICK,
                        "result", "to_dynamicdetail");
            }
        });

        holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                // This path reads tOptUser.lUserId, so the acting user is checked as well.
                if (null == item.mMsgItem || null == item.mInteractData || null == item.mInteractData.tOptUser) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }

                NikoPersonalHomepageActivity.launch(mContext, item.mInteractData.tOptUser.lUserId, "praise_me");
                NikoTrackerManager.getInstance().onEvent(EventEnum.GIVE_LIKE_CONTENT_CLICK,
                        "result", "to_homepage");
            }
        });
    }


    /**
     * Dereferences item.mMsgItem directly, so callers must pass an item whose mMsgItem is set.
     */
    @Override
    public boolean isForViewType(CommunityItemCommentData item, int position) {
        // 9: "praise me" message type
        return item.mMsgItem.getMsgType() == 9;
    }

    /**
     * The layout needs avatar_img, tv_name, tv_sex_and_age, iv_level, tv_content and v_living, the
     * ids looked up in setMessageData.
     */
    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_item_praise_me;
    }



}

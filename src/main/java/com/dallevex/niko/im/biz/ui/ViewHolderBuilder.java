/*
 * Static factories that build chat-message and conversation view holders from an inflated item
 * view. Each one constructs a ViewHolderContainer type, and the richer ones also look up child
 * views by id and store them in the holder's fields so binding code can read them directly. Some
 * factories also set backgrounds or padding at creation time, and the conversation factory runs
 * RcvHolder.checkItemView on the finished item view before returning it.
 */
package com.dallevex.niko.im.biz.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.duowan.ark.ui.widget.ViewHolder;
import com.dallevex.niko.R;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class ViewHolderBuilder {

    /**
     * The first several factories only pass the view to a constructor; no child view is looked up
     * here.
     */
    public static ViewHolderContainer.SysMsgViewHolder createSysInfoHolder(View view) {
        return new ViewHolderContainer.SysMsgViewHolder(view);
    }

    public static ViewHolderContainer.AssistantMsgViewHolder createYomeAssistHolder(View view) {
        return new ViewHolderContainer.AssistantMsgViewHolder(view);
    }

    public static ViewHolderContainer.IMShareSelfMessageHolder createIMShareSelfMessageHolder(View view) {
        return new ViewHolderContainer.IMShareSelfMessageHolder(view);
    }

    public static ViewHolderContainer.IMShareOtherMessageHolder createIMShareOtherMessageHolder(View view) {
        return new ViewHolderContainer.IMShareOtherMessageHolder(view);
    }

    public static ViewHolderContainer.IMPicSelfMessageHolder createIMPicSelfMessageHolder(View view) {
        return new ViewHolderContainer.IMPicSelfMessageHolder(view);
    }

    public static ViewHolderContainer.IMPicOtherMessageHolder createIMPicOtherMessageHolder(View view) {
        return new ViewHolderContainer.IMPicOtherMessageHolder(view);
    }

    public static ViewHolderContainer.IMPicSelfMessageHolder createIMVideoSelfMessageHolder(View view) {
        return new ViewHolderContainer.IMPicSelfMessageHolder(view);
    }

    public static ViewHolderContainer.IMVideoOtherMessageHolder createIMVideoOtherMessageHolder(View view) {
        return new ViewHolderContainer.IMVideoOtherMessageHolder(view);
    }

    /**
     * Fills the outgoing say-hi holder from the item layout. A missing id leaves its field null,
     * and a view of another type under one of the cast ids throws ClassCastException.
     */
    public static ViewHolderContainer.IMSayHiSelfMessageHolder createIMSayHiSelfMessageHolder(View view) {
        ViewHolderContainer.IMSayHiSelfMessageHolder holder = new ViewHolderContainer.IMSayHiSelfMessageHolder(view);
        holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.mAvatar = (ImageView) view.findViewById(R.id.img_avatar);
        holder.mImMsgContainer = view.findViewById(R.id.layout_content);
        holder.mViewLoading = view.findViewById(R.id.loading);

        // The profile fields come next: name, sex and level icons, distance, divider, gift and
        // follow counts, live duration and the bottom view.
        holder.mTvUserName = (TextView) view.findViewById(R.id.line_user_name);
        holder.mImSex = (ImageView) view.findViewById(R.id.im_sex);
        holder.mImLevel = (ImageView) view.findViewById(R.id.iv_level);
        holder.mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
        holder.mViewDivider = view.findViewById(R.id.line_divider);
        holder.mTvGiveCount = (TextView) view.findViewById(R.id.tv_give_count);
        holder.mTvFollowCount = (TextView) view.findViewById(R.id.tv_follow_count);
        holder.mTvLiveDuration = (TextView) view.findViewById(R.id.tv_live_time);
        holder.mViewBottom = view.findViewById(R.id.view_bottom);

        return holder;
    }

    /**
     * Same ids and the same fields as createIMSayHiSelfMessageHolder, but for the other user's
     * holder class, so both layouts need matching ids for the fields to be non-null.
     */
    public static ViewHolderContainer.IMSayHiOtherMessageHolder createIMSayHiOtherMessageHolder(View view) {
        ViewHolderContainer.IMSayHiOtherMessageHolder holder = new ViewHolderContainer.IMSayHiOtherMessageHolder(view);
        holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.mAvatar = (ImageView) view.findViewById(R.id.img_avatar);
        holder.mImMsgContainer = view.findViewById(R.id.layout_content);
        holder.mViewLoading = view.findViewById(R.id.loading);

        holder.mTvUserName = (TextView) view.findViewById(R.id.line_user_name);
        holder.mImSex = (ImageView) view.findViewById(R.id.im_sex);
        holder.mImLevel = (ImageView) view.findViewById(R.id.iv_level);
        holder.mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
        holder.mViewDivider = view.findViewById(R.id.line_divider);
        holder.mTvGiveCount = (TextView) view.findViewById(R.id.tv_give_count);
        holder.mTvFollowCount = (TextView) view.findViewById(R.id.tv_follow_count);
        holder.mTvLiveDuration = (TextView) view.findViewById(R.id.tv_live_time);
        holder.mViewBottom = view.findViewById(R.id.view_bottom);

        return holder;
    }

    /**
     * Builds the incoming rich message holder: tip and time texts, avatar, and a bubble with an
     * optional title, image and link area, followed by a report block with a jump link, three
     * actions and two dividers.
     */
    public static ViewHolderContainer.IMMessageHolder createIMMessageHolder(View view) {
        ViewHolderContainer.IMMessageHolder holder = new ViewHolderContainer.IMMessageHolder(view);
        holder.mTipTv = (TextView) view.findViewById(R.id.im_tip_text);
        holder.mTimeTv = (TextView) view.findViewById(R.id.im_time_text);
        holder.mAvatar = (ImageView) view.findViewById(R.id.avatar_img);
        holder.mImMsgContainer = view.findViewById(R.id.im_msg_container);
        // The bubble background is set here, so the im_msg_container id must exist; a null
        // container throws NullPointerException at this point.
        holder.mImMsgContainer.setBackground(ResourceUtils.getDrawableWithIntrinsic(R.drawable.bg_im_msg));
        holder.mTitleTv = (TextView) view.findViewById(R.id.im_title_text);
        // The spacers below the title and image are cast to Space, so the layout must use Space
        // for those ids.
        holder.mTitleBottomSpace = (Space) view.findViewById(R.id.space_title_bottom);
        holder.mMsgImg = (ImageView) view.findViewById(R.id.im_img);
        holder.mImgBottomSpace = (Space) view.findViewById(R.id.space_img_bottom);
        holder.mContentTv = (TextView) view.findViewById(R.id.im_content_text);
        holder.mLinkDivider = view.findViewById(R.id.im_link_divider);
        holder.mLinkTv = (TextView) view.findViewById(R.id.im_link_text);

        // Report block views; each is stored whether or not the layout shows it.
        holder.mReportView = view.findViewById(R.id.item_im_report_view);
        holder.mReportLinkTv = (TextView) view.findViewById(R.id.item_im_report_jump);
        holder.mReportAction1Tv = (TextView) view.findViewById(R.id.item_im_report_action1);
        holder.mReportAction2Tv = (TextView) view.findViewById(R.id.item_im_report_action2);
        holder.mReportAction3Tv = (TextView) view.findViewById(R.id.item_im_report_action3);
        holder.mReportDivider1 = view.findViewById(R.id.item_im_report_divider1);
        holder.mReportDivider2 = view.findViewById(R.id.item_im_report_divider2);

        return holder;
    }

    /**
     * Outgoing text holder: the right-hand bubble background and padding go on the content text
     * itself, not on the container.
     */
    public static ViewHolderContainer.IMSelfMessageHolder createIMSelfMessageHolder(View view) {
        ViewHolderContainer.IMSelfMessageHolder holder = new ViewHolderContainer.IMSelfMessageHolder(view);
        holder.mTipTv = (TextView) view.findViewById(R.id.im_tip_text);
        holder.mTimeTv = (TextView) view.findViewById(R.id.im_time_text);
        holder.mAvatar = (ImageView) view.findViewById(R.id.avatar_img);
        holder.mImMsgContainer = view.findViewById(R.id.im_msg_container);
        holder.mContentTv = (TextView) view.findViewById(R.id.im_content_text);
        holder.mContentTv.setBackground(ResourceUtils.getDrawableWithIntrinsic(R.drawable.bg_im_msg_right));
        // Padding in dp converted to pixels, in setPadding's left, top, right, bottom order: 10,
        // 10, 14 and 10, so the right side is wider.
        holder.mContentTv.setPadding(CommonUtil.dp2px(10.0F), CommonUtil.dp2px(10.0F), CommonUtil.dp2px(14.0F), CommonUtil.dp2px(10.0F));
        // The send-state indicator is cast to ImageButton, so the layout must use an ImageButton
        // or a subclass for msg_state_img.
        holder.mMsgStatusImg = (ImageButton) view.findViewById(R.id.msg_state_img);
        return holder;
    }

    public static ViewHolderContainer.IMTipMsgHolder createIMTipMsgHolder(View view) {
        ViewHolderContainer.IMTipMsgHolder holder = new ViewHolderContainer.IMTipMsgHolder(view);
        holder.mTipTv = (TextView) view.findViewById(R.id.im_tip_msg_text);
        return holder;
    }

    /**
     * Callers get the general ViewHolder type and must cast to IMTipWithLineHolder to reach
     * mTipTv, which uses the same text id as the plain tip holder.
     */
    public static ViewHolder createIMTipWithLineHolder(View upView) {
        ViewHolderContainer.IMTipWithLineHolder holder = new ViewHolderContainer.IMTipWithLineHolder(upView);
        holder.mTipTv = (TextView) upView.findViewById(R.id.im_tip_msg_text);
        return holder;
    }

    /**
     * Conversation list row: avatar with a sign badge, unread count, nickname, failed-send icon,
     * time, message summary, notify-switch icon, divider and level icon.
     */
    public static ViewHolderContainer.IMConversationHolder createIMConversionHolder(View view) {
        ViewHolderContainer.IMConversationHolder holder = new ViewHolderContainer.IMConversationHolder(view);
        holder.mAvatar = (ImageView) view.findViewById(R.id.head_img);
        holder.mAvatarSign = (ImageView) view.findViewById(R.id.head_img_sign);
        holder.mMsgDotView = (TextView) view.findViewById(R.id.im_msg_count);
        holder.mNickTv = (TextView) view.findViewById(R.id.user_name_text);
        holder.mFailIv = (ImageView) view.findViewById(R.id.iv_fail_send);
        holder.mTimeTv = (TextView) view.findViewById(R.id.time_text);
        holder.mMsgTv = (TextView) view.findViewById(R.id.msg_summary);
        holder.mNotifySwitchView = (ImageView) view.findViewById(R.id.img_notify_switch);
        holder.mDivider = view.findViewById(R.id.divider);
        holder.mUserLevel = (ImageView) view.findViewById(R.id.iv_level);

        // Six fixed image slots, img_1 through img_6, inside line_images; each slot is its own
        // field rather than part of a list.
        holder.mImageView1 = (ImageView) view.findViewById(R.id.img_1);
        holder.mImageView2 = (ImageView) view.findViewById(R.id.img_2);
        holder.mImageView3 = (ImageView) view.findViewById(R.id.img_3);
        holder.mImageView4 = (ImageView) view.findViewById(R.id.img_4);
        holder.mImageView5 = (ImageView) view.findViewById(R.id.img_5);
        holder.mImageView6 = (ImageView) view.findViewById(R.id.img_6);
        holder.mLayoutImages = view.findViewById(R.id.line_images);


        // Runs after all the lookups, on the holder's itemView, just before the holder is
        // returned.
        RcvHolder.checkItemView(holder.itemView);
        return holder;
    }
}

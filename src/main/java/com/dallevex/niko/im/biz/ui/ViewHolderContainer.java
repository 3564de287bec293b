/*
 * Holds the view-holder types for the instant-message screens: tip rows, conversation rows, text,
 * say-hi, picture, video and share message bubbles in self and other variants, plus system and
 * assistant message cards. Most holders only declare public view fields, and their constructors
 * just hand the view to the ViewHolder base, so those fields stay null until other code assigns
 * them. Only the system and assistant holders look up their own views by id. At construction they
 * also give their detail container the message background and choose the arrow side and padding
 * from the layout direction.
 */
package com.dallevex.niko.im.biz.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.duowan.ark.ui.widget.ViewHolder;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ResourceUtils;

/**
 * Serves only as a namespace; every holder is a public static nested class, so it can be created
 * without an outer instance.
 */
public class ViewHolderContainer {

    /**
     * The two tip holders declare the same single field, mTipTv; only their types differ.
     */
    public static class IMTipMsgHolder extends ViewHolder {

        public TextView mTipTv;

        public IMTipMsgHolder(View view) {
            super(view);
        }
    }

    public static class IMTipWithLineHolder extends ViewHolder {

        public TextView mTipTv;

        public IMTipWithLineHolder(View view) {
            super(view);
        }
    }

    /**
     * The largest holder here: nickname, tag, avatar and its sign, unread dot, last message, time,
     * fail icon, an image container with six image slots, a divider and a level icon.
     */
    public static class IMConversationHolder extends ViewHolder {

        public ImageView mNotifySwitchView;
        public TextView mNickTv;
        public TextView mTagTv;
        public ImageView mAvatar;
        public ImageView mAvatarSign;
        public TextView mMsgDotView;
        public TextView mMsgTv;
        public TextView mTimeTv;
        public ImageView mFailIv;
        public View mLayoutImages;
        public ImageView mImageView1;
        public ImageView mImageView2;
        public ImageView mImageView3;
        public ImageView mImageView4;
        public ImageView mImageView5;
        public ImageView mImageView6;
        public View mDivider;
        public ImageView mUserLevel;

        public IMConversationHolder(View view) {
            super(view);
        }
    }

    /**
     * Besides the message body views it declares a report section with three action texts, a link
     * text and two dividers, none of which the self holder below has.
     */
    public static class IMMessageHolder extends ViewHolder {

        public View mImMsgContainer;
        public ImageView mAvatar;
        public View mReportView;
        public TextView mReportAction1Tv;
        public TextView mReportAction2Tv;
        public TextView mReportAction3Tv;
        public TextView mReportLinkTv;
        public View mReportDivider1;
        public View mReportDivider2;
        public TextView mTitleTv;
        public ImageView mMsgImg;
        public TextView mContentTv;
        public View mLinkDivider;
        public TextView mLinkTv;
        public TextView mTimeTv;
        public TextView mTipTv;
        public Space mImgBottomSpace; //图片下方margin
        public Space mTitleBottomSpace; //标题下方margin

        public IMMessageHolder(View view) {
            super(view);
        }
    }

    /**
     * Compared with IMMessageHolder it drops the title, image, link and report views and adds
     * mMsgStatusImg, an ImageButton.
     */
    public static class IMSelfMessageHolder extends ViewHolder {

        public View mImMsgContainer;
        public ImageView mAvatar;
        public TextView mContentTv;
        public TextView mTimeTv;
        public TextView mTipTv;
        public ImageButton mMsgStatusImg;

        public IMSelfMessageHolder(View view) {
            super(view);

        }
    }

    /**
     * IMSayHiOtherMessageHolder and IMSayHiSelfMessageHolder declare the same thirteen fields with
     * the same names and types.
     */
    public static class IMSayHiOtherMessageHolder extends ViewHolder {
        public View mImMsgContainer;
        public ImageView mAvatar;
        public TextView mTvUserName;
        public ImageView mImSex;
        public ImageView mImLevel;
        public TextView mTvTime;
        public TextView mTvDistance;
        public View mViewLoading;
        public View mViewBottom;
        public TextView mTvLiveDuration;

        public TextView mTvFollowCount;
        public View mViewDivider;
        public TextView mTvGiveCount;

        public IMSayHiOtherMessageHolder(View view) {
            super(view);
        }
    }

    public static class IMSayHiSelfMessageHolder extends ViewHolder {
        public View mImMsgContainer;
        public ImageView mAvatar;
        public TextView mTvUserName;
        public ImageView mImSex;
        public ImageView mImLevel;
        public TextView mTvTime;
        public TextView mTvDistance;
        public View mViewLoading;
        public View mViewBottom;
        public TextView mTvLiveDuration;

        public TextView mTvFollowCount;
        public View mViewDivider;
        public TextView mTvGiveCount;

        public IMSayHiSelfMessageHolder(View view) {
            super(view);
        }
    }

    /**
     * The picture, video and share holders all declare the same share-card fields: container,
     * avatar, share title, share content, share head icon, share entry view, time and tip.
     */
    public static class IMPicSelfMessageHolder extends ViewHolder {
        public View mImMsgContainer;
        public ImageView mAvatar;
        public TextView mShareTitleTv;
        public TextView mShareContentTv;
        public ImageView mShareHeadIcon;
        public View mShareEntryView;
        public TextView mTimeTv;
        public TextView mTipTv;
        public ImageButton mMsgStatusImg;

        public IMPicSelfMessageHolder(View view) {
            super(view);

        }
    }

    public static class IMPicOtherMessageHolder extends ViewHolder {
        public View mImMsgContainer;
        public ImageView mAvatar;
        public TextView mShareTitleTv;
        public TextView mShareContentTv;
        public ImageView mShareHeadIcon;
        public View mShareEntryView;
        public TextView mTimeTv;
        public TextView mTipTv;
        public ImageButton mMsgStatusImg;

        public IMPicOtherMessageHolder(View view) {
            super(view);
        }
    }

    public static class IMVideoSelfMessageHolder extends ViewHolder {

        public View mImMsgContainer;
        public ImageView mAvatar;
        public TextView mShareTitleTv;
        public TextView mShareContentTv;
        public ImageView mShareHeadIcon;
        public View mShareEntryView;
        public TextView mTimeTv;
        public TextView mTipTv;
        public ImageButton mMsgStatusImg;

        public IMVideoSelfMessageHolder(View view) {
            super(view);
        }
    }

    public static class IMVideoOtherMessageHolder extends ViewHolder {

        public View mImMsgContainer;
        public ImageView mAvatar;
        public TextView mShareTitleTv;
        public TextView mShareContentTv;
        public ImageView mShareHeadIcon;
        public View mShareEntryView;
        public TextView mTimeTv;
        public TextView mTipTv;
        public ImageButton mMsgStatusImg;

        public IMVideoOtherMessageHolder(View view) {
            super(view);
        }
    }

    public static class IMShareSelfMessageHolder extends ViewHolder {

        public View mImMsgContainer;
        public ImageView mAvatar;
        public TextView mShareTitleTv;
        public TextView mShareContentTv;
        public ImageView mShareHeadIcon;
        public View mShareEntryView;
        public TextView mTimeTv;
        public TextView mTipTv;
        public ImageButton mMsgStatusImg;

        public IMShareSelfMessageHolder(View view) {
            super(view);
        }
    }

    /**
     * Unlike the other five share-style holders, this one has no mMsgStatusImg field.
     */
    public static class IMShareOtherMessageHolder extends ViewHolder {

        public View mImMsgContainer;
        public ImageView mAvatar;
        public TextView mShareTitleTv;
        public TextView mShareContentTv;
        public ImageView mShareHeadIcon;
        public View mShareEntryView;
        public TextView mTimeTv;
        public TextView mTipTv;

        public IMShareOtherMessageHolder(View view) {
            super(view);
        }
    }


    /**
     * Unlike the holders above, its fields are package-private and filled in the constructor by
     * findViewById. The see-detail text and the detail container are dereferenced right away, so a
     * layout missing either id fails here with a NullPointerException.
     */
    public static class SysMsgViewHolder extends ViewHolder {

        TextView tv_sysMsg_time;
        TextView tv_sys_detail_title;
        TextView tv_sys_detail_body;
        TextView tv_sysMsg_see_detail;

        View view_line;
        View view_bottom;
        View llt_message_sys_detail;

        public SysMsgViewHolder(View view) {
            super(view);
            tv_sysMsg_time = view.findViewById(R.id.tv_sysMsg_time);
            tv_sys_detail_title = view.findViewById(R.id.tv_sys_detail_title);
            tv_sys_detail_body = view.findViewById(R.id.tv_sys_detail_body);
            tv_sysMsg_see_detail = view.findViewById(R.id.tv_sysMsg_see_detail);
            view_line = view.findViewById(R.id.view_line);
            view_bottom = view.findViewById(R.id.view_bottom);
            llt_message_sys_detail = view.findViewById(R.id.llt_message_sys_detail);
            llt_message_sys_detail.setBackground(ResourceUtils.getDrawableWithIntrinsic(R.drawable.bg_im_msg));
            // setCompoundDrawables draws the drawable with whatever bounds it already has; it does
            // not size it.
            Drawable drawableRed=ResourceUtils.getDrawableWithIntrinsic(R.drawable.ic_arrow_red);
            // The arrow always sits on the trailing side and the wider 13dp padding on the leading
            // side. In RTL the arrow is the left drawable, with 10dp left and 13dp right padding;
            // in LTR it is the right drawable, with 13dp left and 10dp right. Top is 10dp and
            // bottom 0 either way, decided once at construction.
            if(LanguageUtil.isRTL()){
                tv_sysMsg_see_detail.setCompoundDrawables(drawableRed,null,null,null);
                llt_message_sys_detail.setPadding(CommonUtil.dp2px(10f),CommonUtil.dp2px(10f),CommonUtil.dp2px(13f),CommonUtil.dp2px(0f));
            }else{
                tv_sysMsg_see_detail.setCompoundDrawables(null,null,drawableRed,null);
                llt_message_sys_detail.setPadding(CommonUtil.dp2px(13f),CommonUtil.dp2px(10f),CommonUtil.dp2px(10f),CommonUtil.dp2px(0f));
            }
        }
    }

    /**
     * Mirrors SysMsgViewHolder with assistant ids and one extra image view; the background, arrow
     * and direction-dependent padding are applied the same way.
     */
    public static class AssistantMsgViewHolder extends ViewHolder {

        TextView tv_assistant_time;
        TextView tv_assistant_detail_title;
        TextView tv_assistant_detail_body;
        TextView tv_assistant_see_detail;
        ImageView imv_assistant_detail;

        View view_line;
        View view_bottom;
        View llt_message_assistant_detail;

        public AssistantMsgViewHolder(View view) {
            super(view);
            tv_assistant_time = view.findViewById(R.id.tv_assistant_time);
            tv_assistant_detail_title = view.findViewById(R.id.tv_assistant_detail_title);
            tv_assistant_detail_body = view.findViewById(R.id.tv_assistant_detail_body);
            tv_assistant_see_detail = view.findViewById(R.id.tv_assistant_see_detail);
            // The image view, line and bottom views are only looked up, not dereferenced, so a
            // layout without them leaves those fields null without failing here.
            imv_assistant_detail = view.findViewById(R.id.imv_assistant_detail);

            view_line = view.findViewById(R.id.view_line);
            view_bottom = view.findViewById(R.id.view_bottom);
            // The layout must contain llt_message_assistant_detail, or the next line throws.
            llt_message_assistant_detail = view.findViewById(R.id.llt_message_assistant_detail);
            llt_message_assistant_detail.setBackground(ResourceUtils.getDrawableWithIntrinsic(R.drawable.bg_im_msg));
            Drawable drawableRed=ResourceUtils.getDrawableWithIntrinsic(R.drawable.ic_arrow_red);
            // Same rule as the system holder: arrow on the trailing edge, 13dp padding on the
            // leading edge, 10dp on the trailing edge and top, none at the bottom.
            if(LanguageUtil.isRTL()){
                tv_assistant_see_detail.setCompoundDrawables(drawableRed,null,null,null);
                llt_message_assistant_detail.setPadding(CommonUtil.dp2px(10f),CommonUtil.dp2px(10f),CommonUtil.dp2px(13f),CommonUtil.dp2px(0f));
            }else{
                tv_assistant_see_detail.setCompoundDrawables(null,null,drawableRed,null);
                llt_message_assistant_detail.setPadding(CommonUtil.dp2px(13f),CommonUtil.dp2px(10f),CommonUtil.dp2px(10f),CommonUtil.dp2px(0f));
            }
        }
    }
}

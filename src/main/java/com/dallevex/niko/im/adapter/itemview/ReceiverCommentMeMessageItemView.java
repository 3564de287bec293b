/*
 * Binds a "comment" notification row in a community message list. Given a
 * CommunityItemCommentData, it fills the avatar, nickname, sex/age, level, time and live-status
 * views through helpers inherited from ReceiverBaseCommunityCommentItemView, then shows an
 * optional picture and a prefix-plus-content text. Comparing lMomId with lParentId decides both
 * the prefix string and where a row click leads: NikoDynamicDetailActivity or
 * NikoCommentDetailActivity. An avatar click opens the acting user's homepage, and each click also
 * sends a tracker event. The Glide transformations created in the constructor are reused for every
 * picture load this instance makes.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.activity.NikoCommentDetailActivity;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.im.entity.CommunityItemCommentData;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ReceiverCommentMeMessageItemView extends ReceiverBaseCommunityCommentItemView {
    /**
     * Built once per instance and reused, together with the rounded-corner transformation below,
     * for every call to loadDynamicImage.
     */
    private CenterCrop mCenterCrop;
    private RoundedCornersTransformation mLiveRoomItemRoundCornerTrans;

    public ReceiverCommentMeMessageItemView(Context context) {
        super(context);
        mCenterCrop = new CenterCrop(context);
        // The corner radius is the dp4 dimension in pixels, with a margin of 0. The same dimension
        // sizes the placeholder drawable, so the placeholder and the loaded image have matching
        // corners.
        mLiveRoomItemRoundCornerTrans = new RoundedCornersTransformation(context, context.getResources().getDimensionPixelSize(R.dimen.dp4), 0);
    }

    @Override
    public void setMessageData(RcvHolder holder, final CommunityItemCommentData item, final int position) {

        // Any missing link in the chain from item to tOptUser would make the setters below throw,
        // so the whole row is hidden and the position is logged instead.
        if (null == item || null == item.mMsgItem || null == item.mInteractData || null == item.mInteractData.tOptUser) {
            LogUtils.e("position:" + position + "  state: null");
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        // Needed because the same holder may have been left GONE by an earlier bind that failed
        // the guard above.
        holder.itemView.setVisibility(View.VISIBLE);

        displayIMSessionIcon(item.mInteractData.tOptUser.sAvatarUrl,
                (ImageView) holder.findView(R.id.avatar_img));
        setNickNameUI((TextView) holder.findView(R.id.tv_name), item.mInteractData.tOptUser);
        setSexAndAgeUI((TextView) holder.findView(R.id.tv_sex_and_age), item.mInteractData.tOptUser);
        setLevelUI((TextView) holder.findView(R.id.iv_level), item.mInteractData.tOptUser);
        // An empty extra text is passed, so only the time appears here; the action wording goes
        // into the comment text instead.
        setTimeContentUI((TextView) holder.findView(R.id.tv_content), item.mMsgItem.getTime(), "");
        setLiveStatusUI(holder.findView(R.id.v_living), item.mLiveStatus);

        setCommentImage((ImageView) holder.findView(R.id.iv_comment_img), item.mInteractData.sPic);
        // Equal moment and parent ids choose niko_comment_dynamic_text, and different ids choose
        // niko_answer_comment_text. For example, lMomId 5 with lParentId 5 takes the first string,
        // while lMomId 5 with lParentId 7 takes the second.
        String tips = item.mInteractData.lMomId == item.mInteractData.lParentId ?
                ResourceUtils.getString(R.string.niko_comment_dynamic_text) :
                ResourceUtils.getString(R.string.niko_answer_comment_text);
        setCommentText((TextView) holder.findView(R.id.tv_comment_text),
                tips, item.mInteractData.sObjContent);

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                // Checked again at click time because the listener runs after the bind and reads
                // the fields of the same item object. tOptUser is not read on this path, so it is
                // not checked.
                if (null == item.mMsgItem || null == item.mInteractData) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }

                // Follows the same rule as the prefix text. Ids 5 and 5 open the moment detail for
                // 5, while ids 5 and 7 open the comment detail for moment 5 and parent 7; the
                // tracker "result" names the screen chosen.
                if (item.mInteractData.lMomId == item.mInteractData.lParentId) {
                    NikoDynamicDetailActivity.launch(mContext, item.mInteractData.lMomId);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.WHO_COMMENT_CONTENT_CLICK, "result", "to_dynamicdetail");
                } else {
                    NikoCommentDetailActivity.launch(mContext, item.mInteractData.lMomId, item.mInteractData.lParentId);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.WHO_COMMENT_CONTENT_CLICK, "result", "to_commentdetail");
                }
            }
        });

        holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                if (null == item.mMsgItem || null == item.mInteractData || null == item.mInteractData.tOptUser) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }

                // "comment_me" is passed as the source of the homepage visit.
                NikoPersonalHomepageActivity.launch(mContext, item.mInteractData.tOptUser.lUserId, "comment_me");
                NikoTrackerManager.getInstance().onEvent(EventEnum.WHO_COMMENT_CONTENT_CLICK, "result", "to_homepage");
            }
        });
    }

    /**
     * Builds "result content" and colors only the result prefix; a null result becomes empty,
     * which gives a span from 0 to 0. With a 7-character result, the span covers indices 0 to 6,
     * so the space and the content keep the view's default color. SPAN_INCLUSIVE_EXCLUSIVE means
     * text inserted at the start would take the color, but text inserted at the end would not.
     */
    private void setCommentText(TextView textView, String result, String content) {
        if (result == null) {
            result = "";
        }
        SpannableString spannableString = new SpannableString(result + " " + content);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#969696"));
        spannableString.setSpan(span, 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    /**
     * Hides the picture for a null or empty URL. Otherwise it sets the picture visible again
     * before loading, so a rebound row never keeps the previous item's visibility.
     */
    private void setCommentImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            loadDynamicImage(mContext, url, imageView);
        }
    }

    /**
     * Reads item.mMsgItem without a null check, so callers must pass an item whose mMsgItem is
     * set.
     */
    @Override
    public boolean isForViewType(CommunityItemCommentData item, int position) {
        // 10: "comment me" message type
        return item.mMsgItem.getMsgType() == 10;
    }

    /**
     * One rounded drawable serves as both the placeholder and the error image.
     * DiskCacheStrategy.RESULT stores the transformed bitmap on disk, and the memory cache stays
     * enabled. CenterCrop runs before the corner rounding, so the corners are cut from the already
     * cropped image.
     */
    private void loadDynamicImage(Context context, String avatarUrl, ImageView imageView) {
        Drawable b = ResourceUtils.getRoundDrawable(0xffefefef, context.getResources().getDimensionPixelSize(R.dimen.dp4));
        Glide.with(context)
                .load(avatarUrl)
                .placeholder(b)
                .error(b)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(false)
                .bitmapTransform(mCenterCrop, mLiveRoomItemRoundCornerTrans)
                .into(imageView);
    }

    /**
     * The inflated layout must contain every id looked up in setMessageData: avatar_img, tv_name,
     * tv_sex_and_age, iv_level, tv_content, v_living, iv_comment_img and tv_comment_text.
     */
    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_item_comment_me;
    }
}

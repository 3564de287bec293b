/*
 * Binds one received-comment notice in a community message list. setMessageData hides the row when
 * the notice, its interaction data or the acting user is missing; otherwise it fills the avatar,
 * name, sex and age, level, time and live badge through base-class helpers. It then shows the
 * optional comment picture and a two-part comment line. Whether lMomId equals lParentId picks both
 * the label text and where a row tap goes: the dynamic detail page or the comment detail page.
 * isForViewType claims message type 10, and the two picture transformations are created once and
 * shared by every row this binder loads.
 */
package com.dallevex.niko.im.adapter.binder;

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

import androidx.annotation.NonNull;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.activity.NikoCommentDetailActivity;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.im.entity.CommunityItemCommentData;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 这是一个收到被评论消息的 ItemViewBinder
 */

public class ReceiverCommentMeMessageItemBinder extends ReceiverBaseCommunityCommentItemBinder {

    /**
     * Created on first use in loadDynamicImage and then reused for every image this binder loads.
     */
    private RoundedCornersTransformation mLiveRoomItemRoundCornerTrans;
    /**
     * Made lazily in loadDynamicImage together with the rounded-corner transformation, and reused
     * for every picture.
     */
    private CenterCrop mCenterCrop;

    @Override
    public void setMessageData(@NonNull final ViewHolder holder, final CommunityItemCommentData item, final int position) {
        // The check covers every field the rendering below dereferences. A row that fails it is
        // hidden with GONE rather than drawn blank, and the next valid bind into the same recycled
        // view sets it back to VISIBLE.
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
        // The message argument is empty because the comment body goes into tv_comment_text
        // instead.
        setTimeContentUI((TextView) holder.findView(R.id.tv_content), item.mMsgItem.getTime(), "");

        setLiveStatusUI(holder.findView(R.id.v_living), item.mLiveStatus);

        setCommentImage((ImageView) holder.findView(R.id.iv_comment_img), item.mInteractData.sPic);
        // Equal ids choose the label for a comment on the dynamic itself, and different ids choose
        // the reply label. For example, lMomId 100 with lParentId 100 gives
        // niko_comment_dynamic_text, while 100 with 57 gives niko_answer_comment_text.
        String commentTypeText = item.mInteractData.lMomId == item.mInteractData.lParentId ?
                ResourceUtils.getString(R.string.niko_comment_dynamic_text) :
                ResourceUtils.getString(R.string.niko_answer_comment_text);
        setCommentText((TextView) holder.findView(R.id.tv_comment_text), commentTypeText, item.mInteractData.sObjContent);

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Fields are read again at tap time, so they are checked again; this path does not
                // use tOptUser and leaves it unchecked.
                if (item.mMsgItem == null || item.mInteractData == null) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }
                // Uses the same test as the label above, so the label and the destination always
                // agree; the comment detail page receives both ids.
                if (item.mInteractData.lMomId == item.mInteractData.lParentId) {
                    NikoDynamicDetailActivity.launch(view.getContext(), item.mInteractData.lMomId);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.WHO_COMMENT_CONTENT_CLICK, "result", "to_dynamicdetail");
                } else {
                    NikoCommentDetailActivity.launch(view.getContext(), item.mInteractData.lMomId, item.mInteractData.lParentId);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.WHO_COMMENT_CONTENT_CLICK, "result", "to_commentdetail");
                }
            }
        });

        holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Unlike the row tap, this path needs tOptUser for the user id passed to the
                // homepage.
                if (item.mMsgItem == null || item.mInteractData == null || item.mInteractData.tOptUser == null) {
                    LogUtils.e("position:" + position + "  state: null");
                    return;
                }
                NikoPersonalHomepageActivity.launch(view.getContext(), item.mInteractData.tOptUser.lUserId, "comment_me");
                NikoTrackerManager.getInstance().onEvent(EventEnum.WHO_COMMENT_CONTENT_CLICK, "result", "to_homepage");
            }
        });

    }

    /**
     * Builds "key text" with only the key part tinted. For example, key "Reply:" and text "hi"
     * give "Reply: hi" with the span over [0, 6). A null key becomes empty, so the span has zero
     * length and the line starts with a space.
     */
    private void setCommentText(TextView textView, String key, String text) {
        if (key == null) {
            key = "";
        }
        SpannableString spannableString = new SpannableString(key + " " + text);
        // SPAN_INCLUSIVE_EXCLUSIVE ends the color after the key's last character, so the space and
        // the text keep the view's default color.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 0, key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private void setCommentImage(ImageView view, String imageUrl) {
        // A null or empty URL hides the image view. Otherwise the view is made visible again,
        // because a recycled view may have been hidden for an earlier row.
        if (TextUtils.isEmpty(imageUrl)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        loadDynamicImage(view.getContext(), imageUrl, view);

    }

    public boolean isForViewType(CommunityItemCommentData item, int position) {
        return item.mMsgItem.getMsgType() == 10;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_item_comment_me;
    }

    /**
     * Loads the picture through Glide, center-cropped and then rounded by 4 dp. A fixed-color
     * rounded drawable with the same 4 dp radius serves as both the placeholder and the error
     * image.
     */
    private void loadDynamicImage(Context context, String imageUrl, ImageView imageView) {
        if (null == mCenterCrop) {
            mCenterCrop = new CenterCrop(context);
        }
        if (null == mLiveRoomItemRoundCornerTrans)
            mLiveRoomItemRoundCornerTrans = new RoundedCornersTransformation(context, CommonUtil.dp2px(4f), 0);

        Drawable defaultDrawable = ResourceUtils.getRoundDrawable(0xFFEFEFEF,
                context.getResources().getDimensionPixelSize(R.dimen.dp4));

        // DiskCacheStrategy.RESULT caches the transformed image on disk, so a later load of the
        // same URL at the same size skips the crop and rounding.
        Glide.with(context).load(imageUrl)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(false)
                .bitmapTransform(mCenterCrop, mLiveRoomItemRoundCornerTrans).into(imageView);


    }
}

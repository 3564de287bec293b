/*
 * Provides base helpers that received community-interaction rows use to fill a reused row: live
 * badge, time with title, follow button, level, nickname badge, sex and age pill, avatar, and a
 * jump into a living room. Each helper sets both of its branches, so a recycled view does not keep
 * the previous user's state. setFollowStateUI is the exception: it leaves the view untouched when
 * it returns early. Subclasses implement setMessageData, which the comment and message variants
 * call from setData only after their null checks pass.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.LiveMinorBatchUserStatus;
import com.duowan.Show.UserInfo;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im.rvcadpter.view.RcvBaseItemView;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

public abstract class ReceiverBaseCommunityItemView<T> extends RcvBaseItemView<T> {

    protected Context mContext;

    ReceiverBaseCommunityItemView(Context context) {
        this.mContext = context;
    }

    /**
     * The badge is shown only for a positive iStatus; null data, zero or a negative status hides
     * it.
     */
    void setLiveStatusUI(View liveTag, LiveMinorBatchUserStatus liveData) {
        if (liveData == null) {
            liveTag.setVisibility(View.GONE);
        } else if (liveData.iStatus > 0) {
            liveTag.setVisibility(View.VISIBLE);
        } else {
            liveTag.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty title goes on a second line under the formatted time.
     */
    void setTimeContentUI(TextView timeContent, long time, String title) {
        if (TextUtils.isEmpty(title)) {
            timeContent.setText(TimeUtils.getTimeText(time));
        } else {
            timeContent.setText(TimeUtils.getTimeText(time) + "\n" + title);
        }
    }

    /**
     * If the other user does not subscribe to the current user, this returns early and leaves the
     * icon, tags and click listener from the view's previous binding.
     */
    void setFollowStateUI(ImageView followStateView, int relationType, UserInfo userInfo, int position, DebouncingOnClickListener debouncingOnClickListener) {
        if (!IRelation.RelationType.isSubscribeFrom(relationType)) {
            ArkUtils.crashIfDebug(" 没有被对方订阅");
            LogUtils.e("没有被对方订阅");
            return;
        }

        if (IRelation.RelationType.isSubscribeTo(relationType)) {
            // The mutual icon is used when the current user also subscribes back; otherwise the
            // follow icon is used.
            followStateView.setImageResource(R.drawable.ic_follow_eachother);
        } else {
            followStateView.setImageResource(R.drawable.ic_near_person_follow);
        }

        // The tags carry the click context for the shared listener: the user under the default
        // key, the row position under item_tag, and under item_tag_2 whether the current user does
        // not yet follow back.
        followStateView.setTag(userInfo);
        followStateView.setTag(R.id.item_tag, position);
        followStateView.setTag(R.id.item_tag_2, !IRelation.RelationType.isSubscribeTo(relationType));
        followStateView.setOnClickListener(debouncingOnClickListener);
    }

    void setLevelUI(TextView levelView, UserInfo mInfoData) {
        // A level of 0 or below hides the level view, so reused rows do not show a stale rank.
        if (mInfoData.iLevel > 0) {
            levelView.setVisibility(View.VISIBLE);
            NikoUserLevelModel.getInstance().setRankIcon(levelView, CommonUtil.dp2px(14.0f), 10.0f, mInfoData.iLevel);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    void setNickNameUI(TextView nickView, UserInfo mInfoData) {
        // Only iImmortal equal to 1 adds the end badge; any other value clears all compound
        // drawables, so a reused row drops an old badge.
        if (mInfoData.iImmortal == 1) {
            nickView.setCompoundDrawables(null, null, ResourceUtils.getDrawableWithIntrinsic(R.drawable.ic_real), null);
        } else {
            nickView.setCompoundDrawables(null, null, null, null);
        }
        nickView.setText(mInfoData.sNickName);
    }

    void setSexAndAgeUI(TextView ageView, UserInfo userInfo) {
        // An age of 0 is shown as empty text rather than "0".
        String ageString = (userInfo.iAge == 0) ? "" : String.valueOf(userInfo.iAge);
        ageView.setText(ageString);
        int drawable = R.drawable.ic_near_person_sex_secrecy;
        int background = R.drawable.niko_bg_near_person_sex_secrecy;
        // 1: sex kept secret; iSex 2: female, otherwise male
        if (userInfo.iSexSecrecy != 1) {
            // Any iSex other than 2, including 0, gets the male icon and background.
            if (userInfo.iSex == 1 || userInfo.iSex != 2) {
                drawable = R.drawable.ic_near_person_male;
                background = R.drawable.niko_bg_near_person_male;
            } else {
                drawable = R.drawable.ic_near_person_female;
                background = R.drawable.niko_bg_near_person_female;
            }
        }

        // setCompoundDrawablesRelative draws with the drawable's bounds, so they are set to its
        // intrinsic size first. If the drawable is null the old icon stays, but the background
        // still changes.
        Drawable mSexDrawable = ContextCompat.getDrawable(ageView.getContext(), drawable);
        if (null != mSexDrawable) {
            mSexDrawable.setBounds(0, 0, mSexDrawable.getIntrinsicWidth(), mSexDrawable.getIntrinsicHeight());
            ageView.setCompoundDrawablesRelative(mSexDrawable, null, null, null);
        }
        ageView.setBackgroundResource(background);
    }

    void displayIMSessionIcon(String userUrl, ImageView avatarImg) {
        KLog.debug("MessageCenter", "url=%s", userUrl);
        // An empty URL shows the placeholder directly instead of starting a load.
        if (TextUtils.isEmpty(userUrl)) {
            avatarImg.setImageResource(R.drawable.place_holder_avatar_circle);
        } else {
            ImageLoadManager.getInstance().with(avatarImg.getContext()).url(userUrl, RequestConfig.UrlSize.SMALL).asCircle()
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .into(avatarImg);
        }
    }


    /**
     * Packs roomId and anchorId as extras, and leaves the launch itself to OpenLivingRoomUtil.
     */
    void jumpLivingRoom(Context context, long roomId, long anchorId) {
        Intent intent = new Intent(context, NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        bundle.putLong("anchorId", anchorId);
        intent.putExtras(bundle);

        OpenLivingRoomUtil.gotoLivingRoom(context, intent);
    }


    /**
     * Fills the row from an item whose interaction data and operating user are both present; the
     * subclasses' setData calls it only after those checks.
     */
    public abstract void setMessageData(RcvHolder holder, T data, int position);

}

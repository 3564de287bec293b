/*
 * Abstract base for user and community cards, with helpers that subclasses call from
 * setMessageData to turn UserInfo fields and live status into view state, plus a helper that opens
 * a living room. The helpers keep no state in the binder; each reads its arguments and writes only
 * to the views passed in.
 */
package com.dallevex.niko.im.adapter.binder;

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
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

/**
 *
 *
 * 附近的人card
 */

public abstract class ReceiverBaseCommunityItemBinder<T> extends BaseItemViewBinder<T> {

    /**
     * 直播状态
     */
    void setLiveStatusUI(View liveFlag, LiveMinorBatchUserStatus status) {
        // A null status hides the live badge; otherwise the badge shows only when iStatus is
        // positive.
        if (null == status) {
            liveFlag.setVisibility(View.GONE);
            return;
        }
        liveFlag.setVisibility(status.iStatus > 0 ? View.VISIBLE : View.GONE);
    }

    void setTimeContentUI(TextView content, long time, String des) {
        // With a description, the time and the description go on two lines.
        if (TextUtils.isEmpty(des)) {
            content.setText(TimeUtils.getTimeText(time));
        } else {
            content.setText(TimeUtils.getTimeText(time) + "\n" + des);
        }
    }

    /**
     * 加载关注状态指示图标
     */
    void setFollowStateUI(ImageView imageView, int relationType, UserInfo userInfo, int position, DebouncingOnClickListener
            listener) {
        // The icon is set up only when the other user subscribes to this one. Otherwise debug
        // builds crash, release builds log an error, and the view keeps whatever icon and listener
        // it had.
        if (!IRelation.RelationType.isSubscribeFrom(relationType)) {
            ArkUtils.crashIfDebug(" 没有被对方订阅");
            LogUtils.e("没有被对方订阅");
            return;
        }

        // A mutual subscription shows the follow-each-other icon; a one-way subscription shows the
        // follow icon.
        if (IRelation.RelationType.isSubscribeTo(relationType)) {
            imageView.setImageResource(R.drawable.ic_follow_eachother);
        } else {
            imageView.setImageResource(R.drawable.ic_near_person_follow);
        }
        // The tags carry the user, the row position and whether this user is not yet subscribed
        // to, so the shared click listener can read them from the tapped view.
        imageView.setTag(userInfo);
        imageView.setTag(R.id.item_tag, position);
        imageView.setTag(R.id.item_tag_2, !IRelation.RelationType.isSubscribeTo(relationType));
        imageView.setOnClickListener(listener);
    }

    /**
     * 加载等级头像
     */
    void setLevelUI(TextView level, UserInfo userInfo) {
        if (userInfo.iLevel > 0) {
            level.setVisibility(View.VISIBLE);
            NikoUserLevelModel.getInstance().setRankIcon(level, CommonUtil.dp2px(14), 10f, userInfo.iLevel);
        } else {
            level.setVisibility(View.GONE);
        }
    }

    void setNickNameUI(TextView nickName, UserInfo userInfo) {
        // When iImmortal is 1, the ic_real drawable is shown to the right of the name; any other
        // value removes it, which also clears one left from a recycled row.
        if (userInfo.iImmortal == 1) {
            nickName.setCompoundDrawables(null, null, ResourceUtils.getDrawableWithIntrinsic(R.drawable.ic_real), null);
        } else {
            nickName.setCompoundDrawables(null, null, null, null);
        }
        nickName.setText(userInfo.sNickName);
    }

    void setSexAndAgeUI(TextView sexAndAgeText, com.duowan.Show.UserInfo userInfo) {
        // An age of 0 shows as empty text.
        sexAndAgeText.setText(userInfo.iAge == 0 ? "" : String.valueOf(userInfo.iAge));
        // 性别相关
        int sexIconId = R.drawable.ic_near_person_sex_secrecy;
        int sexBackerId = R.drawable.niko_bg_near_person_sex_secrecy;
        if (userInfo.iSexSecrecy == 1) {
            //隐藏性别
            sexIconId = R.drawable.ic_near_person_sex_secrecy;
            sexBackerId = R.drawable.niko_bg_near_person_sex_secrecy;
        } else {
            // If sex is hidden, the secrecy icon and background are kept; otherwise iSex 2 picks
            // female, and 1 or any other value picks male.
            switch (userInfo.iSex) {
                case 1:
                default:
                    sexIconId = R.drawable.ic_near_person_male;
                    sexBackerId = R.drawable.niko_bg_near_person_male;
                    break;
                case 2:
                    sexIconId = R.drawable.ic_near_person_female;
                    sexBackerId = R.drawable.niko_bg_near_person_female;
                    break;
            }
        }
        Drawable drawable = ContextCompat.getDrawable(sexAndAgeText.getContext(), sexIconId);
        if (drawable != null) {
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set
            // to its intrinsic size first; the icon sits at the start of the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            sexAndAgeText.setCompoundDrawablesRelative(drawable, null, null, null);
        }
        sexAndAgeText.setBackgroundResource(sexBackerId);
    }

    void displayIMSessionIcon(String avatar, ImageView icon) {
        KLog.debug("MessageCenter", "url=%s", avatar);
        // An empty avatar URL shows the round placeholder directly, without starting a load.
        if (TextUtils.isEmpty(avatar)) {
            icon.setImageResource(R.drawable.place_holder_avatar_circle);
        } else {
            ImageLoadManager.getInstance().with(icon.getContext())
                    .url(avatar, RequestConfig.UrlSize.SMALL)
                    .asCircle()
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .into(icon);
        }
    }

    void jumpLivingRoom(Context activity, long roomId, long anchorId) {
        // The room and anchor ids travel as long extras named roomId and anchorId; opening the
        // room is left to OpenLivingRoomUtil.gotoLivingRoom.
        Intent intent = new Intent(activity, NikoLivingRoomActivity.class);
        Bundle data = new Bundle();
        data.putLong("roomId", roomId);
        data.putLong("anchorId", anchorId);

        intent.putExtras(data);
        OpenLivingRoomUtil.gotoLivingRoom(activity,intent);
    }

    /**
     * Each subclass implements this to fill a row for one item.
     */
    public abstract void setMessageData(ViewHolder holder, T data, int position);
}

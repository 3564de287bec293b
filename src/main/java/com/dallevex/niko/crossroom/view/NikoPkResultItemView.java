/*
 * Compound view for one participant entry in the PK result dialog, showing avatar, optional avatar
 * widget, nickname, coin count and MVP badge. Callers pick a layout mode first with
 * updateAnchorState or updateAudienceState. That call sets sizes, text styles and the red or blue
 * coin icon, and records the mode that setNickName later reads. The content setters then fill in
 * data and ignore empty values, so the previous contents stay.
 */
package com.dallevex.niko.crossroom.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.crossroom.widget.NikoPkResultDialog;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.http.udb.bean.PrivilegeResBean;

import java.util.List;

public class NikoPkResultItemView extends ConstraintLayout {

    /**
     * False by default, so nicknames are truncated unless updateAnchorState was called before
     * setNickName.
     */
    private boolean isAnchor;
    private NikoAvatarView mAvatarImageView;
    private TextView mNickNameTextView;
    private TextView mCoinTextView;
    private ImageView mMvpImageView;
    /**
     * Backing ring behind the avatar; it is hidden whenever an avatar widget is shown and
     * otherwise shows the win, lose or draw mask.
     */
    private View mVBgAvatar;

    public NikoPkResultItemView(Context context) {
        this(context, null, 0);
    }

    public NikoPkResultItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoPkResultItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors funnel here, inflating the item layout directly into this
        // ConstraintLayout before the children are looked up.
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.niko_cross_room_dialog_pk_result_item, this);
        mVBgAvatar = findViewById(R.id.v_bg_avatar);
        mAvatarImageView = (NikoAvatarView) findViewById(R.id.niko_cross_room_pk_result_avatar);
        mNickNameTextView = (TextView) findViewById(R.id.niko_cross_room_pk_result_nick_name);
        mCoinTextView = (TextView) findViewById(R.id.niko_cross_room_pk_result_nick_coin);
        mMvpImageView = (ImageView) findViewById(R.id.niko_cross_room_pk_result_mvp);
    }

    /**
     * Anchor mode. The winner side gets the red coin icon and the other side blue. The first
     * avatar-widget privilege with a non-empty resource list supplies the widget URL. Without one,
     * the widget is cleared and the result mask for the given state is shown.
     */
    public void updateAnchorState(NikoPkResultDialog.State state, boolean isWinnerSide, List<UserActivityPrivilege> userActivityPrivilegeList) {
        isAnchor = true;
        int result = isWinnerSide ? R.drawable.ic_pk_value_red : R.drawable.ic_pk_value_blue;
        if (getResources() != null) {
            Drawable drawable = getResources().getDrawable(result);
            // setCompoundDrawablesRelative draws with the drawable's existing bounds, so they are
            // set to its intrinsic minimum size first or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mCoinTextView.setCompoundDrawablesRelative(drawable, null, null, null);
        }

        String sPicUrl = null;
        if (!FP.empty(userActivityPrivilegeList)) {
            for (UserActivityPrivilege userActivityPrivilege : userActivityPrivilegeList) {
                // An entry of the right type whose resource list is empty does not stop the loop,
                // so a later entry can still supply the URL.
                if (userActivityPrivilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                    List<PrivilegeResBean> privilegeResBeanList = UserActivityPrivilegeUtil.getPrivilegeResList(userActivityPrivilege.sPicUrl);
                    if (!FP.empty(privilegeResBeanList)) {
                        sPicUrl = privilegeResBeanList.get(0).getUrl();
                        break;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(sPicUrl)) {
            mAvatarImageView.setWidgetUrl(sPicUrl);
            mVBgAvatar.setVisibility(View.INVISIBLE);
        } else {
            // Clears any earlier widget so a reused view does not keep it. For example, with no
            // widget and state DRAW, the draw mask becomes visible; any state other than WIN, LOSE
            // or DRAW hides the mask.
            mAvatarImageView.setWidgetResId(0);
            switch (state) {
                case WIN:
                    mVBgAvatar.setVisibility(View.VISIBLE);
                    mVBgAvatar.setBackgroundResource(R.drawable.niko_cross_room_dialog_result_mask_win);
                    break;
                case LOSE:
                    mVBgAvatar.setVisibility(View.VISIBLE);
                    mVBgAvatar.setBackgroundResource(R.drawable.niko_cross_room_dialog_result_mask_lose);
                    break;
                case DRAW:
                    mVBgAvatar.setVisibility(View.VISIBLE);
                    mVBgAvatar.setBackgroundResource(R.drawable.niko_cross_room_dialog_result_mask_draw);
                    break;
                default:
                    mVBgAvatar.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        if (getResources() != null) {
            int size = getResources().getDimensionPixelOffset(R.dimen.dp76);
            mAvatarImageView.setAvatarSize(size, size);
            // Casts the mask's layout params to MarginLayoutParams and sizes the mask 4dp wider
            // than the avatar: 80 against 76 here, 56 against 52 in audience mode.
            MarginLayoutParams layoutParams = (MarginLayoutParams) mVBgAvatar.getLayoutParams();
            layoutParams.width = layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp80);
            mVBgAvatar.setLayoutParams(layoutParams);
        }
        mNickNameTextView.setTextSize(18f);
    }

    /**
     * Audience mode. The side picks both the MVP badge and the coin icon color, and the badge is
     * hidden with GONE, removing its space, when isShowMvp is false.
     */
    public void updateAudienceState(boolean isShowMvp, boolean isWinnerSide) {
        isAnchor = false;
        int mvpResId;
        int coinResId;
        if (isWinnerSide) {
            mvpResId = R.drawable.ic_pk_result_red_mvp;
            coinResId = R.drawable.ic_pk_value_red;
        } else {
            mvpResId = R.drawable.ic_pk_result_blue_mvp;
            coinResId = R.drawable.ic_pk_value_blue;
        }

        if (getResources() != null) {
            Drawable drawable = getResources().getDrawable(coinResId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth() , drawable.getMinimumHeight());
            mCoinTextView.setCompoundDrawablesRelative(drawable, null, null, null);
        }

        if (isShowMvp) {
            mMvpImageView.setVisibility(View.VISIBLE);
            mMvpImageView.setImageResource(mvpResId);
        } else {
            mMvpImageView.setVisibility(View.GONE);
        }
        // Clears the avatar's own background; the mask view is not hidden here, so its visibility
        // stays as set before.
        mAvatarImageView.setBackgroundResource(0);

        if (getResources() != null) {
            int size = getResources().getDimensionPixelOffset(R.dimen.dp52);
            mAvatarImageView.setAvatarSize(size, size);
            MarginLayoutParams layoutParams = (MarginLayoutParams) mVBgAvatar.getLayoutParams();
            layoutParams.width = layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp56);
            mVBgAvatar.setLayoutParams(layoutParams);
        }
        mNickNameTextView.setTextSize(14f);
        mNickNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Forces a normal typeface, overriding whatever style the layout gives the nickname.
        mNickNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mCoinTextView.setTextSize(12f);
    }

    public void setOnClickListener(long uid, OnClickListener onClickListener) {
        // The uid is stored as a Long tag on the avatar so one shared click listener can tell
        // which participant was tapped.
        mAvatarImageView.setTag(uid);
        mAvatarImageView.setOnClickListener(onClickListener);
    }

    public void setAvatar(String url) {
        if (TextUtils.isEmpty(url)) return;
        mAvatarImageView.setAvatarUrl(url);
    }

    public void setNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) return;
        // Only audience entries are shortened: a 10-character name "ABCDEFGHIJ" becomes
        // "ABCDEFGH...", while names of 8 characters or fewer are kept as is.
        if (!isAnchor) {
            if (nickName.length() > 8) {
                nickName = nickName.substring(0, 8) + "...";
            }
        }

        mNickNameTextView.setText(nickName);
    }

    public void setCoin(String nickName) {
        // Despite the parameter name, this sets the coin text; an empty value leaves the previous
        // text in place.
        if (TextUtils.isEmpty(nickName)) return;
        mCoinTextView.setText(nickName);
    }

    /**
     * Applies the first usable avatar widget like updateAnchorState does, but when none is found
     * it neither clears an existing widget nor changes the mask.
     */
    public void setUserActivityPrivilege(List<UserActivityPrivilege> userActivityPrivileges) {
        if (FP.empty(userActivityPrivileges)) {
            return;
        }

        for (UserActivityPrivilege userActivityPrivilege : userActivityPrivileges) {
            //头像挂件
            if (userActivityPrivilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                List<PrivilegeResBean> privilegeResBeanList = UserActivityPrivilegeUtil.getPrivilegeResList(userActivityPrivilege.sPicUrl);
                if (!FP.empty(privilegeResBeanList)) {
                    mAvatarImageView.setWidgetUrl(privilegeResBeanList.get(0).getUrl());
                    mVBgAvatar.setVisibility(View.INVISIBLE);
                    break;
                }
            }
        }
    }

}

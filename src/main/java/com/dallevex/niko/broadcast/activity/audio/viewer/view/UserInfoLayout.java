/*
 * A FrameLayout that inflates a user row (avatar, name, gender and age badge, medal, level) and
 * fills it from a User value. User is built from either RoomListUserInfo or McUser through static
 * factories that copy matching fields, so setData works the same for both sources. setData writes
 * the name, level icon and gender badge through setGender, then the avatar, and clears the avatar
 * widget and medal image before applying privileges. Every constructor runs init, so the child
 * views are bound before any setData call.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.duowan.Show.McUser;
import com.duowan.Show.RoomListUserInfo;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.http.udb.bean.PrivilegeResBean;

import java.util.ArrayList;
import java.util.List;

public class UserInfoLayout extends FrameLayout {
    /**
     * Kept from construction and used for resource lookups in setData and setGender.
     */
    private Context mContext;
    public NikoAvatarView ivAvatar;
    public TextView tvName;
    public TextView tvGender;
    public ImageView ivMedal;
    public TextView tvLevel;

    public UserInfoLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UserInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * the findViewById lookups below search this view's own subtree.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.niko_user_info_layout, this, true);

        ivAvatar = (NikoAvatarView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        ivMedal = (ImageView) findViewById(R.id.iv_medal);
        tvLevel = (TextView) findViewById(R.id.tv_level);
    }

    /**
     * The user must be non-null, since its fields are read at once. The sex code picks the badge:
     * 2 is female, 99 is secrecy, and any other value, for example 0 or 1, falls to male.
     */
    public void setData(User user) {

        Resources resources = mContext.getResources();
        tvName.setText(user.sNickName);
        // Passes a dp14 pixel size and the user's level to the shared level model, which sets the
        // icon on tvLevel.
        NikoUserLevelModel.getInstance().setRankIcon(tvLevel, resources.getDimensionPixelSize(R.dimen.dp14), 9.0f, user.iLevel);
        switch (user.iSex) {
            case 2:
                setGender(tvGender, R.drawable.ic_near_person_female, user.iAge, R.drawable.niko_bg_near_person_female);
                break;
            case 99:
                setGender(tvGender, R.drawable.ic_near_person_sex_secrecy, user.iAge, R.drawable.niko_bg_near_person_sex_secrecy);
                break;
            default:
                setGender(tvGender, R.drawable.ic_near_person_male, user.iAge, R.drawable.niko_bg_near_person_male);
                break;
        }

        ivAvatar.setAvatarUrl(user.sAvatarUrl);
        // Resource 0 clears both the widget and the medal image, so a reused row drops the
        // previous user's decorations when the new user has no matching privilege.
        ivAvatar.setWidgetResId(0);
        ivMedal.setImageResource(0);
        // A null list skips the loop, leaving both decorations cleared.
        if(user.vUserActivityPrivilegeList!=null){
            for (UserActivityPrivilege item : user.vUserActivityPrivilegeList) {
                // Only the first resource parsed from sPicUrl is used. An empty parse leaves the
                // widget cleared.
                if (item.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                    final List<PrivilegeResBean> privilegeResList = UserActivityPrivilegeUtil.getPrivilegeResList(item.sPicUrl);
                    if (!FP.empty(privilegeResList)) {
                        ivAvatar.setWidgetUrl(privilegeResList.get(0).getUrl());
                    }
                } else if (item.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                    List<PrivilegeResBean> privilegeResList = UserActivityPrivilegeUtil.getPrivilegeResList(item.sPicUrl);
                    if (!FP.empty(privilegeResList)) {
                        ivMedal.setVisibility(VISIBLE);
                        ImageUtil.loadPrivilegeMedal(privilegeResList.get(0).getUrl(), ivMedal);
                    } else {
                        ivMedal.setVisibility(GONE);
                    }
                }
            }
        }


    }


    /**
     * Builds a pill badge: a dp12 square icon at the start edge, the age as text, dp5 horizontal
     * padding, vertical centering and the given background. For example, age 0 yields an icon-only
     * badge with empty text.
     */
    public void setGender(TextView textView, int genderDrawable, int age, int bgResId) {
        int drawableSize = (int) mContext.getResources().getDimension(R.dimen.dp12);
        Drawable left = ContextCompat.getDrawable(textView.getContext(), genderDrawable);
        // Bounds must be set because setCompoundDrawablesRelative draws the drawable at its
        // current bounds rather than its intrinsic size, so without this the icon would not show
        // at dp12.
        left.setBounds(0, 0, drawableSize, drawableSize);
        textView.setCompoundDrawablesRelative(left, null, null, null);
        // Age is written only when positive; otherwise the text is cleared.
        if (age > 0) {
            textView.setText(String.valueOf(age));
        } else {
            textView.setText("");
        }
        // The cast requires the TextView's parent to supply MarginLayoutParams, or a
        // ClassCastException is thrown.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) mContext.getResources().getDimension(R.dimen.dp5), 0, (int) mContext.getResources().getDimension(R.dimen.dp5), 0);
        textView.setBackgroundResource(bgResId);
    }


    /**
     * Plain holder that lets the layout take one type for both server user types. The factories
     * assign the privilege list by reference, so the User and its source share the same list.
     */
    public static class User {
        public long id; // 用户id
        public int iLevel;
        public int iSex; // 性别 2：女 99：保密 其他：男
        public int iAge;
        public String sAvatarUrl; //用户头像
        public String sNickName; // 用户名称
        public ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList;

        /**
         * Copies fields one to one. The userInfo argument must be non-null.
         */
        public static User fromRoomListUserInfo(RoomListUserInfo userInfo){

            User model=new User();
            model.id=userInfo.lUserId;
            model.iLevel =userInfo.iLevel;
            model.iSex = userInfo.iSex;
            model.iAge= userInfo.iAge;
            model.sAvatarUrl = userInfo.sAvatarUrl;
            model.sNickName = userInfo.sNickName;
            model.vUserActivityPrivilegeList = userInfo.vUserActivityPrivilegeList;
            return model;
        }

        /**
         * McUser uses different field names: lUid becomes id, sImageUrl the avatar, sName the
         * nickname and vPrivilegeList the privilege list.
         */
        public static User fromMcUser(McUser mcUser){

            User user = new User();
            user.id=mcUser.lUid;
            user.iLevel = mcUser.iLevel;
            user.iSex=mcUser.iSex;
            user.iAge=mcUser.iAge;
            user.sAvatarUrl=mcUser.sImageUrl;
            user.sNickName = mcUser.sName;
            user.vUserActivityPrivilegeList=mcUser.vPrivilegeList;

            return user;
        }

    }
}

package com.dallevex.niko.usersystem.login.presenter;

import com.duowan.Show.UserInfoStatusRsp;
import com.dallevex.niko.usersystem.login.view.NikoIPersonalInfoCompleteView;

import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * Keeps the profile fields a new user fills in, and saves them.
 */
public abstract class NikoAbsPersonalInfoCompletePresenter extends AbsBasePresenter<NikoIPersonalInfoCompleteView> {

    /**
     * Which fields are still at their defaults (bits of rsp.iStatus: 1 avatar, 2 name, 4 gender,
     * 8 birthday).
     */
    public abstract void setUserInfoStatus(UserInfoStatusRsp rsp);

    public abstract void updateAvatar(String avatarPath);

    public abstract void updateNickName(String newName);

    public abstract String getNickName();

    public abstract void updateGender(int sex, boolean isSexSecrecy);

    public abstract long getBirthday();

    public abstract void updateBirthday(long ts);

    public abstract void skipCompleteInfo();

    /**
     * Enables next once every default field was filled in.
     */
    public abstract boolean checkNext();

    public abstract void update(boolean autoNext);

    public abstract boolean isAvatarChanged();

    public abstract boolean isNickNameChanged();

    public abstract boolean isGenderChanged();

    public abstract boolean isBirthdayChanged();
}

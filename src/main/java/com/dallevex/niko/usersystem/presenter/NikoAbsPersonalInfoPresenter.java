package com.dallevex.niko.usersystem.presenter;

import com.dallevex.niko.usersystem.view.NikoIPersonalInfoView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class NikoAbsPersonalInfoPresenter extends AbsBasePresenter<NikoIPersonalInfoView> {

    /** Uploads the image at avatarPath and makes it the avatar. */
    public abstract void updateAvatar(String avatarPath);

    /** sex 1 boy, 2 girl; isHide keeps the gender secret. */
    public abstract void updateGender(int sex, boolean isHide);

    public abstract long getBirthday();

    public abstract void updateBirthday(long birthday);
}

/*
 * Declares the updates that a presenter for IPersonalInfoView must implement: avatar, nickname,
 * sex and birthday.
 */
package com.dallevex.niko.usersystem.presenter;

import com.duowan.Show.UserSysNickNameReq;
import com.dallevex.niko.usersystem.serviceapi.request.UpdateBirthdayRequest;
import com.dallevex.niko.usersystem.serviceapi.request.UpdateSexRequest;
import com.dallevex.niko.usersystem.view.IPersonalInfoView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class AbsPersonalInfoPresenter extends AbsBasePresenter<IPersonalInfoView> {

    /**
     * Takes a file path rather than a request object, unlike the other three updates.
     */
    public abstract void updateAvatar(String avatarPath);

    public abstract void updateNickName(UserSysNickNameReq userSysNickNameReq);

    public abstract void updateSex(UpdateSexRequest updateSexRequest);

    public abstract void updateBirthday(UpdateBirthdayRequest updateBirthdayRequest);
}

package com.dallevex.niko.usersystem.view;

import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * A profile edit screen told how avatar and nickname changes ended.
 */
public interface IPersonalInfoView extends IBaseActivityView {

    void onUpdateAvatarSuccess(String avatarUrl);

    void onUpdateAvatarFail(int code, String message);

    void onUpdateNicknameSuccess();

    void onUpdateNicknameFail(int code, String message);
}

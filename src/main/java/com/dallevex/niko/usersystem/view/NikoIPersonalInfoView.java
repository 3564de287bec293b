package com.dallevex.niko.usersystem.view;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The screen that edits the signed-in user's profile.
 */
public interface NikoIPersonalInfoView extends IBaseActivityView {

    void setupUserInfo(UserInfoBean userInfoBean);

    void showUploadAvatarFailed(int errorCode, String message);
}

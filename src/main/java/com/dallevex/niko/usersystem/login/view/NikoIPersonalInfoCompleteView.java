package com.dallevex.niko.usersystem.login.view;

import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The page that asks a new user for avatar, name, gender and birthday.
 */
public interface NikoIPersonalInfoCompleteView extends IBaseActivityView {

    /**
     * isAddState shows the "add" look of a field still at its default; isClickable lets it be edited.
     */
    void setupAvatar(String avatarUrl, boolean isAddState, boolean avatarIvClickable);

    void setupNickName(String nickName, boolean clickable);

    void setupGender(int sex, int secret, boolean isAddState, boolean isClickable);

    void setupBirthday(String birthdayStr, boolean isClickable);

    void showUploadAvatarFailed(int errCode, String errMsg);

    void showEditNameFailed(int errCode, String errMsg);

    void setNextEnable(boolean nextEnable);

    void nextFinish(boolean isSkip);

    void finish();
}

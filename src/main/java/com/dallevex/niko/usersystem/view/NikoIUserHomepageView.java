package com.dallevex.niko.usersystem.view;

import com.duowan.Show.UserDataRsp;

import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * A user's homepage: their data, and how follow and blacklist changes ended.
 */
public interface NikoIUserHomepageView extends IBaseActivityView {

    void onData(UserDataRsp userDataRsp);

    void showLoadingDialog();

    void hideLoadingDialog();

    void onFollowSuccess();

    void onFollowFailed();

    void onUnFollowSuccess();

    void onUnFollowFailed();

    void onBlackListSucceed(boolean isBlack);

    void onBlackListFailed(boolean isBlack);
}

package com.dallevex.niko.usersystem.view;

import com.duowan.Show.SocialAccountReq;

import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The social accounts screen.
 */
public interface ISocialAccountView extends IBaseActivityView {
    void onSocialAccountData(SocialAccountReq req);

    void showLoadingDialog();

    void hideLoadingDialog();

    /**
     * A bind of openType ended with resultCode (0 on success); req holds the accounts after it.
     */
    void onSocialAccountBind(int openType, int resultCode, SocialAccountReq req);

    void onEditResult(int resultCode, SocialAccountReq req);
}

package com.dallevex.niko.usersystem.presenter;

import com.duowan.Show.SocialAccountReq;
import com.dallevex.niko.usersystem.view.ISocialAccountView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class AbsSocialAccountPresenter extends AbsBasePresenter<ISocialAccountView> {

    /** editSocialAccount types: removing an account, or adding a WhatsApp number. */
    public static final int TYPE_UNBINDING = 0;
    public static final int TYPE_BINDING_WHATSAPP = 1;

    public abstract void querySocialAccount();

    public abstract void editSocialSecrecy(SocialAccountReq req);

    public abstract void editSocialAccount(int type, SocialAccountReq req);

    /**
     * Signs in with the given provider and binds that account into req.
     */
    public abstract void thirdLogin(int type, SocialAccountReq req);
}

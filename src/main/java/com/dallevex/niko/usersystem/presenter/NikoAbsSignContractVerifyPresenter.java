package com.dallevex.niko.usersystem.presenter;

import com.dallevex.niko.usersystem.view.NikoISignContractVerifyView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class NikoAbsSignContractVerifyPresenter extends AbsBasePresenter<NikoISignContractVerifyView> {

    /** The page's bottom button, whose action depends on the contract state. */
    public abstract void handleBottomBtnClick();

    /** A url the signing page went to, which carries the signing result as "event". */
    public abstract void handleWebViewCallback(String url);
}

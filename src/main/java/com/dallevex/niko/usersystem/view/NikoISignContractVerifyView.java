package com.dallevex.niko.usersystem.view;

import com.dallevex.niko.usersystem.bean.NikoSignContractErrorBean;

import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The contract verify page: the state of the contract, and the electronic signing page.
 */
public interface NikoISignContractVerifyView extends IBaseActivityView {

    void showVerifyView();

    void showVerifyErrorView(NikoSignContractErrorBean errorBean);

    void showElecSignView(String url);

    void showSignSuccessView();

    void showSignFailedView();

    void goToSignContractDataPage();

    void finish();
}

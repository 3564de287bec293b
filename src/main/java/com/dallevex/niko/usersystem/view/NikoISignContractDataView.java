/*
 * Callbacks a presenter uses to fill and update the contract data form: the saved fields, the
 * country and area code, the ID card and life photo uploads, the protocol link, and a jump onward
 * to the verify page.
 */
package com.dallevex.niko.usersystem.view;

import com.dallevex.niko.usersystem.presenter.NikoAbsSignContractDataPresenter;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

/**
 * The contract data form.
 */
public interface NikoISignContractDataView extends IBaseActivityView {

    void setupData(String name, boolean male, String id, String email, String address, String areaCode, String phone,
                   int typeId, String typeName, String agency);

    void setupCountryName(String countryName);

    void setupAreaCode(String areaCode);

    void setupIdentityCardPic(String front, String back);

    /** An ID card picture's upload ended (isFinished) or started. */
    void setupUploadedIdentifyCard(boolean isFront, String url, boolean isFinished);

    void setupLifePhoto(List<String> data, boolean haveMore);

    /**
     * Reports one life photo upload by its UploadType, with the picture's url and whether more
     * photos may still be added.
     */
    void notifyLifePhoto(NikoAbsSignContractDataPresenter.UploadType type, String url, boolean haveMore);

    void setupProtocol(boolean show, String url);

    void goToVerifyPage();
}

/*
 * Fills the language list with the content languages the server offers, sending a new
 * LanguageListRequest with the view's activity life manager and delivering the result through the
 * parent's listSubscriber.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.dallevex.niko.usersystem.model.ILanguageModel;
import com.dallevex.niko.usersystem.model.impl.LanguageModelImpl;
import com.dallevex.niko.usersystem.presenter.NikoAbsLanguagePresenter;
import com.dallevex.niko.usersystem.serviceapi.request.LanguageListRequest;

/**
 * Lists the languages the server has content in (the content language).
 */
public class NikoResourceLanguagePresenterImpl extends NikoAbsLanguagePresenter {
    private final ILanguageModel mModel = new LanguageModelImpl();

    @Override
    public void loadLanguageDataList() {
        mModel.loadResourceLanguageDataList(getView().getRxActivityLifeManager(), new LanguageListRequest(), listSubscriber());
    }
}

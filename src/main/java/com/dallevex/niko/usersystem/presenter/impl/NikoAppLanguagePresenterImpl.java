/*
 * Loads the app-language list through NikoAppLanguageModelImpl with an empty LanguageListRequest;
 * results go through the base class's subscriber.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.dallevex.niko.usersystem.model.NikoILanguageModel;
import com.dallevex.niko.usersystem.model.impl.NikoAppLanguageModelImpl;
import com.dallevex.niko.usersystem.presenter.NikoAbsLanguagePresenter;
import com.dallevex.niko.usersystem.serviceapi.request.LanguageListRequest;

/**
 * Lists the app's own languages (the app language).
 */
public class NikoAppLanguagePresenterImpl extends NikoAbsLanguagePresenter {
    private final NikoILanguageModel mModel = new NikoAppLanguageModelImpl();

    @Override
    public void loadLanguageDataList() {
        // getView() is used without a null check, so this must only be called while a view is
        // attached.
        mModel.loadLanguageDataList(getView().getRxActivityLifeManager(), new LanguageListRequest(), listSubscriber());
    }
}

/*
 * Loads the broadcast-language list through NikoBroadcastLanguageModelImpl; results reach the view
 * through the base class's subscriber.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.dallevex.niko.usersystem.model.NikoILanguageModel;
import com.dallevex.niko.usersystem.model.impl.NikoBroadcastLanguageModelImpl;
import com.dallevex.niko.usersystem.presenter.NikoAbsLanguagePresenter;
import com.dallevex.niko.usersystem.serviceapi.request.LanguageListRequest;

/**
 * Lists the languages a broadcast can be in.
 */
public class NikoBroadcastLanguagePresenterImpl extends NikoAbsLanguagePresenter {
    private final NikoILanguageModel mModel = new NikoBroadcastLanguageModelImpl();

    @Override
    public void loadLanguageDataList() {
        // The view must be attached, since getView() is used directly to get its lifecycle
        // manager.
        mModel.loadLanguageDataList(getView().getRxActivityLifeManager(), new LanguageListRequest(), listSubscriber());
    }
}

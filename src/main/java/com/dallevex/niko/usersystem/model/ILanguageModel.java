/*
 * Declares loaders for two language lists, one for the app's own languages and one for resource
 * languages chosen by a request, both bound to an activity lifecycle.
 */
package com.dallevex.niko.usersystem.model;

import com.dallevex.niko.usersystem.serviceapi.request.LanguageListRequest;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libdatabase.bean.Language;

import io.reactivex.Observer;

import java.util.List;

public interface ILanguageModel {
    void loadAppLanguageDataList(RxActivityLifeManager rxManager, Observer<List<Language>> langListObserver);
    void loadResourceLanguageDataList(RxActivityLifeManager rxManager, LanguageListRequest request, Observer<List<Language>> observer);
}

/*
 * Declares a single language-list loader driven by a request, which delivers its list to an
 * observer under an activity lifecycle.
 */
package com.dallevex.niko.usersystem.model;

import com.dallevex.niko.usersystem.serviceapi.request.LanguageListRequest;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libdatabase.bean.Language;

import io.reactivex.Observer;

import java.util.List;

public interface NikoILanguageModel {
    void loadLanguageDataList(RxActivityLifeManager rxManager, LanguageListRequest request, Observer<List<Language>> observer);
}

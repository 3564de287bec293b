package com.dallevex.niko.usersystem.view;

import huya.com.libcommon.view.base.IBaseActivityView;
import huya.com.libdatabase.bean.Language;

import java.util.List;

/**
 * A language choice list (app, content or broadcast language).
 */
public interface NikoILanguageView extends IBaseActivityView {
    void onLoadLanguageListSuccess(List<Language> languageList);
}

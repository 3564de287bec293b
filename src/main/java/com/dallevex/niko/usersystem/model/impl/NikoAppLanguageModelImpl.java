/*
 * Reads the bundled language.json asset with Gson into an AppLanguageBean and emits its language
 * list to the caller's Observer. The chain is bound to the activity lifecycle until DESTROY and
 * runs through the shared schedulers.
 */
package com.dallevex.niko.usersystem.model.impl;

import com.google.gson.stream.JsonReader;
import com.dallevex.niko.usersystem.bean.AppLanguageBean;
import com.dallevex.niko.usersystem.model.NikoILanguageModel;
import com.dallevex.niko.usersystem.serviceapi.request.LanguageListRequest;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libdatabase.bean.Language;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class NikoAppLanguageModelImpl implements NikoILanguageModel {
    @Override
    public void loadLanguageDataList(RxActivityLifeManager rxManage, LanguageListRequest body, Observer<List<Language>> subscriber) {
        // just(true) only triggers the chain; the asset is opened inside map at subscription time.
        Observable.just(true)
                .map(new Function<Boolean, List<Language>>() {
                    @Override
                    public List<Language> apply(@NonNull Boolean checkType) throws Exception {
                        AppLanguageBean languageBean = null;
                        try (InputStream ins = CommonApplication.getContext().getAssets().open("language.json");
                             JsonReader reader = new JsonReader(new InputStreamReader(ins))) {
                            languageBean = GsonUtil.getInstance().fromJson(reader, AppLanguageBean.class);
                        } catch (IOException e) {
                            // A failed read or parse is only printed, leaving languageBean null.
                            e.printStackTrace();
                        }
                        // A null bean yields null. In RxJava 2, map turns that into onError with a
                        // NullPointerException rather than an empty emission.
                        return languageBean != null ? languageBean.getLanguageDataList():null;
                    }
                })
                .compose(rxManage.<List<Language>>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<List<Language>>applySchedulers())
                .subscribe(subscriber);
    }
}

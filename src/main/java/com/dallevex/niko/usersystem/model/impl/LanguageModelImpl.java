/*
 * Supplies the language lists shown to the user. One method parses the bundled language.json asset
 * into Language entries; the other asks LanguageService for the server's list and reorders it.
 * Both build an Observable, bind it to the activity lifecycle so it stops at DESTROY, apply the
 * shared schedulers and subscribe the caller's Observer. The server list is reordered so the
 * language from UserRegionLanguageMgr.getFinalLan comes first, followed by the app language from
 * getAppLanguageId, when each is present.
 */
package com.dallevex.niko.usersystem.model.impl;

import com.google.gson.stream.JsonReader;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.bean.AppLanguageBean;
import com.dallevex.niko.usersystem.bean.ResourceLanguageBean;
import com.dallevex.niko.usersystem.bean.ResourceLanguageDataBean;
import com.dallevex.niko.usersystem.model.ILanguageModel;
import com.dallevex.niko.usersystem.serviceapi.api.LanguageService;
import com.dallevex.niko.usersystem.serviceapi.request.LanguageListRequest;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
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
import java.util.ArrayList;
import java.util.List;

public class LanguageModelImpl implements ILanguageModel {


    /**
     * 加载本地app支持的语言列表
     *
     * @param rxManage
     * @param subscriber
     */
    @Override
    public void loadAppLanguageDataList(RxActivityLifeManager rxManage, Observer<List<Language>> subscriber) {
        // just(true) only starts the chain and its Boolean is ignored; the asset is read inside
        // map when the chain is subscribed, not when this method is called.
        Observable.just(true)
                .map(new Function<Boolean, List<Language>>() {
                    @Override
                    public List<Language> apply(@NonNull Boolean checkType) throws Exception {
                        AppLanguageBean languageBean = null;
                        // try-with-resources closes the reader and then the asset stream, even
                        // when Gson throws while parsing.
                        try (InputStream ins = CommonApplication.getContext().getAssets().open("language.json");
                             JsonReader reader = new JsonReader(new InputStreamReader(ins))) {
                            languageBean = GsonUtil.getInstance().fromJson(reader, AppLanguageBean.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return languageBean.getLanguageDataList();
                    }
                })
                .compose(rxManage.<List<Language>>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<List<Language>>applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * 加载后台语言列表数据
     *
     * @param rxManage
     * @param body
     * @param otherSubscriber
     */
    @Override
    public void loadResourceLanguageDataList(RxActivityLifeManager rxManage, LanguageListRequest body, Observer<List<Language>> otherSubscriber) {
        String jsonParams = body.toString();
        // The request is encoded the same way as in the broadcast model: toString form, AES with
        // the key for its key type, and the key type sent alongside.
        String data = AESUtil.encode(CommonUtil.getKey(body.getKeyType()), jsonParams);
        RetrofitManager.getInstance().get(LanguageService.class)
                .getResourceLanguageList(data, body.getKeyType())
                .map(new Function<ResourceLanguageBean, List<Language>>() {
                    @Override
                    public List<Language> apply(ResourceLanguageBean resourceLanguageBean) throws Exception {

                        // A null response, null data or null lcIds list skips all conversion and
                        // reaches the final return null.
                        if (resourceLanguageBean != null && resourceLanguageBean.getData() != null && resourceLanguageBean.getData().getLcIds() != null) {
                            List<ResourceLanguageDataBean> resourceLanguageListData = resourceLanguageBean.getData().getLcIds();

                            List<Language> languageList = new ArrayList<>();

                            //遍历转置
                            for (int i = 0; i < resourceLanguageListData.size(); i++) {
                                Language language = new Language();
                                // Concatenating with an empty string stores the lcid as text,
                                // which the String.equals lookups below depend on.
                                language.setLcid(resourceLanguageListData.get(i).getLcid() + "");
                                language.setLanguageName(resourceLanguageListData.get(i).getValue());
                                language.setLanguageCode(resourceLanguageListData.get(i).getCode());
                                languageList.add(language);
                            }

                            // Moves the entry matching the app language to index 0; if no lcid
                            // matches, the list keeps server order.
                            Language appLanguage = null;
                            for (int i = 0; i < languageList.size(); i++) {
                                if (languageList.get(i).getLcid().equals(UserRegionLanguageMgr.getAppLanguageId())) {
                                    appLanguage = languageList.get(i);
                                    // Removing and then breaking at once avoids the index shift
                                    // that a continuing loop would meet after remove, so only the
                                    // first match is moved.
                                    languageList.remove(i);
                                    break;
                                }
                            }

                            if (appLanguage != null) {
                                languageList.add(0, appLanguage);
                            }

                            // Runs after the app-language move so the final language ends up ahead
                            // of it. Example: server lcids [1,2,3], app "3", final "2" gives
                            // [3,1,2] and then [2,3,1]. If both ids are the same, that entry is
                            // simply moved to index 0 twice.
                            Language oldLanguage = null;
                            for (int i = 0; i < languageList.size(); i++) {
                                if (languageList.get(i).getLcid().equals(UserRegionLanguageMgr.getFinalLan())) {
                                    oldLanguage = languageList.get(i);
                                    languageList.remove(i);
                                    break;
                                }
                            }
                            if (oldLanguage != null) {
                                languageList.add(0, oldLanguage);
                            }

                            return languageList;
                        }
                        // In RxJava 2 a null returned from map is delivered to the Observer as
                        // onError with a NullPointerException, not as an empty list.
                        return null;
                    }
                })
                .compose(rxManage.<List<Language>>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<List<Language>>applySchedulers())
                .subscribe(otherSubscriber);
    }
}

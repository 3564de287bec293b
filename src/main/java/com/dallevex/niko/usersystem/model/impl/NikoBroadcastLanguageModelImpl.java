/*
 * Loads the streamer language list through NikoLanguageApi.getStreamerLanguage and converts each
 * WorldLangEntity into a Language. The entry whose lcid equals
 * UserRegionLanguageMgr.getBroacastLanguageLCID is placed at the front. A null response or null
 * list becomes an empty list, so the Observer receives an empty emission instead of an error. The
 * chain applies the shared schedulers, binds to the activity lifecycle until DESTROY and attaches
 * the caller's Observer with subscribeWith.
 */
package com.dallevex.niko.usersystem.model.impl;

import com.duowan.Show.LangListResp;
import com.duowan.Show.WorldLangEntity;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.model.NikoILanguageModel;
import com.dallevex.niko.usersystem.serviceapi.api.NikoLanguageApi;
import com.dallevex.niko.usersystem.serviceapi.request.LanguageListRequest;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libdatabase.bean.Language;

import io.reactivex.Observer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class NikoBroadcastLanguageModelImpl implements NikoILanguageModel {

    @Override
    public void loadLanguageDataList(RxActivityLifeManager rxManage, LanguageListRequest body, Observer<List<Language>> otherSubscriber) {
        NikoLanguageApi.getStreamerLanguage()
                .map(new Function<LangListResp, List<Language>>() {
                    @Override
                    public List<Language> apply(LangListResp langListResp) throws Exception {
                        if (langListResp != null && langListResp.getVWorldLangList() != null) {
                            return transformData(langListResp.getVWorldLangList());
                        }
                        return new ArrayList<>();
                    }
                }).compose(RxThreadComposeUtil.<List<Language>>applySchedulers())
                .compose(rxManage.<List<Language>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeWith(otherSubscriber);
    }

    /**
     * Builds a new list on each call; for a null input it returns that list empty, which matches
     * the empty result used for a missing response.
     */
    private List<Language> transformData(List<WorldLangEntity> worldLangList) {
        List<Language> languageList = new ArrayList<>();
        if (worldLangList == null) {
            return languageList;
        }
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

        // Converts the lcid with String.valueOf and compares it with String.valueOf of the
        // broadcast LCID, so both sides are matched as text.
        for (int i = 0; i < worldLangList.size(); i++) {
            String lcid = String.valueOf(worldLangList.get(i).getLcid());
            Language language = new Language();
            language.setLcid(lcid);
            language.setLanguageName(worldLangList.get(i).getValue());
            language.setLanguageCode(worldLangList.get(i).getCode());
            // A match is inserted at index 0 while every other entry is appended. Example: lcids
            // 5, 7, 9 with broadcast LCID 7 give [7,5,9]. If several entries matched, the last one
            // seen would end up first.
            if (lcid.equals(String.valueOf(UserRegionLanguageMgr.getBroacastLanguageLCID()))) {
                languageList.add(0, language);
            } else {
                languageList.add(language);
            }
        }
        return languageList;
    }
}

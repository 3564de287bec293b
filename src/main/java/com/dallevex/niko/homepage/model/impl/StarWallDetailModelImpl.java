/*
 * Builds a star wall detail request from a team id and language, encrypts the request's string
 * form, and sends it with the plain parameters through the Retrofit StarWallService. The result
 * goes straight to the caller's observer, so success, error and completion are all handled there.
 */
package com.dallevex.niko.homepage.model.impl;

import com.dallevex.niko.homepage.data.bean.StarWallDetailBean;
import com.dallevex.niko.homepage.data.request.StarWallDetailRequest;
import com.dallevex.niko.homepage.data.server.StarWallService;
import com.dallevex.niko.homepage.model.IStarWallDetailModel;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observer;

public class StarWallDetailModelImpl implements IStarWallDetailModel {

    @Override
    public void getStarWallDetailData(RxActivityLifeManager manager, long teamId, String language, Observer<StarWallDetailBean> observer) {
        StarWallDetailRequest request = new StarWallDetailRequest();
        request.setLanguage(language);
        request.setTeamId(teamId);
        // The key is picked by the request's key type, and the same key type is sent along with
        // the cipher so both sides agree on which key was used.
        String cipher = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        // The shared RxThreadComposeUtil scheduler transformer is applied before subscribing, so
        // the observer receives results on the threads that utility sets up.
        RetrofitManager.getInstance()
                .get(StarWallService.class)
                .loadStarWallDetailData(cipher, request.getKeyType(), language, teamId)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(observer);
    }
}

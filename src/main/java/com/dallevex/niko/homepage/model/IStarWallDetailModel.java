/*
 * Declares the contract for loading a team's star wall detail for a given language and delivering
 * it to an Rx observer.
 */
package com.dallevex.niko.homepage.model;

import com.dallevex.niko.homepage.data.bean.StarWallDetailBean;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observer;

public interface IStarWallDetailModel {

    void getStarWallDetailData(RxActivityLifeManager manager, long teamId, String language, Observer<StarWallDetailBean> observer);
}

package com.dallevex.niko.usersystem.model.udp;

import com.dallevex.niko.usersystem.bean.QuestionBean;
import com.dallevex.niko.usersystem.bean.QuestionTypeBean;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observer;

/**
 * Question queries; every call reports through the given Observer and returns nothing.
 */
public interface IQAModel {

    void getHotQuestionList(RxActivityLifeManager rxActivityLifeManager, int i, int i2, Observer<QuestionBean> observer);

    void getQuestionList(RxActivityLifeManager rxActivityLifeManager, int i, Observer<QuestionBean> observer);

    void getQuestionType(RxActivityLifeManager rxActivityLifeManager, int i, Observer<QuestionTypeBean> observer);
}

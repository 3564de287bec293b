/*
 * Declares question list and question type lookups, each delivering its bean to a caller-supplied
 * Observer.
 */
package com.dallevex.niko.usersystem.model.udp;

import com.dallevex.niko.usersystem.bean.QuestionBean;
import com.dallevex.niko.usersystem.bean.QuestionTypeBean;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observer;

public interface IQAModel {

    /**
     * Only the hot list takes a page index; getQuestionList is sized by pageSize alone.
     */
    void getHotQuestionList(RxActivityLifeManager rxActivityLifeManager, int pageIndex, int pageSize, Observer<QuestionBean> observer);

    void getQuestionList(RxActivityLifeManager rxActivityLifeManager, int pageSize, Observer<QuestionBean> observer);

    void getQuestionType(RxActivityLifeManager rxActivityLifeManager, int count, Observer<QuestionTypeBean> observer);
}

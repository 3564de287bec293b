/*
 * Fetches help-center questions over Retrofit. Each method builds a full URL from QAUtil's
 * question host plus a fixed path, then binds the request to the activity so it ends on DESTROY.
 * It then applies the shared thread transform and hands the results to the caller's observer. The
 * methods share no state, and every call starts a new request.
 */
package com.dallevex.niko.usersystem.model.udp.impl;

import com.dallevex.niko.usersystem.bean.QuestionBean;
import com.dallevex.niko.usersystem.bean.QuestionTypeBean;
import com.dallevex.niko.usersystem.model.udp.IQAModel;
import com.dallevex.niko.usersystem.serviceapi.api.QAService;
import com.dallevex.niko.usersystem.util.QAUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observer;

/**
 * The help center's questions, from the robot host of the user's region.
 */
public class QAModelImpl implements IQAModel {

    @Override
    public void getHotQuestionList(RxActivityLifeManager rxActivityLifeManager, int pageIndex, int pageSize, Observer<QuestionBean> observer) {
        // The host is read again on every call, so a change to it applies from the next request;
        // pageIndex and pageSize go to the service unchanged.
        RetrofitManager.getInstance().get(QAService.class)
                .getHotQuestionList(QAUtil.getQAQuestionHost() + QAUtil.PATH_QUESTION_HOT, pageIndex, pageSize)
                .compose(rxActivityLifeManager.<QuestionBean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<QuestionBean>applySchedulers())
                .subscribe(observer);
    }

    @Override
    public void getQuestionList(RxActivityLifeManager rxActivityLifeManager, int pageSize, Observer<QuestionBean> observer) {
        // Unlike the hot list this sends only a page size, with no page index.
        RetrofitManager.getInstance().get(QAService.class)
                .getQuestionList(QAUtil.getQAQuestionHost() + QAUtil.PATH_QUESTION_LIST, pageSize)
                .compose(rxActivityLifeManager.<QuestionBean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<QuestionBean>applySchedulers())
                .subscribe(observer);
    }

    @Override
    public void getQuestionType(RxActivityLifeManager rxActivityLifeManager, int count, Observer<QuestionTypeBean> observer) {
        // The count is passed straight to the service as the number of types to fetch.
        RetrofitManager.getInstance().get(QAService.class)
                .getQuestionType(QAUtil.getQAQuestionHost() + QAUtil.PATH_QUESTION_TYPE, count)
                .compose(rxActivityLifeManager.<QuestionTypeBean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<QuestionTypeBean>applySchedulers())
                .subscribe(observer);
    }
}

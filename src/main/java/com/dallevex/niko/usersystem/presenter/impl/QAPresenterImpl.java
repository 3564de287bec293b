/*
 * Drives the question-and-answer screen: each public method fetches data through the model and
 * passes the results to the view attached to the presenter. Every request first captures the
 * current view, and if none is attached nothing is sent. The two question-list requests share one
 * callback shape: they show a loading indicator on start, hide it on next, complete or error, and
 * report to the same success and failure methods of the view. Question-type requests skip the
 * loading indicator and report through their own success and failure methods.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.bean.QuestionBean;
import com.dallevex.niko.usersystem.bean.QuestionTypeBean;
import com.dallevex.niko.usersystem.model.udp.IQAModel;
import com.dallevex.niko.usersystem.model.udp.impl.QAModelImpl;
import com.dallevex.niko.usersystem.presenter.AbsQAPresenter;
import com.dallevex.niko.usersystem.view.IQAView;

import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;
import huya.com.libcommon.utils.ResourceUtils;

public class QAPresenterImpl extends AbsQAPresenter {

    /**
     * Created with the presenter and used for every request; nothing here replaces it.
     */
    private IQAModel mModel = new QAModelImpl();

    @Override
    public void getQuestionList(int pageSize) {
        // The view is captured once in a final local, so the callbacks keep using this instance
        // even if getView() later returns another one; with no view attached the call does
        // nothing.
        final IQAView qaView = getView();
        if(qaView != null) {
            mModel.getQuestionList(getView().getRxActivityLifeManager(), pageSize, new DefaultObservableSubscriber<QuestionBean>(new SubscriberObservableListener<QuestionBean>() {
                @Override
                public void onStart() {
                    qaView.showLoading(ResourceUtils.getString(R.string.loading));
                }

                @Override
                public void onNext(QuestionBean rspBase) {
                    // Loading is hidden before the null checks, so a response with no data still
                    // clears the indicator but calls no success method; onComplete then hides it a
                    // second time.
                    qaView.hideLoading();
                    if (rspBase != null && rspBase.getData() != null) {
                        qaView.onGetQuestionsSuccess(rspBase.getData());
                    }
                }

                @Override
                public void onComplete() {
                    qaView.hideLoading();
                }

                @Override
                public void onError(int code, String msg) {
                    qaView.hideLoading();
                    qaView.onGetQuestionsFail(code, msg);
                }
            }));
        }
    }

    @Override
    public void getHotQuestionList(int pageIndex, int pageSize) {
        final IQAView qaView = getView();
        if(qaView != null) {
            // Takes a page index as well as a size, but results go to the same
            // onGetQuestionsSuccess and onGetQuestionsFail as getQuestionList, so the view cannot
            // tell the two requests apart from the callback alone.
            mModel.getHotQuestionList(getView().getRxActivityLifeManager(), pageIndex, pageSize, new DefaultObservableSubscriber<QuestionBean>(new SubscriberObservableListener<QuestionBean>() {
                @Override
                public void onStart() {
                    qaView.showLoading(ResourceUtils.getString(R.string.loading));
                }

                @Override
                public void onNext(QuestionBean rspBase) {
                    qaView.hideLoading();
                    if (rspBase != null && rspBase.getData() != null) {
                        qaView.onGetQuestionsSuccess(rspBase.getData());
                    }
                }

                @Override
                public void onComplete() {
                    qaView.hideLoading();
                }

                @Override
                public void onError(int code, String msg) {
                    qaView.hideLoading();
                    qaView.onGetQuestionsFail(code, msg);
                }
            }));
        }
    }

    @Override
    public void getQuestionTypes(int count) {
        final IQAView qaView = getView();
        if(qaView != null) {
            mModel.getQuestionType(getView().getRxActivityLifeManager(), count, new DefaultObservableSubscriber<QuestionTypeBean>(new SubscriberObservableListener<QuestionTypeBean>() {

                @Override
                public void onStart() {

                }


                @Override
                public void onNext(QuestionTypeBean rspBase) {
                    // The type list sits two levels inside the response; if the response, its data
                    // or the list is null, the view gets neither a success nor a failure call.
                    if (rspBase != null && rspBase.getData() != null && rspBase.getData().getTypeList() != null) {
                        qaView.onGetQuestionTypesSuccess(rspBase.getData().getTypeList());
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(int code, String msg) {
                    qaView.onGetQuestionTypesFail(code, msg);
                }
            }));
        }
    }
}

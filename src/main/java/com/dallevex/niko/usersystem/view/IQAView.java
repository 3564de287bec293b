/*
 * Declares paired success and failure callbacks for two separate loads, so a presenter can report
 * each load's result on its own; failures carry a numeric code and a message.
 */
package com.dallevex.niko.usersystem.view;

import com.dallevex.niko.usersystem.bean.QuestionBean;
import com.dallevex.niko.usersystem.bean.QuestionTypeBean;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

/**
 * A help center screen: questions and question types.
 */
public interface IQAView extends IBaseActivityView {

    void onGetQuestionsSuccess(List<QuestionBean.Question> questions);

    void onGetQuestionsFail(int code, String message);

    void onGetQuestionTypesSuccess(List<QuestionTypeBean.Type> types);

    void onGetQuestionTypesFail(int code, String message);
}

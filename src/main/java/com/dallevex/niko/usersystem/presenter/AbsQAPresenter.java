/*
 * Declares the three help-center loads a presenter for IQAView must provide: questions, hot
 * questions by page, and question types.
 */
package com.dallevex.niko.usersystem.presenter;

import com.dallevex.niko.usersystem.view.IQAView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class AbsQAPresenter extends AbsBasePresenter<IQAView> {

    public abstract void getQuestionList(int pageSize);

    public abstract void getHotQuestionList(int pageIndex, int pageSize);

    public abstract void getQuestionTypes(int count);
}

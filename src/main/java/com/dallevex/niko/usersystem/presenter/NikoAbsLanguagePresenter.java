/*
 * Subclasses pick which language list to load in loadLanguageDataList and pass listSubscriber() as
 * its callback. That callback forwards a loaded list to onLoadLanguageListSuccess and a failure's
 * message to showError.
 */
package com.dallevex.niko.usersystem.presenter;

import com.dallevex.niko.usersystem.view.NikoILanguageView;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;
import huya.com.libdatabase.bean.Language;

import java.util.List;

/**
 * Loads the languages of one kind of language choice.
 */
public abstract class NikoAbsLanguagePresenter extends AbsBasePresenter<NikoILanguageView> {

    public abstract void loadLanguageDataList();

    /**
     * Hands a loaded list to the view, or an empty one when loading failed.
     */
    protected DefaultObservableSubscriber<List<Language>> listSubscriber() {
        // A new subscriber is built on every call, so concurrent loads never share one.
        return new DefaultObservableSubscriber<>(new SubscriberObservableListener<List<Language>>() {
            @Override
            public void onNext(List<Language> value) {
                // The view may already be detached when the result arrives; in that case the list
                // is dropped.
                if (getView() != null) {
                    getView().onLoadLanguageListSuccess(value);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The error code is ignored; only the message reaches the view, and nothing
                // happens when no view is attached.
                if (getView() != null) {
                    getView().showError(message);
                }
            }
        });
    }
}

/*
 * Drives the sign-contract verification page from the shared model's current sign status.
 * subscribe shows the view for the status: verifying, rejected with error details, electronic
 * signing with the contract URL, or success. handleBottomBtnClick either closes the page, or sends
 * the user back to the data form and records a tracking event, or asks the model for a signing URL
 * and shows it. handleWebViewCallback reads the "event" query parameter from web-view URLs,
 * forwards it to the model, and sets isSignSuccess; once it is true, the next bottom-button click
 * in the default branch closes the page.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.model.NikoISignContractModel;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;
import com.dallevex.niko.usersystem.presenter.NikoAbsSignContractVerifyPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class NikoSignContractVerifyPresenterImpl extends NikoAbsSignContractVerifyPresenter {
    private NikoISignContractModel mModel;
    /**
     * Set only by handleWebViewCallback; the default branch of handleBottomBtnClick reads it to
     * decide between closing and fetching the signing URL.
     */
    private boolean isSignSuccess = false;

    public NikoSignContractVerifyPresenterImpl() {
        mModel = NikoSignContractModel.getInstance();
    }

    private String TAG = NikoSignContractVerifyPresenterImpl.class.getName();

    @Override
    public void subscribe() {
        NikoISignContractModel.SignStatus status = mModel.getCurrentSignStatus();
        // Statuses not listed here leave the view unchanged.
        switch (status) {
            case VERIFYING:
                getView().showVerifyView();
                break;
            case SIGN_ILLEGAL:
                getView().showVerifyErrorView(mModel.getErrorBean());
                break;
            case ELEC_SIGNING:
                getView().showElecSignView(mModel.getContractUrl());
                break;
            case SUCCESS:
                getView().showSignSuccessView();
                break;
        }
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void handleBottomBtnClick() {
        NikoISignContractModel.SignStatus status = mModel.getCurrentSignStatus();
        // dispatches on the position of the status in SignStatus
        switch (status.ordinal()) {
            case 0:
            case 2:
                getView().finish();
                break;
            // For ordinal 4, the data form is opened, the rewrite event is recorded, and then this
            // page is closed.
            case 4:
                getView().goToSignContractDataPage();
                NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_FAILED_REWRITE);
                getView().finish();
                break;
            default:
                if (isSignSuccess) {
                    getView().finish();
                } else {
                    getView().showLoading("");
                    // The loading indicator is hidden in both callbacks, so a failed query shows a
                    // toast and does not leave the spinner up.
                    mModel.querySignUrl()
                            .compose(getView().getRxActivityLifeManager().<String>bindUntilEvent(ActivityEvent.DESTROY))
                            .compose(RxThreadComposeUtil.<String>applySchedulers())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String url) throws Exception {
                                    KLog.info(TAG, "url = %s", url);
                                    getView().hideLoading();
                                    getView().showElecSignView(url);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    KLog.error(TAG, throwable);
                                    getView().hideLoading();
                                    ToastUtil.showShort(R.string.query_error_tips);
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void handleWebViewCallback(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KLog.info(TAG, "url = %s", url);
        // For example, a URL ending "?event=OnSigningComplete" shows success and tells the model,
        // any other event value shows the failed view, and a URL with no event parameter is
        // ignored without calling the model.
        Uri uri = Uri.parse(url);
        String event = uri.getQueryParameter("event");
        if (event != null) {
            mModel.postElectronicSignEvent(event);
            if ("OnSigningComplete".contentEquals(event)) {
                isSignSuccess = true;
                getView().showSignSuccessView();
                // The success view is shown before the model is told, and every event, including
                // this one, has already been posted to the model above.
                mModel.signSuccess();
            } else {
                isSignSuccess = false;
                getView().showSignFailedView();
            }
        }
    }
}

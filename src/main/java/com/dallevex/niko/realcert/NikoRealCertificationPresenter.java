/*
 * Turns repository status changes into page switches on the view, and gates the center and
 * step-one pages on the user's certification state. subscribe must run before either start method,
 * since it creates the repository they update, and unsubscribe releases it. Page changes stop when
 * the activity is destroyed.
 */
package com.dallevex.niko.realcert;

import android.annotation.SuppressLint;

import com.trello.rxlifecycle2.android.ActivityEvent;

public class NikoRealCertificationPresenter extends Contract.Presenter {

    private NikoRealCertificationRepository mRepository;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void subscribe() {
        // Drops any step-one Uri left by an earlier pass through the flow, so each screen session
        // starts without one.
        NikoRealCertificationModel.getInstance().reset();
        mRepository = new NikoRealCertificationRepository();
        mRepository
                .getStatusSubject()
                .compose(getView().getRxActivityLifeManager()
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(status -> {
                    // STEP2 and RESULT are only rendered here; neither start method in this class
                    // emits them.
                    switch (status) {
                        case CENTER:
                            getView().showCenterPage();
                            break;
                        case STEP1:
                            getView().showStepOnePage();
                            break;
                        case STEP2:
                            getView().showStepTwoPage();
                            break;
                        case RESULT:
                            getView().showResultPage();
                            break;
                    }
                });
    }

    @Override
    public void unsubscribe() {
        mRepository.release();
    }

    @Override
    void startCenterPage() {
        checkRealCert(()->{
            mRepository.updateStatus(NikoRealCertificationRepository.Status.CENTER);
        });
    }

    @Override
    void startStepOnePage() {
        checkRealCert(()->{
            mRepository.updateStatus(NikoRealCertificationRepository.Status.STEP1);
        });
    }

    /**
     * If the cached flag already says certified, the status goes straight to CENTER and runnable
     * is skipped. Otherwise the server is queried: iStatus 1 also leads to CENTER, any other
     * status runs runnable, and a failure shows the error view. So STEP1 is reached only for a
     * user the server reports as not certified.
     */
    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    private void checkRealCert(Runnable runnable) {
        if (NikoRealCertificationModel.getInstance().isRealCert()) {
            mRepository.updateStatus(NikoRealCertificationRepository.Status.CENTER);
        } else {
            getView().showLoading(null);
            NikoRealCertificationModel
                    .getInstance()
                    .queryRealCertStatusObservable()
                    .compose(getView().getRxActivityLifeManager()
                            .bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(rsp -> {
                        getView().hideEmpty();
                        getView().hideException();
                        getView().hideLoading();
                        getView().hideNetWorkError();
                        if (rsp.iStatus == 1) {
                            mRepository.updateStatus(NikoRealCertificationRepository.Status.CENTER);
                        } else {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }, throwable -> {
                        getView().showError(null);
                    });
        }
    }
}

/*
 * Drives the certification center screen. subscribe resets the shared certification model, creates
 * the repository and passes every completion flag from the model's result subject to the view
 * until the view is destroyed. It then sets the toolbar title and shows the toolbar. startNext
 * moves the repository status to STEP1 and logs a click event.
 */
package com.dallevex.niko.realcert.center;

import android.annotation.SuppressLint;
import android.view.View;

import com.dallevex.niko.R;
import com.dallevex.niko.realcert.NikoRealCertificationModel;
import com.dallevex.niko.realcert.NikoRealCertificationRepository;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;

public class NikoRealCertificationCenterPresenter extends Contract.Presenter {

    private NikoRealCertificationRepository mRepository;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    @Override
    public void subscribe() {
        NikoRealCertificationModel.getInstance().reset();
        // startNext uses mRepository, which is only assigned here, so subscribe must run before
        // any tap is forwarded.
        mRepository = new NikoRealCertificationRepository();
        NikoRealCertificationModel.getInstance().getRealCertResultSubject()
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(isCompleted -> getView().setupStatus(isCompleted));

        getView().setToolbarTitle(R.string.niko_real_cert_center);
        getView().setToolbarVisible(View.VISIBLE);
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    void startNext() {
        mRepository.updateStatus(NikoRealCertificationRepository.Status.STEP1);
        NikoTrackerManager.getInstance().onEvent(EventEnum.ENTRANCE_TO_REALPERSON_CLICK);
    }
}

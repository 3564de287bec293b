package com.dallevex.niko.realcert.step2;

import android.hardware.Camera;

import com.dallevex.niko.realcert.NikoRealCertHostPageInterface;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseFragmentView;

/**
 * Step two: take a live camera picture and have it matched against step one's photo.
 */
public interface Contract {

    interface View extends IBaseFragmentView, NikoRealCertHostPageInterface {
        /** 1 ready, 2 waiting for the answer, 3 failed (retry). */
        void setVerifyButton(int state);

        void showExitTipsDialog();

        void showRetryDialog();
    }

    abstract class Presenter extends AbsBasePresenter<View> {
        /** The current preview frame (NV21) of the open camera. */
        abstract void setTakePicture(byte[] nv21, Camera camera);

        abstract void handleBackPressed();

        abstract void goToCenter();

        abstract void goToStepOne();
    }
}

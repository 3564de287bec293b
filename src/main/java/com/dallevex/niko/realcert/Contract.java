package com.dallevex.niko.realcert;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The certification host screen and its presenter, which picks the page to show.
 */
public interface Contract {

    interface View extends IBaseActivityView, NikoRealCertHostPageInterface {
        void showCenterPage();

        void showStepOnePage();

        void showStepTwoPage();

        void showResultPage();
    }

    abstract class Presenter extends AbsBasePresenter<View> {
        abstract void startCenterPage();

        abstract void startStepOnePage();
    }
}

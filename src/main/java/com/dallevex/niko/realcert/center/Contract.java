package com.dallevex.niko.realcert.center;

import com.dallevex.niko.realcert.NikoRealCertHostPageInterface;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseFragmentView;

/**
 * The certification center page: whether the user is certified, and the way to start.
 */
public interface Contract {

    interface View extends IBaseFragmentView, NikoRealCertHostPageInterface {
        void setupStatus(boolean isCompleted);
    }

    abstract class Presenter extends AbsBasePresenter<View> {
        abstract void startNext();
    }
}

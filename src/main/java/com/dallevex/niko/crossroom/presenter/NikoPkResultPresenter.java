package com.dallevex.niko.crossroom.presenter;

import com.dallevex.niko.crossroom.view.INikoPkResultView;

import huya.com.libcommon.presenter.AbsBasePresenter;

/** The PK result dialog's presenter: the result comes with the dialog's builder, nothing is loaded. */
public class NikoPkResultPresenter extends AbsBasePresenter<INikoPkResultView> {
}

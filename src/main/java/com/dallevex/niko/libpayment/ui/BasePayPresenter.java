package com.dallevex.niko.libpayment.ui;

import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * The base of payment screens' presenters.
 */
public class BasePayPresenter<V> extends AbsBasePresenter<V> {
}

package com.dallevex.niko.payment.charge.ui.view;

import com.dallevex.niko.payment.charge.data.bean.ChargePkgBean;

/**
 * A screen that lists charge packages.
 */
public interface ChargeView {
    void showChargePkg(ChargePkgBean chargePkgBean);

    void showLoadChargePkgFailed(int code, String message);
}

package com.dallevex.niko.payment.charge.data.bean;

import java.util.List;

/**
 * The charge packages the payment server offers.
 */
public class ChargePkgBean {
    private List<ChargePkgItemBean> chargePkgList;

    public List<ChargePkgItemBean> getChargePkgList() {
        return chargePkgList;
    }
}

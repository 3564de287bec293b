package com.dallevex.niko.payment.charge.data.bean;

import java.io.Serializable;

/**
 * Extra information of a charge detail entry: who titled it ("system" for the platform's own).
 */
public class ChargeInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String titleType;

    public String getTitleType() {
        return titleType;
    }
}

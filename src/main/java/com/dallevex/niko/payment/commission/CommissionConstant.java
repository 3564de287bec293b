/*
 * Holds the commission URL and account type codes used by the commission screens. The H5 URLs are
 * taken from NikoEnv once, when the class is first initialized, so they keep the environment
 * values from that moment.
 */
package com.dallevex.niko.payment.commission;

import huya.com.libcommon.env.NikoEnv;

public class CommissionConstant {

    public static final String COMMISSION_URL = "http://commission.example";

    // 收益
    public static final String TYPE_COMMISSION = "COMMISSION";

    // 绑定收款账号
    public static final String TYPE_BIND_ACCOUNT = "BANK";

    // 提现H5
    public static final String COMMISSION_H5_URL = NikoEnv.withdrawUrl();
    // 提现H5 接新的逻辑
    public static final String COMMISSION_H5_NEW_URL  = NikoEnv.withdrawNewUrl();

    // 兑换H5
    public static final String CONVERSION_H5_URL =  NikoEnv.conversionUrl();

    // 绑定提现账户
    public static final String BIND_PAYEE_H5_URL =  NikoEnv.bindPayeeUrl();

    // 主播数据H5
    public static final String DATA_PAYEE_H5_URL =  NikoEnv.anchorDataUrl();

    // 收益明细
    public static final String GOLD_COINS_DETAIL_URL =  NikoEnv.goldCoinsDetailUrl();

}

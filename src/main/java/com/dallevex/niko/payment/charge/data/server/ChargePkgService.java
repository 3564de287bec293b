/*
 * Declares two Retrofit calls as RxJava observables. Each response is wrapped in BaseBean around
 * either the package list or the balances.
 */
package com.dallevex.niko.payment.charge.data.server;

import com.dallevex.niko.libpayment.server.bean.BaseBean;
import com.dallevex.niko.payment.charge.data.bean.ChargeBalanceDataBean;
import com.dallevex.niko.payment.charge.data.bean.ChargePkgBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The payment server's charge packages and balances: form POSTs of keyType and the encoded body,
 * like OrderService.
 */
public interface ChargePkgService {

    @FormUrlEncoded
    @POST("https://pay.service.example/oversea/nimo/api/v1/chargePkg/list")
    Observable<BaseBean<ChargePkgBean>> loadChargePkg(@Field("keyType") int keyType, @Field("body") String body);

    /**
     * BalanceHelper passes the request's key type and encoded body here. The URL is absolute, so
     * Retrofit's base URL is not used.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/oversea/nimo/api/v1/balance/get")
    Observable<BaseBean<ChargeBalanceDataBean>> getChargeBalance(@Field("keyType") int keyType, @Field("body") String body);
}

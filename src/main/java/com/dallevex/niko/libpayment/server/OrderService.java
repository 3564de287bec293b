/*
 * Declares the Retrofit endpoints of the payment server as form-encoded POSTs, each taking an int
 * keyType and an already encoded String body and returning an Observable of the server's BaseBean
 * wrapper.
 */
package com.dallevex.niko.libpayment.server;

import com.dallevex.niko.libpayment.server.bean.BaseBean;
import com.dallevex.niko.libpayment.server.bean.ChannelListResponseBean;
import com.dallevex.niko.libpayment.server.bean.OrderResponseBean;
import com.dallevex.niko.libpayment.server.bean.OrderStatusBean;
import com.dallevex.niko.libpayment.server.bean.TokenResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OrderService {

    /**
     * 获取Token
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/oversea/nimo/api/v1/token/get")
    Observable<BaseBean<TokenResponseBean>> getToken(@Field("keyType") int keyType, @Field("body") String body);

    /**
     * 获取订单号
     */
    @Deprecated
    @FormUrlEncoded
    @POST("https://pay.service.example/oversea/nimo/api/v1/orderId/getOrderId")
    Observable<BaseBean<String>> getOrderId(@Field("keyType") int keyType, @Field("body") String body);

    /**
     * 下单
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/oversea/nimo/api/v1/charge/order")
    Observable<BaseBean<OrderResponseBean>> order(@Field("keyType") int keyType, @Field("body") String body);

    /**
     * Polls the result of an order placed through order(); OrderHelper puts the order ID and
     * business ID into the encoded body.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/oversea/nimo/api/v1/userOrderStatus/orderResult")
    Observable<BaseBean<OrderStatusBean>> checkOrderStatus(@Field("keyType") int keyType, @Field("body") String body);

    /**
     * 获取支付渠道列表
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/oversea/nimo/api/v1/payChannel/channelList")
    Observable<BaseBean<ChannelListResponseBean>> getChannelList(@Field("keyType") int keyType, @Field("body") String body);
}

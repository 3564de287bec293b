/*
 * Sends payment-server calls for a token, an order ID, order placement, order status and the
 * channel list. Each method wraps its arguments in a request object and passes that object's key
 * type and encoded body to the matching OrderService call. Every call except the channel list runs
 * its network work on the IO scheduler and delivers on the Android main thread to a
 * PaymentObserver built around the caller's listener. The returned DisposableObserver lets the
 * caller cancel a pending call.
 */
package com.dallevex.niko.libpayment.server;

import androidx.annotation.NonNull;

import com.dallevex.niko.libpayment.listener.ResponseListener;
import com.dallevex.niko.libpayment.server.bean.BaseBean;
import com.dallevex.niko.libpayment.server.bean.ChannelListResponseBean;
import com.dallevex.niko.libpayment.server.bean.OrderResponseBean;
import com.dallevex.niko.libpayment.server.bean.OrderStatusBean;
import com.dallevex.niko.libpayment.server.bean.TokenResponseBean;
import com.dallevex.niko.libpayment.server.request.CheckOrderStatusRequest;
import com.dallevex.niko.libpayment.server.request.GetChannelListRequest;
import com.dallevex.niko.libpayment.server.request.GetOrderIdRequest;
import com.dallevex.niko.libpayment.server.request.GetTokenRequest;
import com.dallevex.niko.libpayment.server.request.OrderRequest;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.model.BaseModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class OrderHelper extends BaseModel{
    private static final String TAG = "OrderHelper";
    /**
     * Built once per OrderHelper from the shared RetrofitManager; all methods here go through this
     * one service instance.
     */
    private OrderService mOrderService = RetrofitManager.getInstance().get(OrderService.class);

    public DisposableObserver<BaseBean<TokenResponseBean>> getToken(UserInfoBean userInfoBean, @NonNull final ResponseListener<TokenResponseBean> listener) {

        // keyType and body come from the same request object, so the key type sent names the key
        // that encode() used.
        GetTokenRequest body = new GetTokenRequest(userInfoBean);
        return mOrderService.getToken(body.getKeyType(), body.encode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PaymentObserver<>(listener));
    }

    /**
     * Marked deprecated like OrderService.getOrderId; the listener takes a String because that
     * endpoint's BaseBean wraps a plain String.
     */
    @Deprecated
    public DisposableObserver getOrderId(UserInfoBean userInfoBean, String productId, @NonNull final ResponseListener<String> listener) {

        GetOrderIdRequest body = new GetOrderIdRequest(userInfoBean, productId);
        return mOrderService.getOrderId(body.getKeyType(), body.encode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PaymentObserver<>(listener));
    }

    public DisposableObserver orderInServer(String token, @NonNull UserInfoBean userInfo, String productId, String productName, String businessId, String payChannelId, String amount, String currencyType,String countryCode, @NonNull final ResponseListener<OrderResponseBean> listener) {

        // Every order field travels inside the encoded body; userInfo is @NonNull because
        // OrderBaseRequest logs and uploads a report when it is null.
        OrderRequest body = new OrderRequest(token, userInfo, productId, productName, businessId, payChannelId, amount, currencyType, countryCode);
        return mOrderService.order(body.getKeyType(), body.encode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PaymentObserver<>(listener));
    }

    public DisposableObserver checkOrderStatus(UserInfoBean userInfoBean, String outOrderId, String businessId, @NonNull ResponseListener<OrderStatusBean> listener) {
        CheckOrderStatusRequest body = new CheckOrderStatusRequest(userInfoBean, outOrderId, businessId);
        return mOrderService.checkOrderStatus(body.getKeyType(), body.encode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PaymentObserver<>(listener));
    }

    /**
     * Unlike the other methods this returns the raw Observable with no schedulers or observer, so
     * the caller must pick threads and subscribe; nothing is sent until it does.
     */
    public Observable<BaseBean<ChannelListResponseBean>> getChannelList(GetChannelListRequest channelListRequest){
        return mOrderService.getChannelList(channelListRequest.getKeyType(),channelListRequest.encode());
    }
}

/*
 * Lazily created singleton wrapping a Retrofit service for the free-bullet amount request. The
 * constructor gets the Service implementation from RetrofitManager. getUserFreeBulletAmount builds
 * a request with the current user id and returns an Observable with the shared scheduler
 * composition applied, and nothing is sent until it is subscribed.
 */
package com.dallevex.niko.payment_barrage;

import com.duowan.Show.GetUserFreeBulletAmountReq;
import com.duowan.Show.UserFreeBulletAmountRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class NikoPaymentBarrageApi {
    /**
     * The instance is created on the first getInstance call; the Void argument is not used, so
     * null is passed.
     */
    private static Singleton<NikoPaymentBarrageApi, Void> singleton = new Singleton<NikoPaymentBarrageApi, Void>() {
        @Override
        protected NikoPaymentBarrageApi newInstance(Void arg) {
            return new NikoPaymentBarrageApi();
        }
    };

    public static NikoPaymentBarrageApi getInstance() {
        return singleton.getInstance(null);
    }

    private Service sApiService;

    private NikoPaymentBarrageApi() {
        sApiService = RetrofitManager.getInstance().get(Service.class);
    }


    public Observable<UserFreeBulletAmountRsp> getUserFreeBulletAmount() {
        // The user id is taken when this method is called, not when the Observable is subscribed.
        GetUserFreeBulletAmountReq req = new GetUserFreeBulletAmountReq(UdbUtil.createRequestUserId());
        return sApiService.getUserFreeBulletAmount(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public interface Service {
        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getUserFreeBulletAmount")
        @POST("https://wup.example")
        Observable<UserFreeBulletAmountRsp> getUserFreeBulletAmount(@Body GetUserFreeBulletAmountReq request);

    }

}

/*
 * Asks the follow service how many red points the user has, and resets them. Both calls are form
 * posts: the body field holds the AES-encoded text of a FollowCountRequest, and the keyType field
 * names the key used to encode it. Each public method builds the request and encodes it with the
 * key CommonUtil returns for that key type. It then sends the request through the RedPointsService
 * proxy from RetrofitManager and subscribes the caller's observer on the applied schedulers. The
 * returned Disposable lets the caller cancel the call.
 */
package com.dallevex.niko.homepage.data.api;

import com.duowan.Show.CheckFollowTipsReq;
import com.duowan.Show.CheckFollowTipsRsp;
import com.duowan.Show.ReadFollowTipsReq;
import com.duowan.Show.ReadFollowTipsRsp;
import com.dallevex.niko.homepage.data.bean.RedPointBeanResponse;
import com.dallevex.niko.homepage.data.bean.RedPointResetResponse;
import com.dallevex.niko.libpayment.server.bean.BaseBean;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The red points of followed anchors: how many went live since the user last looked, and
 * clearing them.
 */
public class RedPointApi {

    public static Disposable queryFollowCount(int isFirst, DisposableObserver<BaseBean<RedPointBeanResponse>> observer) {
        FollowCountRequest request = new FollowCountRequest(isFirst);
        // The key type given to getKey and the one sent as keyType both come from
        // request.getKeyType(), so the encoding key and the declared type always agree.
        String body = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return RetrofitManager.getInstance().get(RedPointsService.class)
                .queryFollowCount(body, request.getKeyType())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribeWith(observer);
    }

    public static Disposable redPointReset(DisposableObserver<BaseBean<RedPointResetResponse>> observer) {
        // A reset sends the same request shape with isFirst fixed at 0, so only the endpoint tells
        // it apart from a count query.
        FollowCountRequest request = new FollowCountRequest(0);
        String body = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return RetrofitManager.getInstance().get(RedPointsService.class)
                .redPointReset(body, request.getKeyType())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribeWith(observer);
    }

    /**
     * The request that gets encrypted: its toString, which it inherits, supplies the encoded text.
     * toMap holds its single field isFirst, and getKeyType returns the KEY_TYPE inherited from
     * BaseRequest.
     */
    private static class FollowCountRequest extends BaseRequest {
        private final int isFirst;

        FollowCountRequest(int isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        public int getKeyType() {
            return KEY_TYPE;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("isFirst", isFirst);
            return map;
        }
    }

    /**
     * A Retrofit interface. The two form endpoints take the encoded body and the key type as form
     * fields. The other two post a request object as the body, and their annotations supply a
     * module name and a function name.
     */
    public interface RedPointsService {
        @FormUrlEncoded
        @POST("https://follow.service.example/oversea/nimo/api/v1/follow/redPoint/count")
        Observable<BaseBean<RedPointBeanResponse>> queryFollowCount(@Field("body") String body, @Field("keyType") int keyType);

        @FormUrlEncoded
        @POST("https://follow.service.example/oversea/nimo/api/v1/follow/redPoint/reset")
        Observable<BaseBean<RedPointResetResponse>> redPointReset(@Field("body") String body, @Field("keyType") int keyType);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "checkFollowTips")
        @POST("https://wup.service.example")
        Observable<CheckFollowTipsRsp> checkFollowTips(@Body CheckFollowTipsReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "readFollowTips")
        @POST("https://wup.service.example")
        Observable<ReadFollowTipsRsp> readFollowTips(@Body ReadFollowTipsReq req);
    }
}

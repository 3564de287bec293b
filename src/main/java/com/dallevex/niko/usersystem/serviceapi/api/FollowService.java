/*
 * Declares the Retrofit calls for liking videos and following anchors; each method returns an
 * RxJava Observable that performs a POST when subscribed. likeVideo sends a request object as the
 * body and relies on the module and function annotations for routing, while the follow calls send
 * form-encoded fields.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.duowan.Show.LikeVideoReq;
import com.duowan.Show.LikeVideoRsp;
import com.dallevex.niko.usersystem.bean.FanListResponse;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FollowService {

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "likeVideo")
    @POST("https://wup.service.example")
    Observable<LikeVideoRsp> likeVideo(@Body LikeVideoReq req);

    /**
     * The follow calls take the payload already serialized as the string field body, plus an
     * integer keyType; neither is built or checked here, so callers must supply both.
     */
    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v1/follow/anchor/FollowStatusAndCount")
    Observable<FollowOptionResponse> getFollowStatusAndCount(@Field("body") String body,
                                                                    @Field("keyType") int keyType);

    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v1/follow/anchor/fanList")
    Observable<FanListResponse> getAnchorFasList(@Field("body") String body, @Field("keyType") int keyType);


    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v1/follow/anchor/isFollow")
    Observable<FollowOptionResponse> isFollow(@Field("body") String body, @Field("keyType") int keyType);



    /**
     * Batch follow and unfollow use the v2 path, while the status, fan list and isFollow queries
     * use v1.
     */
    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v2/follow/batchFollowAnchor")
    Observable<FollowOptionResponse> batchFollowAnchor(@Field("body") String body, @Field("keyType") int keyType);


    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v2/follow/unFollowAnchor")
    Observable<FollowOptionResponse> unFollowAnchor(@Field("body") String body, @Field("keyType") int keyType);

}

package com.dallevex.niko.livingroom.serviceapi.api;

import com.dallevex.niko.livingroom.bean.RankBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The room's contribution rank; the request is sent AES-encoded as "body".
 */
public interface RankService {

    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/rank/room")
    Observable<RankBean> rank(@Field("body") String body, @Field("keyType") int keyType);
}

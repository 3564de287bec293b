/*
 * One Retrofit form post that returns the server's content languages as a ResourceLanguageBean.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.dallevex.niko.usersystem.bean.ResourceLanguageBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The languages the server has content in.
 */
public interface LanguageService {

    /**
     * Takes only the encoded body and its keyType, and the bean itself is the response type.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/language/lcidList")
    Observable<ResourceLanguageBean> getResourceLanguageList(@Field("body") String body, @Field("keyType") int keyType);
}

/*
 * Retrofit declarations for two form-encoded POST calls to the account server. Each sends its
 * payload in a body field together with a keyType field and returns an RxJava Observable of the
 * response.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.dallevex.niko.usersystem.serviceapi.response.UpdateUserInfoResponse;
import com.dallevex.niko.usersystem.serviceapi.response.UserInfoResp;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The account server's user info: reading it and updating name, gender and avatar.
 */
public interface AccountService {

    @FormUrlEncoded
    @POST("https://account.example/oversea/nimo/api/v1/user/updateUserInfo")
    Observable<UpdateUserInfoResponse> updateUserInfo(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * userId goes into the URL path, and the body field is sent as well.
     */
    @FormUrlEncoded
    @POST("https://account.example/oversea/nimo/api/v1/user/userInfo/{userId}")
    Observable<UserInfoResp> getUserInfo(@Path("userId") long userId, @Field("body") String body, @Field("keyType") int keyType);
}

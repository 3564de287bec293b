package com.dallevex.niko.usersystem.serviceapi.api;

import com.dallevex.niko.usersystem.bean.S3PresignedBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Image uploads: a presigned storage url for an object key, and the upload to that url.
 */
public interface PersonalInfoService {

    @FormUrlEncoded
    @POST("https://account.example/oversea/nimo/api/v1/amazon/gentS3PreSignedUrl")
    Observable<S3PresignedBean> getS3PreSignedUrlForAvatar(@Field("body") String body, @Field("keyType") int keyType);

    @PUT
    Observable<Response<ResponseBody>> uploadImage(@Url String url, @Body RequestBody body);
}

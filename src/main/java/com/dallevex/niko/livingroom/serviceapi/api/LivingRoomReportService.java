/*
 * Sends viewer reports about a room, its chat, nicknames and images, and fetches the report
 * reasons. An image report can go in steps: getS3PreSignedUrlForReport returns a presigned bean,
 * uploadImage puts the image bytes to a full URL, and reportImage sends the report with an
 * attachment URL.
 */
package com.dallevex.niko.livingroom.serviceapi.api;

import com.dallevex.niko.livingroom.serviceapi.response.ReasonResponse;
import com.dallevex.niko.livingroom.serviceapi.response.ReportResponse;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Report endpoints of the living room. The form endpoints take the AES-encoded request as "body"
 * with its keyType; the audit endpoints also take some fields in the clear.
 */
public interface LivingRoomReportService {

    /**
     * The answer is an S3PresignedBean rather than a ReportResponse.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/report/s3PreSignedUrl")
    Observable<S3PresignedBean> getS3PreSignedUrlForReport(@Field("body") String body, @Field("keyType") int keyType);

    @PUT
    Observable<ResponseBody> uploadImage(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/report/liveRoom")
    Observable<ReportResponse> reportLivingRoom(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * Fetches the reasons a user can pick from, answering with a ReasonResponse while the report
     * calls answer with ReportResponse.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/report/reasons")
    Observable<ReasonResponse> getReportReason(@Field("body") String body, @Field("keyType") int keyType);

    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/report/barrage")
    Observable<ReportResponse> reportBarrage(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * Besides the encoded body, the business code, the reported text, the message time, uid,
     * unique id and returnData go as plain form fields.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/report/nickName")
    Observable<ReportResponse> reportNikoName(@Field("body") String body, @Field("keyType") int keyType,
                                              @Field("businessCode") int businessCode, @Field("content") String content,
                                              @Field("absMessageTime") long absMessageTime, @Field("uid") long uid,
                                              @Field("uniqueId") String uniqueId, @Field("returnData") String returnData);

    /**
     * The attachment's type and URL, a serial, the uid, the report time and an isReport flag go as
     * plain form fields, with isReport sent as an int.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/report/image")
    Observable<ReportResponse> reportImage(@Field("body") String body, @Field("keyType") int keyType,
                                           @Field("serial") String serial, @Field("uid") long uid,
                                           @Field("reportTime") long reportTime, @Field("attcType") int attcType,
                                           @Field("attcUrl") String attcUrl, @Field("isReport") int isReport);
}

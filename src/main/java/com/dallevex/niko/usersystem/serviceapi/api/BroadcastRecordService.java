/*
 * Declares two Retrofit form posts for an anchor's broadcast records. Each sends an encoded body
 * with its keyType next to plain fields and answers through an RxJava Observable, so nothing is
 * sent until the caller subscribes.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.dallevex.niko.usersystem.serviceapi.response.LiveRecordDateResponse;
import com.dallevex.niko.usersystem.serviceapi.response.LiveRecordDetailResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * An anchor's broadcast records: the days broadcast, and one day's broadcasts.
 */
public interface BroadcastRecordService {

    /**
     * Sends only the anchorId beside the body, and the answer lists broadcast days for that
     * anchor.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/liveRecord/dates")
    Observable<LiveRecordDateResponse> getLiveRecordDate(@Field("body") String body, @Field("keyType") int keyType,
                                                         @Field("anchorId") long anchorId);

    /**
     * The day is sent as a string in the date field, and anchorId again selects whose records come
     * back.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/liveRecord/detail")
    Observable<LiveRecordDetailResponse> getLiveRecordDetail(@Field("body") String body, @Field("keyType") int keyType,
                                                             @Field("anchorId") long anchorId, @Field("date") String date);
}

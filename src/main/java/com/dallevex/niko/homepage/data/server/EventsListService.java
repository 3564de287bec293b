package com.dallevex.niko.homepage.data.server;

import com.dallevex.niko.homepage.data.bean.EventsDataBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The events (match schedules) of a game; the request goes AES-encoded as "body". */
public interface EventsListService {
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/events/list")
    Observable<EventsDataBean> loadEventList(@Field("countryCode") String countryCode, @Field("languageId") String languageId,
                                             @Field("lcid") String lcid, @Field("body") String body, @Field("keyType") int keyType);
}

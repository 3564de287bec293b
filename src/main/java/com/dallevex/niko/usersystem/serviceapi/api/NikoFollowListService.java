package com.dallevex.niko.usersystem.serviceapi.api;

import com.dallevex.niko.usersystem.serviceapi.response.NikoFollowListResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * One page of the anchors a user follows, live ones first.
 */
public interface NikoFollowListService {

    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v3/follow/fan/livingFollowList")
    Observable<NikoFollowListResponse> getLivingFollowList(@Field("body") String body, @Field("languageId") String languageId,
                                                           @Field("pageIndex") int pageIndex, @Field("firstRequest") int firstRequest);
}

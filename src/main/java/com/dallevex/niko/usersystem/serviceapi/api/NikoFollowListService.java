/*
 * Three Retrofit form posts, each returning one page of NikoFollowListResponse. All take the
 * encoded body, the language id and a page index. They differ in path, and the living list also
 * takes a firstRequest flag.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.dallevex.niko.usersystem.serviceapi.response.NikoFollowListResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A user's follow and fans lists, one page at a time, live users first.
 */
public interface NikoFollowListService {

    /**
     * firstRequest is an int flag sent beside pageIndex, and this is the only list that takes it.
     */
    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v3/follow/fan/livingFollowList")
    Observable<NikoFollowListResponse> getLivingFollowList(@Field("body") String body, @Field("languageId") String languageId,
                                                           @Field("pageIndex") int pageIndex, @Field("firstRequest") int firstRequest);

    /**
     * The plain follow list, paged by pageIndex alone.
     */
    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v3/follow/fan/followList")
    Observable<NikoFollowListResponse> getFollowList(@Field("body") String body, @Field("languageId") String languageId,
                                                     @Field("pageIndex") int pageIndex);

    /**
     * Uses the anchor path rather than the fan path, with the same fields as getFollowList.
     */
    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v3/follow/anchor/fanList")
    Observable<NikoFollowListResponse> getFansList(@Field("body") String body, @Field("languageId") String languageId,
                                                   @Field("pageIndex") int pageIndex);
}

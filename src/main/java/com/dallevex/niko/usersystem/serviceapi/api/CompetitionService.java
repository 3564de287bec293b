/*
 * Defines four Retrofit form posts for competitions: two fetch a list and two change a
 * reservation. Every call carries an encoded body with its keyType. The two list calls also send
 * the country code, language id and lcid as separate fields, so the list follows the user's region
 * and language.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.dallevex.niko.usersystem.serviceapi.response.CompetitionListResponse;
import com.dallevex.niko.usersystem.serviceapi.response.ReserveCompetitionResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Competitions (events): the list for the user's region and language, and reserving one.
 */
public interface CompetitionService {

    /**
     * Shares its fields and its CompetitionListResponse type with refreshCompetitionList, so a
     * caller can use either with the same arguments.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/competition/list")
    Observable<CompetitionListResponse> getCompetitionList(@Field("body") String body, @Field("keyType") int keyType,
                                                           @Field("countryCode") String countryCode,
                                                           @Field("languageId") String languageId,
                                                           @Field("lcid") String lcid);

    /**
     * Same fields as getCompetitionList but a different path; anything else that picks the list
     * travels only inside body.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/competition/refresh")
    Observable<CompetitionListResponse> refreshCompetitionList(@Field("body") String body, @Field("keyType") int keyType,
                                                               @Field("countryCode") String countryCode,
                                                               @Field("languageId") String languageId,
                                                               @Field("lcid") String lcid);

    /**
     * Only the encoded body names the competition to reserve; reserve and cancel share
     * ReserveCompetitionResponse.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/competition/reserve")
    Observable<ReserveCompetitionResponse> reserveCompetition(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * Undoes reserveCompetition and takes the same two fields.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/competition/cancelReserve")
    Observable<ReserveCompetitionResponse> cancelReserveCompetition(@Field("body") String body, @Field("keyType") int keyType);
}

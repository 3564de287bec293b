package com.dallevex.niko.homepage.data.server;

import com.dallevex.niko.homepage.data.bean.TeamBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The teams of the star wall; the request goes AES-encoded as "body". */
public interface TeamService {
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/starWall/team")
    Observable<TeamBean> team(@Field("body") String body, @Field("languageId") String languageId,
                              @Field("countryCode") String countryCode, @Field("keyType") int keyType);
}

package com.dallevex.niko.homepage.data.server;

import com.dallevex.niko.homepage.data.bean.StarWallDetailBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** One team of the star wall with its anchors; the request goes AES-encoded as "body". */
public interface StarWallService {
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/starWall/detail")
    Observable<StarWallDetailBean> loadStarWallDetailData(@Field("body") String body, @Field("keyType") int keyType,
                                                          @Field("languageId") String languageId, @Field("teamId") long teamId);
}

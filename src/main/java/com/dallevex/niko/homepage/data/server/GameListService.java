/*
 * Retrofit interface for the game category list, answered as a BaseBean wrapping a
 * GameCategoryListBean and delivered as an RxJava Observable.
 */
package com.dallevex.niko.homepage.data.server;

import com.dallevex.niko.homepage.data.bean.GameCategoryListBean;
import com.dallevex.niko.libpayment.server.bean.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** All game categories; the request goes AES-encoded as "body". */
public interface GameListService {
    /**
     * keyType is a String here, which matches GameListDataRequest giving its key type as text;
     * isNewUserIn24Hours goes as an int form field.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/game/list")
    Observable<BaseBean<GameCategoryListBean>> loadGameList(@Field("body") String body, @Field("keyType") String keyType,
                                                  @Field("languageId") String languageId, @Field("countryCode") String countryCode,
                                                  @Field("androidId") String androidId, @Field("abTestLabel") String abTestLabel,
                                                  @Field("isNewUserIn24Hours") int isNewUserIn24Hours);
}

/*
 * Declares the living room's server calls for Retrofit, in two styles. Form calls post an encoded
 * body with its keyType to their own path and may add plain fields. TAF calls post a request
 * struct to one shared address and differ only by the module and function named in their
 * annotations. Each call returns an RxJava Observable that does nothing until subscribed. Response
 * types vary: some form calls wrap their data in CommonResponseBean, and TAF calls with no payload
 * return TafNoReturnRsp.
 */
package com.dallevex.niko.livingroom.serviceapi.api;

import com.duowan.Nimo.ForbidUserMessageReq;
import com.duowan.Nimo.ForbidUserMessageRsp;
import com.duowan.Nimo.GetPropsListReq;
import com.duowan.Nimo.GetPropsListRsp;
import com.duowan.Nimo.GetRoomHistoryMsgReq;
import com.duowan.Nimo.GetRoomHistoryMsgRsp;
import com.duowan.Nimo.GetUserCampSupportInfoReq;
import com.duowan.Nimo.GetUserCampSupportInfoRsp;
import com.duowan.Nimo.GetUserInfoReq;
import com.duowan.Nimo.GetUserInfoRsp;
import com.duowan.Nimo.HotWordsReq;
import com.duowan.Nimo.HotWordsRsp;
import com.duowan.Nimo.SendMessageReq;
import com.duowan.Nimo.SendMessageRsp;
import com.duowan.Nimo.SetUserCampSupportReq;
import com.duowan.Nimo.SetUserCampSupportRsp;
import com.duowan.Show.ActivityEntranceReq;
import com.duowan.Show.ActivityEntranceRsp;
import com.duowan.Show.AnchorEnrollTaskAwardMonthRsp;
import com.duowan.Show.AnchorEnrollTaskAwardReq;
import com.duowan.Show.AnchorReportDeepLinkReq;
import com.duowan.Show.CheckUserMessageStateReq;
import com.duowan.Show.CheckUserMessageStateRsp;
import com.duowan.Show.ConsumeBaggageGoodsReq;
import com.duowan.Show.ConsumeBaggageGoodsRsp;
import com.duowan.Show.ConsumeToolGoodsReq;
import com.duowan.Show.ConsumeToolGoodsRsp;
import com.duowan.Show.GetBackpackReq;
import com.duowan.Show.GetDiceNumReq;
import com.duowan.Show.GetDiceNumRsp;
import com.duowan.Show.GetBackpackRsp;
import com.duowan.Show.ConfirmNrAwardNoticeReq;
import com.duowan.Show.GetQuickSendGiftReq;
import com.duowan.Show.GetQuickSendGiftRsp;
import com.duowan.Show.GetRoomAudienceListReq;
import com.duowan.Show.GetRoomAudienceListRsp;
import com.duowan.Show.GetRoomInfoReq;
import com.duowan.Show.GetRoomInfoRsp;
import com.duowan.Show.GetSendHeartResReq;
import com.duowan.Show.GetSendHeartResRsp;
import com.duowan.Show.GetUserKickStatusReq;
import com.duowan.Show.GetUserKickStatusRsp;
import com.duowan.Show.GiftConsumeReq;
import com.duowan.Show.GiftConsumeRsp;
import com.duowan.Show.KickUserReq;
import com.duowan.Show.PlayDiceReq;
import com.duowan.Show.PlayDiceRsp;
import com.duowan.Show.QueryNrInfoReq;
import com.duowan.Show.QueryNrInfoRsp;
import com.duowan.Show.QueryRankingReq;
import com.duowan.Show.QueryRankingRsp;
import com.duowan.Show.SendHeartReq;
import com.duowan.Show.SetDiceNumReq;
import com.duowan.Show.UserCardReq;
import com.duowan.Show.UserDataRsp;
import com.dallevex.niko.common.data.response.CommonResponseBean;
import com.dallevex.niko.homepage.data.bean.NikoUserDataBean;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;
import com.dallevex.niko.livingroom.bean.NikoEndLiveDataBean;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The living room's server calls: room info, gifts, chat, user management, ranks and activities.
 * TAF calls send their struct as a UniPacket; form calls send the AES-encoded request as "body"
 * with its keyType.
 */
public interface LivingRoomService {

    /**
     * Unlike the other form calls, the room id, anchor id, lcid and device id also travel as plain
     * fields; the RoomBean comes wrapped in CommonResponseBean.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/liveRoom/roomInfo")
    Observable<CommonResponseBean<RoomBean>> getRoomInfo(@Field("body") String body, @Field("keyType") int keyType,
                                                         @Field("roomId") long roomId, @Field("anchorId") long anchorId,
                                                         @Field("lcid") String lcid, @Field("deviceId") String deviceId);

    /**
     * Takes no plain fields; the server alone picks the recommended room.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/liveRoom/recommendRoom")
    Observable<CommonResponseBean<RoomBean>> getRecommendRoomInfo(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * Answers with a list of RoomBean inside one wrapper, covering several rooms at once.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/liveRoom/batchRoomInfo")
    Observable<CommonResponseBean<List<RoomBean>>> batchRoomInfo(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * Returns NikoUserDataBean directly, without the CommonResponseBean wrapper.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/user/userData")
    Observable<NikoUserDataBean> getUserData(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * Answers with the NikoEndLiveDataBean of an ended live, unwrapped.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/liveRoom/endLiveData")
    Observable<NikoEndLiveDataBean> getEndLiveData(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * A plain GET with no body, keyType or parameters.
     */
    @GET("https://api.service.example/oversea/nimo/api/v1/gift/effectResourceList")
    Observable<GiftEffectResourceMd5List> getGiftEffectMd5List();

    /**
     * The function name queryCountryRank differs from the QueryNrInfoReq and QueryNrInfoRsp struct
     * names; the annotation, not the struct, chooses the call.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryCountryRank")
    @POST("https://wup.service.example")
    Observable<QueryNrInfoRsp> queryCountryRank(@Body QueryNrInfoReq req);

    /**
     * Returns TafNoReturnRsp, which carries no payload, so only success or error matters.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "confirmAward")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> confirmAward(@Body ConfirmNrAwardNoticeReq req);

    /**
     * Request and response names differ here: AnchorEnrollTaskAwardReq goes in and
     * AnchorEnrollTaskAwardMonthRsp comes out.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "requestTaskAward")
    @POST("https://wup.service.example")
    Observable<AnchorEnrollTaskAwardMonthRsp> requestTaskAward(@Body AnchorEnrollTaskAwardReq req);

    /**
     * Paged by the page and page size set in the request; NikoLivingRoomViewerListPresenterImpl
     * calls it both to refresh and to load more.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getRoomAudienceList")
    @POST("https://wup.service.example")
    Observable<GetRoomAudienceListRsp> getRoomAudienceList(@Body GetRoomAudienceListReq req);

    /**
     * Lists the room's activity entrances from an ActivityEntranceReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "listActivityEntrance")
    @POST("https://wup.service.example")
    Observable<ActivityEntranceRsp> listActivityEntrance(@Body ActivityEntranceReq req);

    /**
     * Reports a user deep link, and no payload comes back.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "reportUserDeeplink")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> reportUserDeeplink(@Body AnchorReportDeepLinkReq req);

    /**
     * Fetches the props list with Nimo-package structs, beside the Show-package ones used
     * elsewhere here.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getPropsList")
    @POST("https://wup.service.example")
    Observable<GetPropsListRsp> getPropsList(@Body GetPropsListReq req);

    /**
     * Looks up a user through GetUserInfoReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getUserInfo")
    @POST("https://wup.service.example")
    Observable<GetUserInfoRsp> getUserInfo(@Body GetUserInfoReq req);

    /**
     * The function personHomePage takes a UserCardReq and answers with UserDataRsp, so the call
     * name and the struct names do not line up.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "personHomePage")
    @POST("https://wup.service.example")
    Observable<UserDataRsp> personHomePage(@Body UserCardReq req);

    /**
     * Forbid and lift ban share ForbidUserMessageReq and ForbidUserMessageRsp, and only the
     * function name tells them apart.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "forbidUserMessage")
    @POST("https://wup.service.example")
    Observable<ForbidUserMessageRsp> forbidUserMessage(@Body ForbidUserMessageReq req);

    /**
     * The reverse of forbidUserMessage, with the same request and response types.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "liftBanUserMessage")
    @POST("https://wup.service.example")
    Observable<ForbidUserMessageRsp> liftBanUserMessage(@Body ForbidUserMessageReq req);

    /**
     * Kicks a user with no payload in reply; getUserKickStatus reads a user's kick state.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "kickUser")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> kickUser(@Body KickUserReq req);

    /**
     * Fetches the room's earlier chat messages through GetRoomHistoryMsgReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getRoomHistoryMsg")
    @POST("https://wup.service.example")
    Observable<GetRoomHistoryMsgRsp> getRoomHistoryMsg(@Body GetRoomHistoryMsgReq req);

    /**
     * Checks a user's message state with Show-package structs, unlike forbidUserMessage.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "checkUserMessageState")
    @POST("https://wup.service.example")
    Observable<CheckUserMessageStateRsp> checkUserMessageState(@Body CheckUserMessageStateReq req);

    /**
     * Sends a gift consumption and answers with GiftConsumeRsp.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "giftConsume")
    @POST("https://wup.service.example")
    Observable<GiftConsumeRsp> giftConsume(@Body GiftConsumeReq req);

    /**
     * A TAF route to room info by anchor, alongside the form call getRoomInfo; the two return
     * different types.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getRoomInfoByAnchor")
    @POST("https://wup.service.example")
    Observable<GetRoomInfoRsp> getRoomInfoByAnchor(@Body GetRoomInfoReq req);

    /**
     * Reads a user's camp support, which setUserCampSupport below changes.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getUserCampSupportInfo")
    @POST("https://wup.service.example")
    Observable<GetUserCampSupportInfoRsp> getUserCampSupportInfo(@Body GetUserCampSupportInfoReq req);

    /**
     * Sets the camp support and answers with its own response type.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "setUserCampSupport")
    @POST("https://wup.service.example")
    Observable<SetUserCampSupportRsp> setUserCampSupport(@Body SetUserCampSupportReq req);

    /**
     * Fetches the hot words.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getHotWords")
    @POST("https://wup.service.example")
    Observable<HotWordsRsp> getHotWords(@Body HotWordsReq req);

    /**
     * Sends a message and answers with a typed SendMessageRsp, unlike the no-payload calls.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "sendMessage")
    @POST("https://wup.service.example")
    Observable<SendMessageRsp> sendMessage(@Body SendMessageReq req);

    /**
     * Lists the heart resources; sendHeart below sends one and gets no payload back.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getSendHeartResList")
    @POST("https://wup.service.example")
    Observable<GetSendHeartResRsp> getSendHeartResList(@Body GetSendHeartResReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "sendHeart")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> sendHeart(@Body SendHeartReq req);

    /**
     * Reads a user's kick status.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getUserKickStatus")
    @POST("https://wup.service.example")
    Observable<GetUserKickStatusRsp> getUserKickStatus(@Body GetUserKickStatusReq req);

    /**
     * Fetches the quick-send gift.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getQuickSendGift")
    @POST("https://wup.service.example")
    Observable<GetQuickSendGiftRsp> getQuickSendGift(@Body GetQuickSendGiftReq req);
    /**
     * Queries a ranking through QueryRankingReq, separate from queryCountryRank.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryRanking")
    @POST("https://wup.service.example")
    Observable<QueryRankingRsp> queryRanking(@Body QueryRankingReq req);

    /**
     * Fetches the user's backpack; consumeBaggageGoods and consumeToolGoods below each have their
     * own request and response types.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getBackpack")
    @POST("https://wup.service.example")
    Observable<GetBackpackRsp> getBackpack(@Body GetBackpackReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "consumeBaggageGoods")
    @POST("https://wup.service.example")
    Observable<ConsumeBaggageGoodsRsp> consumeBaggageGoods(@Body ConsumeBaggageGoodsReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "consumeToolGoods")
    @POST("https://wup.service.example")
    Observable<ConsumeToolGoodsRsp> consumeToolGoods(@Body ConsumeToolGoodsReq req);
    /**
     * Reads the dice number; setDiceNum writes it with no payload in reply, and playDice answers
     * with PlayDiceRsp.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getDiceNum")
    @POST("https://wup.service.example")
    Observable<GetDiceNumRsp> getDiceNum(@Body GetDiceNumReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "setDiceNum")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> setDiceNum(@Body SetDiceNumReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "playDice")
    @POST("https://wup.service.example")
    Observable<PlayDiceRsp> playDice(@Body PlayDiceReq req);
}

/*
 * Declares the data operations a living room uses: room info and player parameters, props and
 * gifts, chat messages, moderation, camp support, hot words and end-of-live data. Results come
 * back in three styles: a returned Observable the caller must subscribe to itself, a Disposable
 * paired with success and error Consumers, or a void method that reports to a supplied subscriber.
 * setRoomInfo and the no-argument getRoomInfo act as a setter and getter pair for a RoomBean,
 * apart from the fetching getRoomInfo overload.
 */
package com.dallevex.niko.livingroom.model;

import com.duowan.Nimo.ForbidUserMessageRsp;
import com.duowan.Nimo.GetPropsListRsp;
import com.duowan.Nimo.GetPullInfoRsp;
import com.duowan.Nimo.GetUserCampSupportInfoRsp;
import com.duowan.Nimo.GetUserInfoRsp;
import com.duowan.Nimo.HotWordsRsp;
import com.duowan.Nimo.SendMessageRsp;
import com.duowan.Nimo.SetUserCampSupportRsp;
import com.duowan.Show.CheckUserMessageStateRsp;
import com.duowan.Show.GetQuickSendGiftRsp;
import com.duowan.Show.GetRoomInfoRsp;
import com.duowan.Show.GetUserKickStatusRsp;
import com.duowan.Show.GiftConsumeRsp;
import com.duowan.Show.PropsItem;
import com.duowan.Show.SendHeartRes;
import com.duowan.Show.UserCardReq;
import com.duowan.Show.UserDataRsp;
import com.dallevex.niko.common.data.response.CommonResponseBean;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.common.widget.video.INikoPlayer;
import com.dallevex.niko.homepage.data.bean.NikoUserDataBean;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;
import com.dallevex.niko.livingroom.bean.NikoEndLiveDataBean;
import com.dallevex.niko.livingroom.serviceapi.request.BatchLiveRoomInfoRequest;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public interface ILivingRoomModel {
    /**
     * Builds player parameters from a pull-info response, such as the one IGetPullInfoModel
     * yields, while the overload below builds them directly from a stream URL, stream name and
     * channel id.
     */
    INikoPlayer.PlayParams getPlayParams(long roomId, long anchorId, GetPullInfoRsp rsp);

    INikoPlayer.PlayParams getPlayParams(long roomId, String streamUrl, String streamName, long yyChannelId);

    /**
     * Fetches a RoomBean for the given room and anchor; the returned Disposable is the caller's
     * handle to cancel, and the outcome goes to the matching Consumer.
     */
    Disposable getRoomInfo(long roomId, long anchorId, Consumer<RoomBean> successListener, Consumer<Throwable> errorListener);

    /**
     * Returns a raw Observable, so the emitted item type is not declared and callers have to know
     * what to expect.
     */
    Observable batchRoomInfo(BatchLiveRoomInfoRequest request);

    Disposable getGiftEffectMd5List(Consumer<GiftEffectResourceMd5List> successListener, Consumer<Throwable> errorListener);

    /**
     * Stores a RoomBean that the no-argument getRoomInfo below returns.
     */
    void setRoomInfo(RoomBean mRoomBean);

    RoomBean getRoomInfo();

    Disposable getPropsList(String anchorCountryCode, Consumer<GetPropsListRsp> successListener, Consumer<Throwable> errorListener);

    /**
     * Unlike getRoomInfo, this takes a country code and wraps the RoomBean in a CommonResponseBean
     * delivered to the subscriber.
     */
    void getRecommendRoomInfo(RxFragmentLifeManager rxFragmentLifeManager,long roomId, String cc, DefaultObservableSubscriber<CommonResponseBean<RoomBean>> defaultObservableSubscriber);

    /**
     * Looks up user data by uid as a NikoUserDataBean; the overload taking a UserCardReq returns
     * the different UserDataRsp type.
     */
    Observable<NikoUserDataBean> getUserDataInfo(long uid);

    void getUserInfo(long uid, DefaultObservableSubscriber<GetUserInfoRsp> defaultObservableSubscriber);

    /**
     * Observable form of the Consumer-based getPropsList above, taking the same anchor country
     * code.
     */
    Observable<GetPropsListRsp> getPropsList(String anchorCountryCode);

    Observable<UserDataRsp> getUserDataInfo(UserCardReq request);

    /**
     * Carries the operator uid explicitly, whereas lifBanUserMessage below takes only the anchor
     * and target uids.
     */
    void forbidUserMessage(long anchorUid, long nForbidUid, long nOperatorUid, DefaultObservableSubscriber<ForbidUserMessageRsp> defaultObservableSubscriber);

    void lifBanUserMessage(long anchorUid, long nForbidUid, DefaultObservableSubscriber<ForbidUserMessageRsp> subscriber);

    /**
     * The sender uid is passed as a String while the other two uids are longs.
     */
    void kickUser(long lUid, String baseSenderUID, long kickUid, DefaultObservableSubscriber<TafNoReturnRsp> defaultObservableSubscriber);

    /**
     * Delivers the room's message history as a list of LivingRoomMessageEvent to the subscriber.
     */
    void GetRoomHistoryMsgInfo(long anchorId, DefaultObservableSubscriber<List<LivingRoomMessageEvent>> defaultObservableSubscriber);

    Observable<CheckUserMessageStateRsp> checkUserMessageState(long anchorId, long uid);

    /**
     * Needs both the ids and the full RoomBean and UserInfoBean, plus the selected PropsItem and
     * the int values gitGiftFunnel, continuation and seqId; the Disposable cancels the request.
     */
    Disposable giftConsume(long roomId, long anchorId, RoomBean roomBean, UserInfoBean userInfoBean, PropsItem selectedPropsItem
            , int gitGiftFunnel, int continuation, int seqId, Consumer<GiftConsumeRsp> successListener, Consumer<Throwable> errorListener);

    Observable<NikoEndLiveDataBean> getEndLiveData(long anchorId, long roomId);

    Observable<GetRoomInfoRsp> getLivingRoomType(long anchorId, long roomID);

    /**
     * Camp support is read here and written by setUserCampSupport below, both keyed by anchor id.
     */
    void getUserCampSupportInfo(long anchorId, DefaultObservableSubscriber<GetUserCampSupportInfoRsp> defaultObservableSubscriber);

    void setUserCampSupport(long anchorId, long campId, long userId, int supportNum, DefaultObservableSubscriber<SetUserCampSupportRsp> defaultObservableSubscriber);

    /**
     * Returns nothing, so unlike the Disposable-returning methods the caller gets no handle to
     * cancel it and relies on the lifecycle manager it passes.
     */
    void getHotWords(RxFragmentLifeManager rxFragmentLifeManager, long anchorId, Consumer<HotWordsRsp> successListener, Consumer<Throwable> errorListener);

    /**
     * Also returns no Disposable; the response or error reaches only the two Consumers.
     */
    void sendMessage(long roomId, long anchorId, UserInfoBean userInfoBean, String content, int barrageFunnel, Consumer<SendMessageRsp> successListener, Consumer<Throwable> errorListener);

    /**
     * Takes the same country code and yields the same response type as the Observable
     * getPropsList.
     */
    Observable<GetPropsListRsp> getPropsListByAnchorCountryCode(String anchorCountryCode);

    Observable<List<SendHeartRes>> getFlyGiftResList(long id);

    Observable<GetUserKickStatusRsp> getUserKickStatus(long uid, long nid);

    Observable<GetQuickSendGiftRsp> getQuickSendGift(long nid);

    /**
     * Has neither a return value nor a callback, so the caller learns of no result or error.
     */
    void sendFlyGift(long id);
}

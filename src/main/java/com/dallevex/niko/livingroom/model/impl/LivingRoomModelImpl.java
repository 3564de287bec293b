/*
 * Turns the living room's data needs into LivingRoomService calls, looking the service up in
 * RetrofitManager each time. Most calls fill a request object and send it; a few send an
 * AES-encrypted body instead, either a request's toString() or a JSON map built by encode,
 * together with the key type used to encrypt it. Each server call goes through
 * RxThreadComposeUtil.applySchedulers(), and then either returns the Observable for the caller to
 * subscribe to, or subscribes the given consumers or subscriber itself, returning the Disposable
 * in some methods. The only state is the last RoomBean, kept by getRoomInfo and setRoomInfo.
 */
package com.dallevex.niko.livingroom.model.impl;

import com.duowan.Nimo.CodeLine;
import com.duowan.Nimo.ForbidUserMessageReq;
import com.duowan.Nimo.ForbidUserMessageRsp;
import com.duowan.Nimo.GetPropsListReq;
import com.duowan.Nimo.GetPropsListRsp;
import com.duowan.Nimo.GetPullInfoRsp;
import com.duowan.Nimo.GetRoomHistoryMsgReq;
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
import com.duowan.Show.CheckUserMessageStateReq;
import com.duowan.Show.CheckUserMessageStateRsp;
import com.duowan.Show.GetQuickSendGiftReq;
import com.duowan.Show.GetQuickSendGiftRsp;
import com.duowan.Show.GetRoomInfoReq;
import com.duowan.Show.GetRoomInfoRsp;
import com.duowan.Show.GetSendHeartResReq;
import com.duowan.Show.GetUserKickStatusReq;
import com.duowan.Show.GetUserKickStatusRsp;
import com.duowan.Show.GiftConsumeReq;
import com.duowan.Show.GiftConsumeRsp;
import com.duowan.Show.KickUserReq;
import com.duowan.Show.MessageNotice;
import com.duowan.Show.PropsItem;
import com.duowan.Show.SendHeartReq;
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
import com.dallevex.niko.livingroom.model.ILivingRoomModel;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.livingroom.serviceapi.request.BatchLiveRoomInfoRequest;
import com.dallevex.niko.livingroom.serviceapi.request.RoomInfoRequest;
import com.dallevex.niko.livingroom.utils.LivingUtils;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The living room's model: every call goes to LivingRoomService on the server; results come back
 * on the main thread.
 */
public class LivingRoomModelImpl implements ILivingRoomModel {

    /**
     * Null until getRoomInfo succeeds or setRoomInfo is called; each later success or call
     * overwrites it.
     */
    private RoomBean mRoomBean;

    /**
     * Looked up on every call rather than kept in a field.
     */
    private static LivingRoomService api() {
        return RetrofitManager.getInstance().get(LivingRoomService.class);
    }

    /**
     * Player params built from a pull-info reply; mMultiCode stays at its default when the reply
     * has no code lines.
     */
    @Override
    public INikoPlayer.PlayParams getPlayParams(long roomId, long anchorId, GetPullInfoRsp rsp) {
        INikoPlayer.PlayParams params = new INikoPlayer.PlayParams();
        params.mRoomId = roomId;
        params.anchorId = anchorId;
        params.mPullInfoRsp = rsp;
        // The first code line is the default quality.
        List<CodeLine> lines = LivingUtils.getCodeLines(rsp);
        if (lines != null && !lines.isEmpty()) {
            params.mMultiCode = lines.get(0).getINameCode();
        }
        return params;
    }

    /**
     * Params for a direct stream; the channel id is stored as anchorId, and no pull-info reply or
     * code is set.
     */
    @Override
    public INikoPlayer.PlayParams getPlayParams(long roomId, String streamUrl, String streamName, long yyChannelId) {
        INikoPlayer.PlayParams params = new INikoPlayer.PlayParams();
        params.mRoomId = roomId;
        params.streamUrl = streamUrl;
        params.stream = streamName;
        params.anchorId = yyChannelId;
        return params;
    }

    /**
     * The request's toString() is AES-encrypted with the key for its key type, and that key type
     * is sent along with it; room and anchor ids, app language and Android id go as extra
     * arguments. getData unwraps the reply; if it returns null, RxJava 2's map fails with a
     * NullPointerException that reaches errorListener.
     */
    @Override
    public Disposable getRoomInfo(long roomId, long anchorId, Consumer<RoomBean> successListener, Consumer<Throwable> errorListener) {
        RoomInfoRequest request = new RoomInfoRequest();
        request.mRoomId = roomId;
        request.mAnchorId = anchorId;
        request.mUserId = UserMgr.getInstance().getUserUdbId();
        String body = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return api().getRoomInfo(body, request.getKeyType(), roomId, anchorId, UserRegionLanguageMgr.getAppLanguageId(),
                CommonUtil.getAndroidId(CommonApplication.getContext()))
                .map(CommonResponseBean::getData)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(roomBean -> {
                    // Stored before the listener runs, so a listener calling getRoomInfo() already
                    // sees the new bean.
                    mRoomBean = roomBean;
                    successListener.accept(roomBean);
                }, errorListener);
    }

    /**
     * Encoded the same way as getRoomInfo; the caller subscribes and handles the result.
     */
    @Override
    public Observable batchRoomInfo(BatchLiveRoomInfoRequest request) {
        String body = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return api().batchRoomInfo(body, request.getKeyType())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * The caller keeps the returned Disposable to cancel the request.
     */
    @Override
    public Disposable getGiftEffectMd5List(Consumer<GiftEffectResourceMd5List> successListener, Consumer<Throwable> errorListener) {
        return api().getGiftEffectMd5List()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(successListener, errorListener);
    }

    @Override
    public void setRoomInfo(RoomBean roomBean) {
        mRoomBean = roomBean;
    }

    @Override
    public RoomBean getRoomInfo() {
        return mRoomBean;
    }

    /**
     * Delegates to the Observable version, so a null country code is sent as an empty string.
     */
    @Override
    public Disposable getPropsList(String anchorCountryCode, Consumer<GetPropsListRsp> successListener, Consumer<Throwable> errorListener) {
        return getPropsList(anchorCountryCode).subscribe(successListener, errorListener);
    }

    /**
     * The JSON of roomId and countryCode is encrypted by encode with BaseRequest.KEY_TYPE, which
     * is also passed as the key type. Binding to the fragment's DESTROY ends the request there, so
     * the subscriber gets no result after the fragment is destroyed.
     */
    @Override
    public void getRecommendRoomInfo(RxFragmentLifeManager rxFragmentLifeManager, long roomId, String cc,
                                     DefaultObservableSubscriber<CommonResponseBean<RoomBean>> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("countryCode", cc);
        String body = encode(params);
        api().getRecommendRoomInfo(body, huya.com.libcommon.http.base.request.BaseRequest.KEY_TYPE)
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * Sends the uid under the key udbUserId in an encoded JSON body.
     */
    @Override
    public Observable<NikoUserDataBean> getUserDataInfo(long uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("udbUserId", uid);
        return api().getUserData(encode(params), huya.com.libcommon.http.base.request.BaseRequest.KEY_TYPE)
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public void getUserInfo(long uid, DefaultObservableSubscriber<GetUserInfoRsp> subscriber) {
        GetUserInfoReq req = new GetUserInfoReq();
        req.lUid = uid;
        api().getUserInfo(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    @Override
    public Observable<GetPropsListRsp> getPropsList(String anchorCountryCode) {
        GetPropsListReq req = new GetPropsListReq();
        // A null anchor country code is sent as an empty string.
        req.sCountryCode = anchorCountryCode == null ? "" : anchorCountryCode;
        return api().getPropsList(req)
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<UserDataRsp> getUserDataInfo(UserCardReq request) {
        return api().personHomePage(request)
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * Forbids nForbidUid to chat for nOperatorUid's room; the second argument is how long, in
     * seconds.
     */
    @Override
    public void forbidUserMessage(long anchorUid, long nForbidUid, long nOperatorUid, DefaultObservableSubscriber<ForbidUserMessageRsp> subscriber) {
        ForbidUserMessageReq req = new ForbidUserMessageReq();
        // The arguments go in by position: the first into lForbidUid, the second into lForbidTime
        // and the third into lRoomId.
        req.lForbidUid = anchorUid;
        req.lForbidTime = nForbidUid;
        req.lRoomId = nOperatorUid;
        api().forbidUserMessage(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * Same request type as forbidUserMessage, with the first argument as lRoomId and the second as
     * lForbidUid; lForbidTime is left unset.
     */
    @Override
    public void lifBanUserMessage(long anchorUid, long nForbidUid, DefaultObservableSubscriber<ForbidUserMessageRsp> subscriber) {
        ForbidUserMessageReq req = new ForbidUserMessageReq();
        req.lRoomId = anchorUid;
        req.lForbidUid = nForbidUid;
        api().liftBanUserMessage(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * The first argument is sent as the room id and the string as the operator; kickUid is the
     * user removed.
     */
    @Override
    public void kickUser(long lUid, String baseSenderUID, long kickUid, DefaultObservableSubscriber<TafNoReturnRsp> subscriber) {
        KickUserReq req = new KickUserReq();
        req.lRoomId = lUid;
        req.sOperator = baseSenderUID;
        req.lKickUid = kickUid;
        api().kickUser(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * Each history MessageNotice is wrapped as a LivingRoomMessageEvent of messageType 2; a null
     * message vector gives an empty list rather than null.
     */
    @Override
    public void GetRoomHistoryMsgInfo(long anchorId, DefaultObservableSubscriber<List<LivingRoomMessageEvent>> subscriber) {
        GetRoomHistoryMsgReq req = new GetRoomHistoryMsgReq();
        req.lAnchorId = anchorId;
        api().getRoomHistoryMsg(req)
                .map(rsp -> {
                    List<LivingRoomMessageEvent> events = new ArrayList<>();
                    if (rsp.vMsg != null) {
                        for (MessageNotice notice : rsp.vMsg) {
                            LivingRoomMessageEvent event = new LivingRoomMessageEvent();
                            event.messageNotice = notice;
                            event.messageType = 2;
                            events.add(event);
                        }
                    }
                    return events;
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * The first argument is sent as lUid and the second as lRoomId.
     */
    @Override
    public Observable<CheckUserMessageStateRsp> checkUserMessageState(long anchorId, long uid) {
        CheckUserMessageStateReq req = new CheckUserMessageStateReq();
        req.lUid = anchorId;
        req.lRoomId = uid;
        return api().checkUserMessageState(req)
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * The sender uid comes from UserMgr and the nickname from userInfoBean, empty when it is null.
     * selectedPropsItem is read before any request, so null throws at once. By position,
     * gitGiftFunnel becomes iItemCount, continuation iComboCount and seqId iPaySource.
     */
    @Override
    public Disposable giftConsume(long roomId, long anchorId, RoomBean roomBean, UserInfoBean userInfoBean, PropsItem selectedPropsItem,
                                  int gitGiftFunnel, int continuation, int seqId, Consumer<GiftConsumeRsp> successListener, Consumer<Throwable> errorListener) {
        GiftConsumeReq req = new GiftConsumeReq();
        req.lRoomId = roomId;
        req.lAnchorId = anchorId;
        req.lSenderUid = UserMgr.getInstance().getUserUdbId();
        req.sSenderNick = userInfoBean != null ? userInfoBean.nickName : "";
        req.iItemType = selectedPropsItem.iPropsId;
        req.iItemCount = gitGiftFunnel;
        req.iComboCount = continuation;
        req.iPaySource = seqId;
        return api().giftConsume(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(successListener, errorListener);
    }

    /**
     * The current user's uid goes next to the anchor and room ids in the encoded JSON body.
     */
    @Override
    public Observable<NikoEndLiveDataBean> getEndLiveData(long anchorId, long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("anchorId", anchorId);
        params.put("roomId", roomId);
        params.put("udbUserId", UserMgr.getInstance().getUserUdbId());
        return api().getEndLiveData(encode(params), huya.com.libcommon.http.base.request.BaseRequest.KEY_TYPE)
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * The first argument is sent as lRoomId and the second as lAnchorId.
     */
    @Override
    public Observable<GetRoomInfoRsp> getLivingRoomType(long anchorId, long roomID) {
        GetRoomInfoReq req = new GetRoomInfoReq();
        req.lRoomId = anchorId;
        req.lAnchorId = roomID;
        return api().getRoomInfoByAnchor(req)
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public void getUserCampSupportInfo(long anchorId, DefaultObservableSubscriber<GetUserCampSupportInfoRsp> subscriber) {
        GetUserCampSupportInfoReq req = new GetUserCampSupportInfoReq();
        req.lAnchorId = anchorId;
        api().getUserCampSupportInfo(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * supportNum is passed on unchanged as iSupportNum for camp campId.
     */
    @Override
    public void setUserCampSupport(long anchorId, long campId, long userId, int supportNum, DefaultObservableSubscriber<SetUserCampSupportRsp> subscriber) {
        SetUserCampSupportReq req = new SetUserCampSupportReq();
        req.lAnchorId = anchorId;
        req.lCampId = campId;
        req.lUid = userId;
        req.iSupportNum = supportNum;
        api().setUserCampSupport(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * Hot words are asked for in the app's language. No Disposable is returned, so only the
     * fragment binding, when given, can end the request early.
     */
    @Override
    public void getHotWords(RxFragmentLifeManager rxFragmentLifeManager, long anchorId, Consumer<HotWordsRsp> successListener, Consumer<Throwable> errorListener) {
        HotWordsReq req = new HotWordsReq();
        req.lAnchorId = anchorId;
        req.sLang = UserRegionLanguageMgr.getAppLanguageId();
        Observable<HotWordsRsp> observable = api().getHotWords(req);
        // a caller without a fragment life cycle (a dialog) owns no binding
        if (rxFragmentLifeManager != null) {
            observable = observable.compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY));
        }
        observable.compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(successListener, errorListener);
    }

    /**
     * barrageFunnel is sent as iBulletFrom, and sender and nickname are filled as in giftConsume;
     * no Disposable is returned.
     */
    @Override
    public void sendMessage(long roomId, long anchorId, UserInfoBean userInfoBean, String content, int barrageFunnel,
                            Consumer<SendMessageRsp> successListener, Consumer<Throwable> errorListener) {
        SendMessageReq req = new SendMessageReq();
        req.lRoomId = roomId;
        req.lAnchorId = anchorId;
        req.lSenderUid = UserMgr.getInstance().getUserUdbId();
        req.sSenderNick = userInfoBean != null ? userInfoBean.nickName : "";
        req.sContent = content;
        req.iBulletFrom = barrageFunnel;
        api().sendMessage(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(successListener, errorListener);
    }

    /**
     * Same Observable as getPropsList.
     */
    @Override
    public Observable<GetPropsListRsp> getPropsListByAnchorCountryCode(String anchorCountryCode) {
        return getPropsList(anchorCountryCode);
    }

    /**
     * A null resource vector becomes an empty list, since RxJava 2 streams cannot carry null.
     */
    @Override
    public Observable<List<SendHeartRes>> getFlyGiftResList(long id) {
        GetSendHeartResReq req = new GetSendHeartResReq();
        req.lRoomId = id;
        return api().getSendHeartResList(req)
                .map(rsp -> rsp.vRes != null ? (List<SendHeartRes>) rsp.vRes : new ArrayList<SendHeartRes>())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * The first argument is sent as lRoomId and the second as lUid.
     */
    @Override
    public Observable<GetUserKickStatusRsp> getUserKickStatus(long uid, long nid) {
        GetUserKickStatusReq req = new GetUserKickStatusReq();
        req.lRoomId = uid;
        req.lUid = nid;
        return api().getUserKickStatus(req)
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<GetQuickSendGiftRsp> getQuickSendGift(long nid) {
        GetQuickSendGiftReq req = new GetQuickSendGiftReq();
        // The argument is sent as the room id.
        req.lRoomId = nid;
        return api().getQuickSendGift(req)
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * The reply and any error go to empty consumers, and the subscription is not kept.
     */
    @Override
    public void sendFlyGift(long id) {
        SendHeartReq req = new SendHeartReq();
        req.lRoomId = id;
        api().sendHeart(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                }, throwable -> {
                });
    }

    /**
     * Serialises the map to JSON with Gson and AES-encrypts it with the key for
     * BaseRequest.KEY_TYPE; each caller sends that same key type next to the body, so the two must
     * stay in step.
     */
    private static String encode(Map<String, Object> params) {
        String json = huya.com.libcommon.utils.GsonUtil.toJson(params);
        return AESUtil.encode(CommonUtil.getKey(huya.com.libcommon.http.base.request.BaseRequest.KEY_TYPE), json);
    }
}

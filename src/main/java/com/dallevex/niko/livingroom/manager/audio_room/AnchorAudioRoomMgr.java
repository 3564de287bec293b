/*
 * The anchor's singleton sends an audio room's seat commands to the server: invite a user to a
 * seat, answer a seat request, remove a user, mute or lock a seat, and change a room option. Every
 * request goes through call, which subscribes on an IO thread, delivers the outcome on the main
 * thread and keeps the subscription in the base class's mDisposables. Each request uses the base
 * class's mRoomId, which must hold the current room first. Three of the calls turn a reply whose
 * iRet is nonzero into a ServerError, so onError hears of refusals; the remove, mute and lock
 * calls pass any reply to onSuccess.
 */
package com.dallevex.niko.livingroom.manager.audio_room;

import com.duowan.Show.InvitaUpMcReq;
import com.duowan.Show.InvitaUpMcRsp;
import com.duowan.Show.KickMCUserReq;
import com.duowan.Show.KickMCUserRsp;
import com.duowan.Show.McReqResult;
import com.duowan.Show.McReqResultRsp;
import com.duowan.Show.McUser;
import com.duowan.Show.SetAudioForbiddenReq;
import com.duowan.Show.SetAudioForbiddenRsp;
import com.duowan.Show.SetMcSeatLockedReq;
import com.duowan.Show.SetMcSeatLockedRsp;
import com.duowan.Show.SetRoomConfigReq;
import com.duowan.Show.SetRoomConfigRsp;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;

import huya.com.libcommon.http.udb.util.UdbUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The anchor's side of an audio room: inviting users to seats, answering their requests, removing
 * them, and locking or muting seats.
 */
public class AnchorAudioRoomMgr extends BaseAudioRoomMgr {
    /**
     * The private constructor keeps this the only instance.
     */
    private static final AnchorAudioRoomMgr sInstance = new AnchorAudioRoomMgr();

    public static AnchorAudioRoomMgr getInstance() {
        return sInstance;
    }

    private AnchorAudioRoomMgr() {
    }

    /**
     * Runs the call and reports its reply, or its failure as a ServerError (refused replies carry
     * the server's code).
     */
    private <T> void call(Observable<T> observable, Consumer<T> onSuccess, Consumer<? super AudioRoomApiHelper.ServerError> onError) {
        // The subscription joins the other requests in the base class's mDisposables.
        mDisposables.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    // Either callback may be null, in which case that outcome is dropped.
                    if (onSuccess != null) {
                        onSuccess.accept(rsp);
                    }
                }, throwable -> {
                    if (onError != null) {
                        // Any failure, including a ServerError raised for a refused reply, is
                        // converted by toServerError into the type the callback takes.
                        onError.accept(AudioRoomApiHelper.toServerError(throwable));
                    }
                }));
    }

    public void inviteUserUpMic(long uid, int seatIndex, Consumer<InvitaUpMcRsp> onSuccess,
                                Consumer<? super AudioRoomApiHelper.ServerError> onError) {
        // iRet 0 passes the reply through; any other value becomes an error carrying that code and
        // an empty message. For example, iRet 3 reaches onError as a ServerError with code 3.
        call(AudioRoomApiHelper.api().InvitaUpMc(new InvitaUpMcReq(UdbUtil.createRequestUserId(), mRoomId, uid, seatIndex))
                .flatMap(rsp -> rsp.iRet == 0 ? Observable.just(rsp)
                        : Observable.<InvitaUpMcRsp>error(new AudioRoomApiHelper.ServerError(rsp.iRet, ""))), onSuccess, onError);
    }

    /**
     * Lets a user of the waiting list onto seat `seatIndex` (agree) or refuses them.
     */
    public void responseUpMicRequest(McUser user, int seatIndex, boolean agree, Consumer<McReqResultRsp> onSuccess,
                                     Consumer<? super AudioRoomApiHelper.ServerError> onError) {
        // The waiting user's id, name, image, sex and country are copied into the request, so user
        // must be non-null.
        McReqResult req = new McReqResult(UdbUtil.createRequestUserId(), mRoomId, agree, user.lUid, user.sName,
                user.sImageUrl, user.iSex, user.sCountry, seatIndex);
        // A reply counts as accepted only when iRet is 0, as for the invite.
        call(AudioRoomApiHelper.api().SendMcReqResult(req)
                .flatMap(rsp -> rsp.iRet == 0 ? Observable.just(rsp)
                        : Observable.<McReqResultRsp>error(new AudioRoomApiHelper.ServerError(rsp.iRet, ""))), onSuccess, onError);
    }

    public void kickOutUser(long uid, Consumer<KickMCUserRsp> onSuccess, Consumer<? super AudioRoomApiHelper.ServerError> onError) {
        // This call has no iRet check, so every reply reaches onSuccess as it arrives.
        call(AudioRoomApiHelper.api().KickMCUser(new KickMCUserReq(UdbUtil.createRequestUserId(), mRoomId, uid)), onSuccess, onError);
    }

    public void setIsAudioForbidden(boolean forbidden, int seatIndex, Consumer<SetAudioForbiddenRsp> onSuccess,
                                    Consumer<? super AudioRoomApiHelper.ServerError> onError) {
        // The request is filled field by field; like the other calls it uses the base class's
        // mRoomId.
        SetAudioForbiddenReq req = new SetAudioForbiddenReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lRoomId = mRoomId;
        req.iIndex = seatIndex;
        req.bForbidden = forbidden;
        // Like the remove call, any reply goes to onSuccess without an iRet check.
        call(AudioRoomApiHelper.api().SetAudioForbidden(req), onSuccess, onError);
    }

    public void setIsLockSeat(boolean lock, int seatIndex, Consumer<SetMcSeatLockedRsp> onSuccess,
                              Consumer<? super AudioRoomApiHelper.ServerError> onError) {
        SetMcSeatLockedReq req = new SetMcSeatLockedReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lRoomId = mRoomId;
        req.iIndex = seatIndex;
        req.bLocked = lock;
        // Any reply reaches onSuccess as it is, like the mute and remove calls.
        call(AudioRoomApiHelper.api().SetMcSeatLocked(req), onSuccess, onError);
    }

    /**
     * Sets a room option (type 1: viewers may ask for seats) to value.
     */
    public void setRoomConfig(int type, int value, Consumer<SetRoomConfigRsp> onSuccess,
                              Consumer<? super AudioRoomApiHelper.ServerError> onError) {
        // A nonzero iRet in the reply is turned into a ServerError with that code, as for the
        // invite.
        call(AudioRoomApiHelper.api().SetRoomConfig(new SetRoomConfigReq(UdbUtil.createRequestUserId(), mRoomId, type, value, ""))
                .flatMap(rsp -> rsp.iRet == 0 ? Observable.just(rsp)
                        : Observable.<SetRoomConfigRsp>error(new AudioRoomApiHelper.ServerError(rsp.iRet, ""))),
                onSuccess, onError);
    }
}

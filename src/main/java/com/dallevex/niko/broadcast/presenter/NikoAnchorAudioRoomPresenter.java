/*
 * Presenter for an anchor's audio room that forwards seat actions to AnchorAudioRoomMgr and
 * reports each outcome to the view as a boolean. Invite, kick, mute and lock each pass a success
 * Consumer that reports true and an error Consumer that reports false, so the view learns only
 * whether the call succeeded and never sees the response content. subscribe registers an audio PK
 * listener with AudioPkMgr and unsubscribe removes that same instance, so subscribe has to run
 * first. queryGameJurisdiction asks LivingRoomService for activity entrances and turns a matching
 * entry into a LivingRoomManager flag.
 */
package com.dallevex.niko.broadcast.presenter;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ActivityEntranceReq;
import com.duowan.Show.ActivityEntranceRsp;
import com.duowan.Show.ActivityRsp;
import com.duowan.Show.InvitaUpMcRsp;
import com.duowan.Show.KickMCUserRsp;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.Show.SetAudioForbiddenRsp;
import com.duowan.Show.SetMcSeatLockedRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.listener.BaseAudioPkEventImpl;
import com.dallevex.niko.broadcast.view.INikoAnchorAudioRoomView;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class NikoAnchorAudioRoomPresenter extends AbsBasePresenter<INikoAnchorAudioRoomView> {

    private static final String TAG = NikoAnchorAudioRoomPresenter.class.getName();

    private long mRoomId;

    private BaseAudioPkEventImpl mBaseAudioPkEvent;

    @Override
    public void subscribe() {
        super.subscribe();
        // Only the PK-stop event is overridden; other events keep BaseAudioPkEventImpl's handling.
        // The listener calls getView() when the event arrives, so it needs the view attached until
        // unsubscribe removes it.
        mBaseAudioPkEvent = new BaseAudioPkEventImpl() {

            @Override
            public void onAudioPkStopEvent(NoticeAudioPkStop noticeAudioPkStop) {
                getView().onAudioPkStopEvent(noticeAudioPkStop);
            }
        };
        AudioPkMgr.getInstance().addAudioPkEventListener(mBaseAudioPkEvent);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Removes the exact listener instance that subscribe registered; mBaseAudioPkEvent is
        // assigned only there.
        AudioPkMgr.getInstance().removeAudioPkEventListener(mBaseAudioPkEvent);
    }

    /**
     * 邀请某个用户上麦
     */
    public void inviteUserUpMic(long userUdb){
        // Delegates to the two-argument overload with seat id 0; callers that target a specific
        // seat use that overload directly.
        inviteUserUpMic(userUdb, 0);
    }

    /**
     * 邀请麦位上的用户上来
     */
    public void inviteUserUpMic(long userUdb, int seatId){
        // The response body is not inspected: any emitted InvitaUpMcRsp counts as success and any
        // Throwable counts as failure.
        AnchorAudioRoomMgr.getInstance().inviteUserUpMic(userUdb, seatId, new Consumer<InvitaUpMcRsp>() {
            @Override
            public void accept(InvitaUpMcRsp invitaUpMcRsp) throws Exception {
                getView().inviteUserUpMicResult(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().inviteUserUpMicResult(false);
            }
        });

    }

    /**
     * 将某个用户踢下麦或者下推(观众)
     */
    public void kickOutUser(long userUdbId){
        // Same pattern as the invite call: the result is reduced to true on any KickMCUserRsp and
        // false on any error.
        AnchorAudioRoomMgr.getInstance().kickOutUser(userUdbId, new Consumer<KickMCUserRsp>() {
            @Override
            public void accept(KickMCUserRsp kickMCUserRsp) throws Exception {
                getView().kickOutUserResult(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().kickOutUserResult(false);
            }
        });

    }

    /**
     * 禁麦
     */
    public void setIsAudioForbidden(boolean isForbidden, int seatId){
        // isForbidden and seatId pass straight through. The view gets true for a successful mute
        // and for a successful unmute alike, so it must remember which one it asked for.
        AnchorAudioRoomMgr.getInstance().setIsAudioForbidden(isForbidden, seatId, new Consumer<SetAudioForbiddenRsp>() {
            @Override
            public void accept(SetAudioForbiddenRsp setAudioForbiddenRsp) throws Exception {
                getView().forbiddenUserResult(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().forbiddenUserResult(false);
            }
        });
    }

    /**
     * 锁麦
     */
    public void setIsLockSeat(boolean isLock, int seatId){
        // true reports success in either direction, so the view has to track whether it asked to
        // lock or to unlock.
        AnchorAudioRoomMgr.getInstance().setIsLockSeat(isLock, seatId, new Consumer<SetMcSeatLockedRsp>() {
            @Override
            public void accept(SetMcSeatLockedRsp lockedRsp) throws Exception {
                getView().lockSeatResult(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().lockSeatResult(false);
            }
        });

    }

    public void getMicInfo(){
        // Starts the mic config fetch in AnchorAudioRoomMgr; no result comes back through this
        // presenter.
        AnchorAudioRoomMgr.getInstance().getMicConfigInfo();
    }

    public void setRoomId(long roomId){
        mRoomId = roomId;
    }

    public void queryGameJurisdiction(){
        ActivityEntranceReq request = new ActivityEntranceReq();
        // The current user is sent as both requester and anchor, so the query is made from the
        // anchor's own side.
        request.lUdbUserId = UserMgr.getInstance().getUserUdbId();
        request.lAnchorId = UserMgr.getInstance().getUserUdbId();
        ArrayList<Integer> vList = new ArrayList<>();
        //查询某个功能是否给主播开权限
        vList.add(8);
        // The type 8 asked for here is the same value that is matched against iGravity in the
        // response.
        request.vTypeList = vList;
        // Kept through addDisposable alongside the presenter's other subscriptions.
        addDisposable(RetrofitManager.getInstance().get(LivingRoomService.class).listActivityEntrance(request)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<ActivityEntranceRsp>() {
                    @Override
                    public void accept(ActivityEntranceRsp activityEntranceRsp) throws Exception {
                        KLog.info("Zilch: activityEntranceRsp ="+activityEntranceRsp.toString());
                        // Only iCode 0 is handled. The first entry with iGravity 8 turns the flag
                        // on and stops the scan; for example, gravities [3, 8, 8] set it once, at
                        // the second entry. The flag is never set back to false here, so a later
                        // answer without a match leaves an earlier true in place.
                        if(activityEntranceRsp.iCode == 0){
                            for(ActivityRsp activityRsp : activityEntranceRsp.vList){
                                if(activityRsp.iGravity == 8){
                                    LivingRoomManager.getInstance().setShowGameZilch(true);
                                    break;
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and the flag keeps whatever value it had.
                        KLog.error(throwable.getMessage());
                        LogUtils.e(throwable);
                    }
                }));
    }
}

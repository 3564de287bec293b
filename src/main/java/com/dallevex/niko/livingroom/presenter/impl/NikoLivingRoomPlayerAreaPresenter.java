/*
 * Drives an audience member's guest-mic flow in a live room: asking to go on mic, answering an
 * invitation, cancelling a queued request, stopping an active mic, fetching the room's mic data
 * and push-stream info, and reporting joins and leaves. Each method builds a request and sends it
 * through the LiveInterService from RetrofitManager. Each subscription is handed to addDisposable
 * so the base presenter can dispose it. Shared state lives in the NikoAudienceLinkerMgr singleton.
 * requestUpMcReq and an accepted invitation set the link state to LINKING, the failure paths set
 * it back to NO_LINK, and requestStopMic picks which stop request to send from that state.
 * Successful room-mic and push-url responses are stored in the same manager before the view is
 * told.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import android.os.Build;

import com.duowan.Show.GetRoomMcInfoReq;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListReq;
import com.duowan.Show.GetRoomMcListRsp;
import com.duowan.Show.GetRoomPushUrlReq;
import com.duowan.Show.GetRoomPushUrlRsp;
import com.duowan.Show.McReqResult;
import com.duowan.Show.McReqResultRsp;
import com.duowan.Show.ReportUserJoinedReq;
import com.duowan.Show.ReportUserLeavedReq;
import com.duowan.Show.RequestStopMCReq;
import com.duowan.Show.RequestStopMCRsp;
import com.duowan.Show.RequestStopWaitReq;
import com.duowan.Show.RequestStopWaitRsp;
import com.duowan.Show.RequestUpMcReq;
import com.duowan.Show.RequestUpMcRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.niko.livingroom.bean.RoomMcAndPushInfoBean;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.view.INikoLivingRoomPlayerAreaView;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.utils.VersionUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NikoLivingRoomPlayerAreaPresenter extends AbsBasePresenter<INikoLivingRoomPlayerAreaView> {
    private static final String TAG = NikoLivingRoomPlayerAreaPresenter.class.getCanonicalName();

    /**
     * The service is looked up again on every call rather than kept in a field; every request
     * method in this presenter goes through here.
     */
    private LiveInterService getLiveInterService() {
        return RetrofitManager.getInstance().get(LiveInterService.class);
    }

    /**
     * 取消排麦
     *
     * @param roomId 直播间id
     */
    public void requestStopWaitMic(long roomId) {
        // Both the response and the error are ignored, so the caller never learns whether the
        // queued request was cancelled, and the link state is not changed here.
        addDisposable(getLiveInterService().RequestStopWaitReq(new RequestStopWaitReq(UdbUtil.createRequestUserId(), roomId))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<RequestStopWaitRsp>() {
                    @Override
                    public void accept(RequestStopWaitRsp rsp) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                }));
    }

    /**
     * 上麦
     *
     * @param iChannelId 上麦类型
     * @param lRoomId    房间号
     */
    public void requestUpMcReq(final long lRoomId, final int iChannelId) {
        // These defaults are sent when the user is not logged in: an empty nickname, an empty
        // avatar and sex 0.
        String sMcNick = "";
        String sMcUrl = "";
        int mcSex = 0;
        UserInfoBean userInfoBean = UserMgr.getInstance().getUserInfo();
        // The state becomes LINKING before the request goes out, so anything reading the manager
        // sees a pending request while the call is in flight; doRequestUpMicFailed is what puts it
        // back to NO_LINK.
        NikoAudienceLinkerMgr.getInstance().setLinkState(NikoAudienceLinkerMgr.LinkState.LINKING);
        if (UserMgr.getInstance().isLogged()) {
            // A user who hides their sex (sexSecrecy == 1) is sent as 99 instead of the real
            // value; for example, sex 1 with sexSecrecy 1 goes out as 99, while sexSecrecy 0 sends
            // sex 1 unchanged.
            mcSex = userInfoBean.sexSecrecy == 1 ? 99 : userInfoBean.sex;
            sMcNick = userInfoBean.nickName;
            sMcUrl = userInfoBean.avatarUrl;
        }

        // RequestUpMcReq takes its arguments by position: channel id, user id, room, nickname,
        // avatar, sex and region code, then the fixed value 1, the app version code as a string,
        // and a trailing 0.
        addDisposable(getLiveInterService()
                .RequestUpMc(new RequestUpMcReq(iChannelId,
                        UdbUtil.createRequestUserId(),
                        lRoomId,
                        sMcNick,
                        sMcUrl,
                        mcSex, UserRegionLanguageMgr.getRegionCode(), 1,
                        String.valueOf(VersionUtil.getVersionCode(NiMoApplication.getContext())), 0))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<RequestUpMcRsp>() {
                    @Override
                    public void accept(RequestUpMcRsp rsp) {
                        // Return codes 0 and 1 count as success and leave the state at
                        // LINKING. Any other code resets the state and shows the failure feedback.
                        if (rsp.iRet == 0 || rsp.iRet == 1) {
                            // On success the channel id is handed back so the view knows which
                            // kind of mic request was accepted.
                            getView().onRequestUpMicSuccess(iChannelId);
                        } else {
                            doRequestUpMicFailed(iChannelId, rsp.iRet);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // The code starts from ErrorCode.fromThrowable, but a TafException
                        // replaces it with its server result code. Server rejections that arrive
                        // as exceptions therefore reach the same switch as iRet failures; for
                        // example, a TafException with result code 5 on channel 1 shows the
                        // refusal toast.
                        int errorCode = ErrorCode.fromThrowable(e);
                        if (e instanceof TafException) {
                            errorCode = ((TafException) e).getResultCode();
                        }
                        doRequestUpMicFailed(iChannelId, errorCode);
                    }
                }));

    }

    /**
     * The link state is reset to NO_LINK first, whatever the code, and only then is feedback
     * chosen by channel and error code. Channels 1 and 2 handle codes 2, 5 and 102 the same way.
     * Only channel 1 has a toast for code 4; on channel 2, code 4 falls into the network-error
     * branch. Any other channel id except 102 gets no toast and no event.
     */
    private void doRequestUpMicFailed(int iChannelId, int errorCode) {
        NikoAudienceLinkerMgr.getInstance().setLinkState(NikoAudienceLinkerMgr.LinkState.NO_LINK);
        switch (iChannelId) {
            case 1:
                if (errorCode == 2) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.request_up_mic_late));
                    // Each failure branch logs the same event name and result string to both
                    // NikoTrackerManager and Firebase.
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[over 20 applicants ]");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[over 20 applicants ]");
                } else if (errorCode == 4) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.request_up_mic_close));
                } else if (errorCode == 5) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.response_up_mic_refuse));
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[rejected by streamer]");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[rejected by streamer]");
                } else if (errorCode == 102) {//跨房间申请上麦，重复上麦
                    ToastUtil.showShort(ResourceUtils.getString(R.string.niko_cross_room_illegal_tips));
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[network error]");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[network error]");
                }
                break;
            case 2:
                if (errorCode == 2) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.request_up_mic_late));
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[over 20 applicants ]");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[over 20 applicants ]");
                } else if (errorCode == 5) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.response_up_mic_refuse));
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[rejected by streamer]");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[rejected by streamer]");
                } else if (errorCode == 102) {//跨房间申请上麦，重复上麦
                    ToastUtil.showShort(ResourceUtils.getString(R.string.niko_cross_room_illegal_tips));
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[network error]");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[network error]");
                }
                break;
            // This case matches the channel id, not the error code, so channel 102 always shows
            // the cross-room toast whatever errorCode holds.
            case 102:
                ToastUtil.showShort(ResourceUtils.getString(R.string.niko_cross_room_illegal_tips));
                break;
            default:
                break;
        }
    }

    /**
     * Sends this user's answer to an invitation from uid. It returns without sending anything when
     * no user info is available. The sender's nickname, avatar and plain sex field go into
     * McReqResult.
     */
    public void sendMcReqResult(final long roomId, final boolean isAgree, final long uid) {
        KLog.info(TAG, "LivingRoom-->sendMcReqResult,isAgree = %s uid = %s", String.valueOf(isAgree), String.valueOf(uid));
        UserInfoBean userInfoBean = UserMgr.getInstance().getUserInfo();
        if (userInfoBean == null) {
            return;
        }
        addDisposable(getLiveInterService()
                .SendMcReqResult(new McReqResult(UdbUtil.createRequestUserId(),
                        roomId,
                        isAgree,
                        uid,
                        userInfoBean.nickName,
                        userInfoBean.avatarUrl,
                        userInfoBean.sex,
                        UserRegionLanguageMgr.getRegionCode(), 0))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<McReqResultRsp>() {
                    @Override
                    public void accept(McReqResultRsp rsp) throws Exception {
                        // Only iRet 0 has any effect: an accepted invitation moves the link state
                        // to LINKING and the view gets isAgree. A non-zero iRet is dropped without
                        // notice.
                        if (rsp.iRet == 0) {
                            if (isAgree) {
                                NikoAudienceLinkerMgr.getInstance().setLinkState(NikoAudienceLinkerMgr.LinkState.LINKING);
                            }
                            getView().onAgreeInvitation(isAgree);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On a transport error only an acceptance is reported, as
                        // onAgreeInvitation(false); a failed decline reports nothing.
                        if (isAgree) {
                            getView().onAgreeInvitation(false);
                        }
                    }
                }));
    }

    public void getRoomMcListInfo(long roomId) {
        // zip emits one combined bean only after GetRoomMcInfo and GetRoomMcList have both
        // responded. An error in either request goes to the error consumer, which only logs it.
        addDisposable(Observable.zip(
                getLiveInterService().GetRoomMcInfo(new GetRoomMcInfoReq(UdbUtil.createRequestUserId(), roomId)),
                getLiveInterService().GetRoomMcList(new GetRoomMcListReq(UdbUtil.createRequestUserId(), roomId)),
                new BiFunction<GetRoomMcInfoRsp, GetRoomMcListRsp, RoomMcAndPushInfoBean>() {
                    @Override
                    public RoomMcAndPushInfoBean apply(GetRoomMcInfoRsp infoRsp, GetRoomMcListRsp listRsp) throws Exception {
                        return new RoomMcAndPushInfoBean(infoRsp, listRsp);
                    }
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<RoomMcAndPushInfoBean>() {
                    @Override
                    public void accept(RoomMcAndPushInfoBean roomMcAndPushInfoBean) throws Exception {
                        KLog.info("RoomMcAndPushInfoBean iLiveType="+roomMcAndPushInfoBean.roomMicInfo.iLiveType);
                        // The whole combined bean is stored in the manager, but the view receives
                        // only its roomMicInfo part.
                        NikoAudienceLinkerMgr.getInstance().setRoomInfo(roomMcAndPushInfoBean);
                        getView().onGetRoomMicInfoSuccess(roomMcAndPushInfoBean.roomMicInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.info("RoomMcAndPushInfoBean throwable="+throwable);
                    }
                }));
    }

    /**
     * 获取推流信息
     *
     * @param lRoomId 房间号
     */
    public void getMyPushInfo(long lRoomId) {
        // The preview size is sent as 0 x 0, together with the device, model and SDK level from
        // android.os.Build.
        GetRoomPushUrlReq getRoomPushUrlReq = new GetRoomPushUrlReq();
        getRoomPushUrlReq.sUser = UdbUtil.createRequestUserId();
        getRoomPushUrlReq.iPreviewHeight = 0;
        getRoomPushUrlReq.iPreviewWidth = 0;
        getRoomPushUrlReq.lRoomId = lRoomId;
        getRoomPushUrlReq.sDevice = android.os.Build.DEVICE;
        getRoomPushUrlReq.sModel = android.os.Build.MODEL;
        getRoomPushUrlReq.iAndroidSdk = Build.VERSION.SDK_INT;

        addDisposable(getLiveInterService().GetRoomPushUrl(getRoomPushUrlReq)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<GetRoomPushUrlRsp>() {
                    @Override
                    public void accept(GetRoomPushUrlRsp rsp) throws Exception {
                        // The "success" result of EVENT_GUESTLIVE_APPLICATION is logged here, once
                        // push info arrives, while the failure results of the same event are
                        // logged in doRequestUpMicFailed.
                        if (rsp.iRet == 0) {
                            NikoAudienceLinkerMgr.getInstance().setMyPushUrlInfo(rsp);
                            getView().onGetMyPushInfoSuccess(rsp);
                            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "success");
                            FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "success");
                        } else {
                            doGetMyPushInfoFailed(rsp.iRet);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Transport errors are mapped to -1, so they get the generic push-url
                        // failure toast.
                        doGetMyPushInfoFailed(-1);
                    }
                }));

    }

    /**
     * A toast is shown only while the state is LINKING: code 4 gives the user-full message and any
     * other code the generic one. The state is then set to NO_LINK in every case, so a second
     * failure call shows no toast.
     */
    private void doGetMyPushInfoFailed(int errorCode) {
        if (NikoAudienceLinkerMgr.getInstance().getLinkState() == NikoAudienceLinkerMgr.LinkState.LINKING) {
            if (errorCode == 4) {
                ToastUtil.showLong(ResourceUtils.getString(R.string.link_mic_presenter_invite_user_full));
            } else {
                ToastUtil.showLong(ResourceUtils.getString(R.string.get_push_url_failed));
            }
        }
        NikoAudienceLinkerMgr.getInstance().setLinkState(NikoAudienceLinkerMgr.LinkState.NO_LINK);
    }

    public void requestStopMic(final long roomId) {
        KLog.info("LivingRoom--> requestStopMic,roomId:" + roomId);
        // In LINKING the request is still pending, so the queue cancellation is sent; any other
        // state sends RequestStopMC instead.
        if (NikoAudienceLinkerMgr.getInstance().getLinkState() == NikoAudienceLinkerMgr.LinkState.LINKING) {
            requestStopWaitMic(roomId);
        } else {
            // This call is subscribed on Schedulers.io() without applySchedulers; its callbacks
            // only log, so they touch no view.
            addDisposable(getLiveInterService().RequestStopMC(new RequestStopMCReq(UdbUtil.createRequestUserId(),
                    roomId))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<RequestStopMCRsp>() {
                        @Override
                        public void accept(RequestStopMCRsp rsp) throws Exception {
                            KLog.info("LivingRoom--> requestStopMic,success");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            KLog.info("LivingRoom--> requestStopMic error,msg:" + e.getMessage());
                        }
                    }));
        }
    }

    public void reportJoinChannel(long roomId, long requestUid) {
        // Reports that requestUid joined the room, with both string fields sent empty and the last
        // field as 0; the result is only logged.
        addDisposable(getLiveInterService().ReportUserJoined(new ReportUserJoinedReq(roomId, requestUid, "", "", 0))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<TafNoReturnRsp>() {
                    @Override
                    public void accept(TafNoReturnRsp rsp) throws Exception {
                        KLog.info("LivingRoom--> reportJoinChannel,success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        KLog.info("LivingRoom--> reportJoinChannel error,msg:" + e.getMessage());
                    }
                }));
    }

    public void reportLeaveChannel(long roomId, long requestUid) {
        // This is the leave counterpart of reportJoinChannel; its result is also only logged.
        addDisposable(getLiveInterService().ReportUserLeaved(new ReportUserLeavedReq(roomId, requestUid))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<TafNoReturnRsp>() {
                    @Override
                    public void accept(TafNoReturnRsp rsp) throws Exception {
                        KLog.info("LivingRoom--> reportLeaveChannel,success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        KLog.info("LivingRoom--> reportLeaveChannel error,msg:" + e.getMessage());
                    }
                }));
    }
}

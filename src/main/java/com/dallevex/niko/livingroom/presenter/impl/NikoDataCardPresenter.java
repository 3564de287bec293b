/*
 * Drives a user's data card. It loads the user's card, follows or unfollows them, queries report
 * reasons and sends reports of several kinds. Each request's Disposable is registered through
 * addDisposable. Each result callback checks getView() for null before touching the view, since
 * the view may be detached by the time a reply arrives. Follow changes are also broadcast as a
 * LivingFollowStatusEvent so other listeners can update. Every report method builds its own
 * request type but ends in report(), which turns the reply into one success or failure callback.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import com.duowan.Show.UserCardReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.bean.ReportReasonBean;
import com.dallevex.niko.livingroom.event.LivingFollowStatusEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.model.ILivingRoomModel;
import com.dallevex.niko.livingroom.model.ILivingRoomReportModel;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.livingroom.model.impl.LivingRoomReportModelImpl;
import com.dallevex.niko.livingroom.serviceapi.request.BarrageReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.NickImageReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.NickNameReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.ReportReasonRequest;
import com.dallevex.niko.livingroom.serviceapi.request.RoomReportRequest;
import com.dallevex.niko.livingroom.serviceapi.response.ReportResponse;
import com.dallevex.niko.livingroom.view.INikoDataCardView;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Presenter of a user's data card: loads the user's data, follows or unfollows them, and reports
 * their nickname, avatar, chat message, image or room.
 */
public class NikoDataCardPresenter extends AbsBasePresenter<INikoDataCardView> {
    private static final String TAG = "NikoDataCardPresenter";
    /**
     * Follow state handed to the view after a follow (FOLLOWED) or unfollow (NOT_FOLLOWED)
     * succeeds.
     */
    private static final int FOLLOWED = 1;
    private static final int NOT_FOLLOWED = 0;
    /**
     * Report kinds of the reason query and the audit service.
     */
    private static final int REPORT_TYPE_ROOM = 1;
    /**
     * BUSINESS_* is the first argument of NickNameReportRequest and tells a nickname from a chat
     * message. ATTACHMENT_* goes into NickImageReportRequest and tells an avatar from a chat
     * image.
     */
    private static final int BUSINESS_NICKNAME = 1;
    private static final int BUSINESS_CHAT = 2;
    private static final int ATTACHMENT_AVATAR = 1;
    private static final int ATTACHMENT_CHAT_IMAGE = 2;

    /**
     * Each presenter creates its own model instances.
     */
    private final ILivingRoomModel mLivingRoomModel = new LivingRoomModelImpl();
    private final ILivingRoomReportModel mReportModel = new LivingRoomReportModelImpl();

    public void getUserDataInfo(long udbId) {
        // The one-argument form always shows the loading indicator.
        getUserDataInfo(udbId, true);
    }

    /**
     * With showLoading false no indicator is shown, yet hideLoading is still called on both
     * success and error.
     */
    public void getUserDataInfo(long udbId, boolean showLoading) {
        if (showLoading && getView() != null) {
            getView().showLoading(null);
        }
        UserCardReq req = new UserCardReq();
        req.setAnchorId(udbId);
        // The app language id is a String; parseInt turns a null or non-numeric id into 0 instead
        // of throwing.
        req.setLcid(parseInt(UserRegionLanguageMgr.getAppLanguageId()));
        addDisposable(mLivingRoomModel.getUserDataInfo(req)
                .subscribe(rsp -> {
                    if (getView() != null) {
                        getView().hideLoading();
                        getView().onGetUserInfoSuccess(rsp);
                    }
                }, throwable -> {
                    // On error the view only has its loading hidden; it gets no failure callback
                    // and keeps whatever it showed before.
                    KLog.error(TAG, throwable);
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                }));
    }

    /**
     * from names where the follow started (statistics); showTip whether a failure is toasted.
     */
    public void followAnchor(long anchorId, long udbId, String from, boolean showTip) {
        addDisposable(FollowMgr.followAnchor(anchorId, udbId)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    // Either status 200 or 16004 counts as success. The event with true and the
                    // anchor id is posted before the view is told. Any other status goes to
                    // onFollowFailed.
                    if (rsp.iStatus == 200 || rsp.iStatus == 16004) {
                        EventBusManager.post(new LivingFollowStatusEvent(true, anchorId));
                        getView().onFollowSuccess(FOLLOWED);
                    } else {
                        // showTip is passed through unchanged, so the view decides whether a
                        // failure is shown to the user.
                        getView().onFollowFailed(showTip);
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().onFollowFailed(showTip);
                    }
                }));
    }

    public void unFollowAnchor(long anchorId, long udbId, String from) {
        addDisposable(FollowMgr.unFollowAnchor(anchorId, udbId)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    // Unlike the follow reply, the unfollow reply carries its status in code; the
                    // same two values, 200 and 16004, count as success.
                    if (rsp.code == 200 || rsp.code == 16004) {
                        EventBusManager.post(new LivingFollowStatusEvent(false, anchorId));
                        getView().onUnFollowSuccess(NOT_FOLLOWED);
                    } else {
                        getView().onUnFollowFailed();
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().onUnFollowFailed();
                    }
                }));
    }

    public void queryReportReason() {
        // The reason query always asks for kind REPORT_TYPE_ROOM in the app's language, whichever
        // report kind the reason is later used for.
        ReportReasonRequest request = new ReportReasonRequest(REPORT_TYPE_ROOM, parseInt(UserRegionLanguageMgr.getAppLanguageId()));
        addDisposable(mReportModel.queryReportReason(request)
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    // A null reply or null data still reaches the view as an empty list through
                    // the success callback, not as a failure.
                    ArrayList<ReportReasonBean> reasons = new ArrayList<>();
                    if (rsp != null && rsp.getData() != null) {
                        reasons.addAll(rsp.getData());
                    }
                    getView().onQueryReportReasonSuccess(reasons);
                }, throwable -> {
                    if (getView() != null) {
                        // Only the throwable's message is passed on, and it may be null.
                        getView().onQueryReportReasonFailed(throwable.getMessage());
                    }
                }));
    }

    public void reportLivingRoom(ReportReasonBean reason, long reportedUid, int liveType) {
        // The room id comes from LivingRoomManager and the reporter is the logged-in user. The
        // reason id is taken from the chosen bean, and the last argument is an empty string.
        RoomReportRequest request = new RoomReportRequest(LivingRoomManager.getInstance().getRoomId(), reportedUid,
                UserMgr.getInstance().getUserUdbId(), reason.getId(), "");
        report(mReportModel.nikoReportLivingRoom(request), reason);
    }

    public void reportBarrage(long reportedUid, String content, ReportReasonBean reason) {
        BarrageReportRequest request = new BarrageReportRequest(LivingRoomManager.getInstance().getRoomId(), reportedUid,
                UserMgr.getInstance().getUserUdbId(), content, reason.getId());
        report(mReportModel.reportBarrage(request), reason);
    }

    /**
     * A chat message of a private conversation goes to the audit service.
     */
    public void reportBarrageOfIm(long reportedUid, String content, ReportReasonBean reason) {
        // A private-chat message is sent through the nickname audit call, marked BUSINESS_CHAT.
        // Each request gets a fresh random UUID and the current time in milliseconds, and the
        // reporter's uid is sent as a String.
        NickNameReportRequest request = new NickNameReportRequest(BUSINESS_CHAT, content, System.currentTimeMillis(),
                reportedUid, UUID.randomUUID().toString(), String.valueOf(UserMgr.getInstance().getUserUdbId()));
        report(mReportModel.reportNickName(request), reason);
    }

    public void reportNickName(long reportedUid, String nickName, ReportReasonBean reason) {
        NickNameReportRequest request = new NickNameReportRequest(BUSINESS_NICKNAME, nickName, System.currentTimeMillis(),
                reportedUid, UUID.randomUUID().toString(), String.valueOf(UserMgr.getInstance().getUserUdbId()));
        report(mReportModel.reportNickName(request), reason);
    }

    public void reportImage(long reportedUid, String imageUrl, ReportReasonBean reason) {
        // Avatar and chat-image reports differ only in the attachment kind; both send a fresh
        // UUID, the current time and a constant 1 as the last argument.
        NickImageReportRequest request = new NickImageReportRequest(UUID.randomUUID().toString(), reportedUid,
                System.currentTimeMillis(), ATTACHMENT_AVATAR, imageUrl, 1);
        report(mReportModel.reportImage(request), reason);
    }

    public void reportImageOfIm(long reportedUid, String imageUrl, ReportReasonBean reason) {
        NickImageReportRequest request = new NickImageReportRequest(UUID.randomUUID().toString(), reportedUid,
                System.currentTimeMillis(), ATTACHMENT_CHAT_IMAGE, imageUrl, 1);
        report(mReportModel.reportImage(request), reason);
    }

    /**
     * Shared ending of every report: code 200 calls onReportSuccess with the same reason bean. A
     * reply with another code gives onReportFailed with that code. A null reply or an error gives
     * onReportFailed with -1.
     */
    private void report(Observable<ReportResponse> observable, ReportReasonBean reason) {
        addDisposable(observable.subscribe(rsp -> {
            if (getView() == null) {
                return;
            }
            if (rsp != null && rsp.getCode() == 200) {
                getView().onReportSuccess(reason);
            } else {
                getView().onReportFailed(reason, rsp != null ? rsp.getCode() : -1);
            }
        }, throwable -> {
            KLog.error(TAG, throwable);
            if (getView() != null) {
                getView().onReportFailed(reason, -1);
            }
        }));
    }

    /**
     * Lenient int parse: "12" gives 12, while a null or non-numeric value such as "en" gives 0,
     * because Integer.parseInt throws NumberFormatException for both.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Drives the anchor's video-room screen from the PK controller's two status streams and from
 * EventBus notices. The cross-room status shows or hides the PK layer and starts or ends the link.
 * Any PK status other than PK_NONE closes a pending PK invite. One link invitation is held in
 * mCrossRequest between its notice and the anchor's answer. acceptInvite, rejectInvite,
 * ignoreInvite and a cancel notice each clear it, so an invitation gets at most one answer.
 * Accepting puts the link's info into the controller before it tells the server.
 */
package com.dallevex.niko.broadcast.presenter;

import com.duowan.Show.NoticeCrossCancel;
import com.duowan.Show.NoticeCrossPkRequest;
import com.duowan.Show.NoticeCrossRequest;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.view.INikoAnchorLiveVideoContentView;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The anchor's video room content: shows the PK layer while linked with another anchor, and handles
 * another anchor's invitations to link (accept, refuse, ignore) and to a PK.
 */
public class NikoAnchorLiveVideoContentPresenter extends NikoAnchorLiveBaseContentPresenter<INikoAnchorLiveVideoContentView> {
    private static final String TAG = "NikoAnchorLiveVideoContentPresenter";
    /**
     * The latest unanswered link invitation. A newer request replaces it, so only the last one can
     * be answered.
     */
    private NoticeCrossRequest mCrossRequest;

    @Override
    public void subscribe() {
        super.subscribe();
        addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Only SUCCEED and NONE change the view. Other statuses, such as waiting or
                    // leaving, leave the layer and the link as they are.
                    if (status == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
                        getView().showPkFragment();
                        getView().startCrossRoom();
                    } else if (status == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE) {
                        getView().hidePkFragment();
                        getView().endCrossRoom();
                    }
                }, throwable -> KLog.error(TAG, throwable)));
        addDisposable(NikoAnchorPKController.getInstance().getPKStatusSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pk -> {
                    // With a PK under way the invite dialog is closed; only PK_NONE leaves it
                    // open.
                    if (isViewAttached() && pk != NikoAnchorPKController.PKStatus.PK_NONE) {
                        getView().hidePkInviteDialog();
                    }
                }, throwable -> KLog.error(TAG, throwable)));
    }

    /** Another anchor invites this one to link; ignored while the anchor turned invitations off. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeCrossRequest request) {
        // A request that arrives while invitations are off is not stored, so a later accept,
        // reject or cancel does nothing for it.
        if (!isViewAttached() || !NikoAnchorPKController.getInstance().isReceiveLinkAnchorNotice()) {
            return;
        }
        mCrossRequest = request;
        getView().showCrossRoomInviteDialog(request.sImageUrl, request.sName, request.vPrivilegeList, request.iTimeOut);
    }

    /** The linked anchor invites this one to a PK. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeCrossPkRequest request) {
        if (isViewAttached()) {
            getView().showPkInviteDialog(request.sPunishment, request.iTimeOut);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeCrossCancel cancel) {
        // The dialog is dismissed only when an invitation is pending. The field is cleared either
        // way, whichever request the cancel refers to.
        if (mCrossRequest != null && isViewAttached()) {
            getView().dismissCrossRoomInviteDialog();
        }
        mCrossRequest = null;
    }

    /** Whether this anchor is linked, or linking, with another anchor now. */
    public boolean isLinkingCrossing() {
        NikoAnchorPKController.CrossRoomStatus status = NikoAnchorPKController.getInstance().getCrossRoomStatus();
        // NONE, INVITED_FAILED and LEAVING count as not linked. Every other status counts as
        // linked or linking, including the WAITING status set after accepting.
        return status != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE
                && status != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITED_FAILED
                && status != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_LEAVING;
    }

    /** Drops a current link first; the inviter's room is red. The link starts on the server's result notice. */
    public void acceptInvite() {
        // The field is taken and cleared before any work, so a second tap on accept finds null and
        // returns.
        final NoticeCrossRequest request = mCrossRequest;
        mCrossRequest = null;
        if (request == null) {
            return;
        }
        if (isLinkingCrossing()) {
            // The stop is requested but not awaited. The new link's info replaces the old one in
            // the controller right below.
            NikoAnchorPKController.getInstance().requestStopCrossRoom();
        }
        // Own uid and room come from the user and room managers, the inviter's uid, room, name and
        // avatar from the notice. Own privileges are null when user info is missing.
        NikoCrossRoomInfo info = new NikoCrossRoomInfo(UserMgr.getInstance().getUserUdbId(), LivingRoomManager.getInstance().getRoomId(),
                request.lUid, request.lRoomId, request.sName, request.sImageUrl,
                UserMgr.getInstance().getUserInfo() == null ? null : UserMgr.getInstance().getUserInfo().privilegeList, request.vPrivilegeList);
        info.changeRedBlue(request.lRoomId);
        info.update(request.lCrossRoomId);
        // The info and the inviter's uid are set before the server call, so they are in place when
        // the result notice starts the link. If the call fails they stay set, and the anchor only
        // sees a network toast.
        NikoAnchorPKController.getInstance().setNikoCrossRoomInfo(info);
        NikoAnchorPKController.getInstance().setInviterUid(request.lUid);
        // A successful answer moves the status to CROSS_ROOM_WAITING rather than SUCCEED, so the
        // PK layer appears only on a later status change.
        addDisposable(CrossRoomApi.getInstance().CrossInvitaResult(request.lCrossRoomId, true)
                .subscribe(rsp -> NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_WAITING),
                        throwable -> {
                            KLog.error(TAG, throwable);
                            ToastUtil.showShort(R.string.network_error);
                        }));
    }

    public void rejectInvite() {
        NoticeCrossRequest request = mCrossRequest;
        mCrossRequest = null;
        if (request != null) {
            // A refusal's result is ignored, and a failure is only logged, so the anchor gets no
            // feedback either way.
            addDisposable(CrossRoomApi.getInstance().CrossInvitaResult(request.lCrossRoomId, false)
                    .subscribe(rsp -> { }, throwable -> KLog.error(TAG, throwable)));
        }
    }

    /** The invitation timed out unanswered: the server tells the inviter. */
    public void ignoreInvite() {
        // No server call is made here. Clearing the field makes a late accept or reject do
        // nothing.
        mCrossRequest = null;
    }
}

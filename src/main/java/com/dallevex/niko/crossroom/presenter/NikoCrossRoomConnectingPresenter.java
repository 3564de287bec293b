/*
 * Links the connecting dialog to the shared NikoAnchorPKController. On subscribe it follows the
 * controller's cross-room status subject and maps each status to a dialog state; getData fills the
 * view once with the other anchor and the current status. The view's buttons go back to the
 * controller as cancelInviting, requestStopCrossRoom or a change of status to CROSS_ROOM_NONE.
 * Results reach the view only while it is still attached.
 */
package com.dallevex.niko.crossroom.presenter;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.view.INikoCrossRoomConnectingView;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomConnectingDialog;

import huya.com.libcommon.presenter.AbsBasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The connecting panel's logic: it shows the other anchor and follows the link's status (inviting,
 * connected, failed); its button cancels the invitation, ends the link (asking first) or closes.
 */
public class NikoCrossRoomConnectingPresenter extends AbsBasePresenter<INikoCrossRoomConnectingView> {

    @Override
    public void subscribe() {
        super.subscribe();
        // Updates are observed on the main thread before they touch the view, and errors are only
        // logged, so the dialog keeps its last state.
        addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if (isViewAttached()) {
                        getView().setConnectingState(toState(status));
                    }
                }, throwable -> KLog.error("CrossRoom-->connecting " + throwable.getMessage())));
    }

    /**
     * Any status other than inviting, invite-failed and none shows as connecting, including
     * statuses added to the enum later.
     */
    static NikoCrossRoomConnectingDialog.ConnectingState toState(NikoAnchorPKController.CrossRoomStatus status) {
        switch (status) {
            case CROSS_ROOM_INVITING:
                return NikoCrossRoomConnectingDialog.ConnectingState.STATE_INVITING;
            case CROSS_ROOM_INVITED_FAILED:
            case CROSS_ROOM_NONE:
                return NikoCrossRoomConnectingDialog.ConnectingState.STATE_FAILED;
            default:
                return NikoCrossRoomConnectingDialog.ConnectingState.STATE_CONNECTING;
        }
    }

    /** The other anchor of the link, and the link's state now. */
    public void getData() {
        NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        // With no link info, nothing is shown; the subscription can still set the state later.
        if (!isViewAttached() || info == null) {
            return;
        }
        NikoCrossRoomInfo.CrossPkUser other = info.getOtherRoomCrossPkUser();
        getView().updateData(other.sName, other.sImageUrl, other.vPrivilegeList);
        getView().setConnectingState(toState(NikoAnchorPKController.getInstance().getCrossRoomStatus()));
    }

    public void cancelInviting() {
        // Both callbacks check attachment because the answer can arrive after the dialog has
        // closed.
        NikoAnchorPKController.getInstance().cancelInviting(rsp -> {
            if (isViewAttached()) {
                getView().onCancelInviteSucceed();
            }
        }, throwable -> {
            if (isViewAttached()) {
                getView().onCancelInviteFailed();
            }
        });
    }

    /** Ending a link asks first; during a PK it warns that the PK ends too. */
    public void connectedClick() {
        if (!isViewAttached()) {
            return;
        }
        NikoAnchorPKController.PKStatus pk = NikoAnchorPKController.getInstance().getPKStatus();
        // Both the PK itself and its punishment phase count as an ongoing PK, so both get the
        // end-PK warning.
        if (pk == NikoAnchorPKController.PKStatus.PKING || pk == NikoAnchorPKController.PKStatus.PK_PUNISHMENT) {
            getView().showEndPkConfirmDialog();
        } else {
            getView().showCrossRoomCancelConfirmConfirmDialog();
        }
    }

    public void invitedFailed() {
        // CROSS_ROOM_NONE maps to STATE_FAILED in toState, the same as a failed invitation.
        NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE);
    }

    public void disconnect() {
        NikoAnchorPKController.getInstance().requestStopCrossRoom();
    }
}

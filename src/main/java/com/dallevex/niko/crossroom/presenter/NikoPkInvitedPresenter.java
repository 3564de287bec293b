/*
 * Reads the current cross-room info from the PK controller singleton and gives the view both
 * anchors' avatars and privilege lists. It then sends this anchor's yes or no to the server and
 * maps the outcome to exactly one view callback. getInfoData and acceptInvite each read the
 * controller's info afresh and keep no state of their own. Every view call is guarded by
 * isViewAttached, so a reply that arrives after the view has detached is dropped.
 */
package com.dallevex.niko.crossroom.presenter;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.view.INikoPkInvitedView;

import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * The linked anchor invited this one to a PK: shows both anchors, and sends the answer. A refusal
 * by the server (it has expired, say) is a failed commit; no answer at all is a network error.
 */
public class NikoPkInvitedPresenter extends AbsBasePresenter<INikoPkInvitedView> {

    public void getInfoData() {
        NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        // When there is no info, the view gets no callback at all and keeps whatever it already
        // showed.
        if (info != null && isViewAttached()) {
            NikoCrossRoomInfo.CrossPkUser me = info.getThisRoomCrossPkUser();
            NikoCrossRoomInfo.CrossPkUser other = info.getOtherRoomCrossPkUser();
            // This room's anchor fills the left parameters and the other anchor fills the right
            // ones.
            getView().onInfoData(me.sImageUrl, other.sImageUrl, me.vPrivilegeList, other.vPrivilegeList);
        }
    }

    public void acceptInvite(final boolean accept) {
        NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        // Without a cross-room id there is nothing to answer, so the case is reported as a failed
        // commit, not as a network error.
        if (info == null) {
            if (isViewAttached()) {
                getView().onCommitFailed();
            }
            return;
        }
        // The accept flag captured here decides which success callback runs when the reply
        // arrives.
        addDisposable(CrossRoomApi.getInstance().CrossPkInvitaResult(info.mCrossRoomId, accept).subscribe(rsp -> {
            if (!isViewAttached()) {
                return;
            }
            if (accept) {
                getView().onAcceptCommitSuccess();
            } else {
                getView().onRejectCommitSuccess();
            }
        }, throwable -> {
            KLog.error("CrossRoom-->pk answer " + throwable.getMessage());
            if (!isViewAttached()) {
                return;
            }
            // A TafException goes to onCommitFailed; any other throwable goes to onNetError.
            if (throwable instanceof TafException) {
                getView().onCommitFailed();
            } else {
                getView().onNetError();
            }
        }));
    }
}

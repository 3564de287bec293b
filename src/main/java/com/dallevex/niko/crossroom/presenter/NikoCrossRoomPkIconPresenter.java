/*
 * Keeps the PK icon in step with the PK controller and reports how an invitation ended. The status
 * stream sets the icon to NORMAL on PK_NONE and to INVITING on PK_INVITING and ignores other
 * statuses. EventBus notices for the invitation result and for cancellation show tips and record
 * tracking events. `subscribe()` registers with the bus and `unsubscribe()` only unregisters from
 * it.
 */
package com.dallevex.niko.crossroom.presenter;

import com.duowan.Show.NoticeCrossPkCancel;
import com.duowan.Show.NoticeCrossPkResult;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.view.INikoCrossRoomPkIconView;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomPkIconFragment;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoCrossRoomPkIconPresenter extends AbsBasePresenter<INikoCrossRoomPkIconView> {

    @Override
    public void subscribe() {
        EventBusManager.register(this);
        addDisposable(NikoAnchorPKController.getInstance().getPKStatusSubject()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(pkStatus -> {
                    // Only the two idle states change the icon, so once a PK starts the icon keeps
                    // its last state until the PK returns to PK_NONE.
                    switch (pkStatus) {
                        case PK_NONE:
                            getView().changeState(NikoCrossRoomPkIconFragment.CrossRoomPkIconState.NORMAL);
                            break;
                        case PK_INVITING:
                            getView().changeState(NikoCrossRoomPkIconFragment.CrossRoomPkIconState.INVITING);
                            break;
                        default:
                            break;
                    }
                }, throwable -> KLog.error(throwable.getMessage())));
    }

    @Override
    public void unsubscribe() {
        EventBusManager.unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeCrossPkResult noticeCrossPkResult) {
        if (noticeCrossPkResult == null) {
            return;
        }
        // A refused invitation with reason 0 counts as rejected; any other reason counts as no
        // response. A successful invitation shows no tip and is only tracked.
        if (!noticeCrossPkResult.isOk) {
            if (noticeCrossPkResult.iReason == 0) {
                getView().showTips(R.string.niko_cross_room_competition_inviting_tips_rejected);
                NikoTrackerManager.getInstance().onEvent(EventEnum.PK_INITIATOR_INVITING, "result", "be rejected");
            } else {
                getView().showTips(R.string.niko_cross_room_competition_inviting_tips_no_response);
                NikoTrackerManager.getInstance().onEvent(EventEnum.PK_INITIATOR_INVITING, "result", "overtime");
            }
        } else {
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_INITIATOR_INVITING, "result", "succese");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeCrossPkCancel noticeCrossPkCancel) {
        if (noticeCrossPkCancel == null) {
            return;
        }
        // Any non-null cancel notice shows the same tip; its fields are not read.
        getView().showTips(R.string.niko_pk_invitation_cancelled);
    }


    public void onPkIconClick() {
        // Reads the current status directly instead of the stream, so the dialog matches the
        // status at click time. Clicks in any other status do nothing.
        switch (NikoAnchorPKController.getInstance().getPKStatus()) {
            case PK_NONE:
                getView().showPunishmentDialog();
                break;
            case PK_INVITING:
                getView().showConnectingDialog();
                break;
            default:
                break;
        }
    }
}

/*
 * Drives the cross-room PK content area of a live room from two sources: PK status emissions from
 * the PK controller, and EventBus notices for the final PK result and score changes. `subscribe()`
 * registers with the bus, computes `isMeAnchor` and listens to the status stream; `unsubscribe()`
 * only unregisters from the bus. During PKING it queries the score to show the treasure chest.
 * During PK_PUNISHMENT a viewer with no result yet fetches scores to rebuild the result. A result
 * notice opens the result dialog and the winner's chest. `isShowResult` is set by `showLoseIcon`
 * and cleared on PK_NONE or PK_INVITING, so the punishment-phase fetch happens only when nothing
 * was shown since the last reset.
 */
package com.dallevex.niko.crossroom.presenter;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.NoticePkOverResult;
import com.duowan.Show.NoticePkScoreChange;
import com.duowan.Show.PkRoomScore;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.comment.CommentMgr2;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.view.INikoCrossRoomPkContentView;
import com.dallevex.niko.crossroom.widget.NikoPkResultDialog;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoCrossRoomPkContentPresenter extends AbsBasePresenter<INikoCrossRoomPkContentView> {
    private static final String TAG = NikoCrossRoomPkContentPresenter.class.getName();

    /**
     * Guards `recvPkReward` so only one reward request is in flight; both the success and error
     * callbacks clear it.
     */
    private boolean isRequesting = false;
    /**
     * True when the current user is this room's anchor; it is set only in `initData`, so it keeps
     * its value from the last `subscribe()` call.
     */
    private boolean isMeAnchor = false;
    /**
     * Set whenever a result is turned into a lose icon and cleared when the PK returns to PK_NONE
     * or PK_INVITING.
     */
    private boolean isShowResult = false;

    private void initData() {
        // Compares the room's anchor id with the logged-in user's UDB id, read once at subscribe
        // time.
        isMeAnchor = LivingRoomManager.getInstance().getAnchorId() == UserMgr.getInstance().getUserUdbId();
    }

    public NikoCrossRoomPkContentPresenter() {
    }

    @Override
    public void subscribe() {
        EventBusManager.register(this);

        // Must run before the status subscription below, since the PK_NONE/PK_INVITING and
        // PK_PUNISHMENT branches read `isMeAnchor`.
        initData();

        addDisposable(NikoAnchorPKController.getInstance().getPKStatusSubject()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(pkStatus -> {
                    switch (pkStatus) {
                        // Both idle states reset the content area by hiding the plugin, animation,
                        // run-away tips and lose icon. Only the anchor gets the PK icon back.
                        // Clearing `isShowResult` lets the next punishment phase fetch its result
                        // again.
                        case PK_NONE:
                        case PK_INVITING:
                            getView().hideCrossRoomPkPlugin();

                            if (isMeAnchor) {
                                getView().showPkIconView();
                            } else {
                                getView().hidPkIconView();
                            }
                            getView().hideCrossRoomPkAnimation();
                            getView().hideAnchorRunAwayTips();
                            getView().dismissLoseIcon();
                            isShowResult = false;
                            break;
                        case PKING:
                            getView().showCrossRoomPkPlugin(true);
                            // With more than 5 units of PK time the animation plays at once. With
                            // 5 or less it plays only if a punishment already exists. Otherwise
                            // `mIsAllowCountDownAnim` is set on the shared room info for other
                            // code to act on. Example: mPkTime 3 and no punishment gives no
                            // animation here, just the flag.
                            if (NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mPkTime > 5) {
                                getView().showCrossRoomPkAnimation();
                            } else {
                                if (NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mHasPunish) {
                                    getView().showCrossRoomPkAnimation();
                                } else {
                                    NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mIsAllowCountDownAnim = true;
                                }
                            }
                            getView().hidPkIconView();
                            getView().hideAnchorRunAwayTips();
                            // The score query is asynchronous, so the chest is unhidden and reset
                            // to level 1 immediately, and `showTreasureChest` may later replace
                            // that level when the response arrives.
                            queryPkScore();

                            getView().hideTreasureChest(false);
                            getView().updateTreasureChestLevel(1);
                            break;
                        case PK_PUNISHMENT:
                            // Only a viewer for whom no result has been shown since the last reset
                            // rebuilds it from scores; the anchor never does here.
                            if (!isMeAnchor && !isShowResult) {
                                getPkResult();
                            }
                            getView().showCrossRoomPkPlugin(true);
                            // Unlike PKING, there is no countdown-flag fallback in this phase;
                            // with 5 or less the animation is simply not shown.
                            if (NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mPkTime > 5) {
                                getView().showCrossRoomPkAnimation();
                            }
                            getView().hidPkIconView();
                            getView().hideAnchorRunAwayTips();
                            break;
                        case PK_RUN_AWAY:
                            getView().showAnchorRunAwayTips();
                            getView().hideTreasureChest(false);
                            break;
                        // Any other status leaves the view unchanged.
                        default:
                            break;
                    }
                }, throwable -> KLog.error(TAG, throwable)));
    }

    /**
     * Rebuilds the outcome from the current scores rather than from a result notice, and shows
     * only the lose icon: no dialog, chest or tracking event.
     */
    private void getPkResult() {
        NikoCrossRoomInfo nikoCrossRoomInfo = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        if (nikoCrossRoomInfo == null) {
            return;
        }
        addDisposable(CrossRoomApi.getInstance().GetPkScore(
                nikoCrossRoomInfo.mCrossRoomId, UserMgr.getInstance().getUserId()
        ).subscribe(getPkScoreRsp -> {
            // If either side is missing, nothing is shown and `isShowResult` stays false, so a
            // later PK_PUNISHMENT emission will try again.
            if (getPkScoreRsp == null || getPkScoreRsp.tRedUser == null || getPkScoreRsp.tBlueUser == null) {
                return;
            }
            // This room's side is found by matching the red room id with the current room; any
            // other room id is treated as blue.
            boolean thisRoomIsRed = getPkScoreRsp.tRedUser.lRoomId == LivingRoomManager.getInstance().getRoomId();
            KLog.info("LivingRoom-->接收到pk结果:" +
                    "red is " + getPkScoreRsp.tRedUser.lUid + ",scoreRed is " + getPkScoreRsp.tRedUser.lScore
                    + ",blue is " + getPkScoreRsp.tBlueUser.lUid + ",scoreBlue is " + getPkScoreRsp.tBlueUser.lScore
            );
            NikoPkResultDialog.State resultState = null;
            // Example: red 120, blue 80, this room blue gives red > blue and `thisRoomIsRed`
            // false, so LOSE, which shows this room's lose icon.
            if (getPkScoreRsp.tRedUser.lScore == getPkScoreRsp.tBlueUser.lScore) {
                resultState = NikoPkResultDialog.State.DRAW;
            } else {
                if (getPkScoreRsp.tRedUser.lScore > getPkScoreRsp.tBlueUser.lScore) {
                    if (thisRoomIsRed) {
                        resultState = NikoPkResultDialog.State.WIN;
                    } else {
                        resultState = NikoPkResultDialog.State.LOSE;
                    }
                } else {
                    if (thisRoomIsRed) {
                        resultState = NikoPkResultDialog.State.LOSE;
                    } else {
                        resultState = NikoPkResultDialog.State.WIN;
                    }
                }
            }

            showLoseIcon(resultState);
        }, throwable -> KLog.error(TAG, throwable)));
    }

    /**
     * Fetches the score for the current cross-room PK and shows the chest at the returned box
     * level. A negative level leaves the chest as it is. It does nothing when there is no
     * cross-room info.
     */
    public void queryPkScore() {
        NikoCrossRoomInfo nikoCrossRoomInfo = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        if (nikoCrossRoomInfo == null) {
            return;
        }
        addDisposable(CrossRoomApi.getInstance().GetPkScore(
                nikoCrossRoomInfo.mCrossRoomId, UserMgr.getInstance().getUserId()
        ).subscribe(getPkScoreRsp -> {
            KLog.info("LivingRoom-->queryPkScore:," + "lPkId is " + getPkScoreRsp.lPkId + ",pkBoxLevel is " + getPkScoreRsp.iPkBoxLevel);
            if (getPkScoreRsp.iPkBoxLevel >= 0) {
                getView().showTreasureChest(getPkScoreRsp.iPkBoxLevel);
            }
        }, throwable -> KLog.error(TAG, throwable)));
    }


    @Override
    public void unsubscribe() {
        // Only the EventBus registration is undone here; `isMeAnchor` and the other flags keep
        // their values.
        EventBusManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticePkOverResult noticePkOverResult) {

        KLog.info("LivingRoom-->接收到pk结果:" + noticePkOverResult.iResult
                + ",red is " + noticePkOverResult.tRedUser.lUid
                + ",blue is " + noticePkOverResult.tBlueUser.lUid
                + ",lPkId is " + noticePkOverResult.lPkId
                + ",pkBoxLevel is " + noticePkOverResult.iPkBoxLevel
                + ",iRewardRate is " + noticePkOverResult.iRewardRate
        );

        // WIN is only a default: `iResult` 0 means draw, 1 red wins and 2 blue wins. Any other
        // value keeps WIN with the winner and loser ids left at -1.
        NikoPkResultDialog.State resultState = NikoPkResultDialog.State.WIN;
        boolean isRedThisRoom = false;
        PkRoomScore thisRoomPkUser;
        PkRoomScore otherRoomPkUser;
        // Sides are split by room id so the dialog always gets this room's entry first, whichever
        // colour it has.
        if (noticePkOverResult.tRedUser.lRoomId == LivingRoomManager.getInstance().getRoomId()) {
            isRedThisRoom = true;
            thisRoomPkUser = noticePkOverResult.tRedUser;
            otherRoomPkUser = noticePkOverResult.tBlueUser;
        } else {
            isRedThisRoom = false;
            thisRoomPkUser = noticePkOverResult.tBlueUser;
            otherRoomPkUser = noticePkOverResult.tRedUser;
        }

        // -1 stays in all three ids for a draw, and they are then passed on as-is to the chest
        // call below.
        long winUserUdbId = -1L;
        long loserUdbId = -1;
        long winUserRoomId = -1;
        if (noticePkOverResult.iResult == 0) {
            resultState = NikoPkResultDialog.State.DRAW;
        } else if (noticePkOverResult.iResult == 1) {
            if (isRedThisRoom) {
                resultState = NikoPkResultDialog.State.WIN;
            } else {
                resultState = NikoPkResultDialog.State.LOSE;
            }
            winUserUdbId = noticePkOverResult.tRedUser.lUid;
            loserUdbId = noticePkOverResult.tBlueUser.lUid;
            winUserRoomId = noticePkOverResult.tRedUser.lRoomId;
        } else if (noticePkOverResult.iResult == 2) {
            if (isRedThisRoom) {
                resultState = NikoPkResultDialog.State.LOSE;
            } else {
                resultState = NikoPkResultDialog.State.WIN;
            }
            winUserUdbId = noticePkOverResult.tBlueUser.lUid;
            loserUdbId = noticePkOverResult.tRedUser.lUid;
            winUserRoomId = noticePkOverResult.tBlueUser.lRoomId;
        }

        if (resultState == NikoPkResultDialog.State.WIN) {
            // Only a win for this room reaches `CommentMgr2`, with this room's score divided by
            // ten.
            CommentMgr2.getInstance().putAnchor(3, thisRoomPkUser.lScore / 10, true);
        }

        NikoCrossRoomInfo nikoCrossRoomInfo = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        String myName = null;
        String myUrl = null;
        String otherName = null;
        String otherUrl = null;
        // Without cross-room info, names and avatar urls stay null and are passed to the dialog
        // that way.
        if (nikoCrossRoomInfo != null) {
            myName = nikoCrossRoomInfo.getThisRoomCrossPkUser().getSName();
            myUrl = nikoCrossRoomInfo.getThisRoomCrossPkUser().getSImageUrl();
            otherName = nikoCrossRoomInfo.getOtherRoomCrossPkUser().getSName();
            otherUrl = nikoCrossRoomInfo.getOtherRoomCrossPkUser().getSImageUrl();
        }

        getView().showCrossRoomPkResultDialog(resultState, isRedThisRoom,
                thisRoomPkUser, myName, myUrl,
                otherRoomPkUser, otherName, otherUrl,
                thisRoomPkUser.vPrivilegeList, otherRoomPkUser.vPrivilegeList
        );

        // The winner's chest is offered only when both the box level and the reward rate are
        // positive. A missing room info sends cross-room id 0. Otherwise the chest is hidden.
        if (noticePkOverResult.iPkBoxLevel > 0 && noticePkOverResult.iRewardRate > 0) {
            getView().showTreasureChestOfWinner(
                    nikoCrossRoomInfo == null ? 0 : nikoCrossRoomInfo.mCrossRoomId,
                    noticePkOverResult.lPkId,
                    winUserUdbId,
                    winUserRoomId,
                    loserUdbId);
        } else {
            getView().hideTreasureChest(true);
        }

        // Besides showing the icon, this sets `isShowResult`, so a following PK_PUNISHMENT
        // emission skips `getPkResult`. The returned label becomes the tracking value.
        String value = showLoseIcon(resultState);

        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_RESULT_BROADCAST, "result", value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNoticePkScoreChange(NoticePkScoreChange noticePkScoreChange) {
        KLog.info("LivingRoom-->PK积分变化:," + "lPkId is " + noticePkScoreChange.lPkId
                + ",pkBoxLevel is " + noticePkScoreChange.iPkBoxLevel
        );
        // The box level is passed straight through, with no range check, unlike `queryPkScore`,
        // which skips negative levels.
        getView().updateTreasureChestLevel(noticePkScoreChange.iPkBoxLevel);
    }

    /**
     * Requests the chest reward for the given PK. A call made while one is pending is dropped, not
     * queued. A non-zero `iRet` reports that code as a failure, and a request error reports -1.
     */
    public void recvPkReward(long crossRoomId, long pkId, long uId) {

        if (isRequesting) {
            return;
        }
        isRequesting = true;
        addDisposable(CrossRoomApi.getInstance().RecvPkReward(
                crossRoomId, pkId, uId
        ).subscribe(recvPkRewardRsp -> {
            isRequesting = false;
            if (recvPkRewardRsp.iRet != 0) {
                KLog.error("recvPkRewardRsp.iRet != 0");
                getView().openTreasureChestRewardFailed(recvPkRewardRsp.iRet);
            } else {
                getView().showTreasureChestRewardDialog(recvPkRewardRsp);
            }
        }, throwable -> {
            isRequesting = false;
            KLog.error(TAG, throwable);
            LogUtils.e(throwable);
            getView().openTreasureChestRewardFailed(-1);
        }));
    }

    /**
     * WIN marks the other room as loser and LOSE marks this room. Any other state, including DRAW,
     * shows no icon and yields "dogfall". Every path sets `isShowResult` and returns the tracking
     * label.
     */
    private String showLoseIcon(NikoPkResultDialog.State resultState) {
        String value = "";
        if (resultState == NikoPkResultDialog.State.WIN) {
            getView().showOtherRoomLoseIcon();
            value = "win";
        } else if (resultState == NikoPkResultDialog.State.LOSE) {
            getView().showThisRoomLoseIcon();
            value = "defeat";
        } else {
            value = "dogfall";
        }
        isShowResult = true;
        return value;
    }
}

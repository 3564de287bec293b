/*
 * Presenter for the live-room bonus burst widget, driven by bonus status responses from both a
 * server query and event-bus pushes. Each response passes through updateLiveRoomBonusStatus, which
 * uses score ratio and step to decide whether the widget shows, hides or plays a burst animation,
 * and caches the accepted response in mQueryLiveRoomBonusStatusRsp. Visibility is driven through
 * the extra-activity weight in NikoLivingRoomActivitiesModel, whose subject is observed in
 * subscribe and fed to updateIcon. The user-status query decides which dialog opens when the user
 * taps, and whether a burst animation is worth playing.
 */
package com.dallevex.niko.livingroom.widget.burst.presenter;

import com.duowan.Show.QueryLiveRoomBonusStatusReq;
import com.duowan.Show.QueryLiveRoomBonusStatusRsp;
import com.duowan.Show.QueryLiveRoomBonusUserStatusReq;
import com.duowan.Show.QueryLiveRoomBonusUserStatusRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.activityentrace.NikoLivingRoomActivitiesModel;
import com.dallevex.niko.livingroom.bean.NikoLivingRoomBurstScheduleBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.NikoLivingRoomBurstService;
import com.dallevex.niko.livingroom.widget.burst.INikoLivingRoomBurstView;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoLivingRoomBurstPresenter extends AbsBasePresenter<INikoLivingRoomBurstView> {

    /**
     * Values of iStatus in QueryLiveRoomBonusUserStatusRsp; showBurstAnimation and the no-argument
     * queryLiveRoomBonusUserStatus switch on them.
     */
    public static final int CODE_STATE_BONUS_ALREADY = 1;                   //红包领取成功。
    public static final int CODE_STATE_UN_FOLLOW = 20301;                   //未关注主播。
    public static final int CODE_STATE_UN_SEND_GIFT = 20302;                //未送主播礼物。
    public static final int CODE_STATE_NO_BONUS = 20303;                    //没有红包。
    public static final int CODE_STATE_END_ALREADY = 20305;                 //红包已结束。
    public static final int CODE_STATE_UN_FOLLOW_AND_SEND_GIFT = 20306;     //请先关注主播并发送礼物。
    public static final int CODE_STATE_WAITING = 20307;                     //未到领取时间。
    public static final int CODE_STATE_READY = 20308;                       //可以开启红包。

    /**
     * Compared with iStep: STEP_TWO triggers the burst animation and STEP_THREE hides the widget
     * whatever the score.
     */
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;
    private static final int STEP_THREE = 3;

    /**
     * Static, so one queue is shared by every presenter instance; initMock fills it and getMessage
     * drains it.
     */
    private static List<Object> mockMessage = new ArrayList<>();

    /**
     * Last response that passed the display threshold; it is replaced only on that path, and
     * schedule events, the icon and the dialogs all read it.
     */
    private QueryLiveRoomBonusStatusRsp mQueryLiveRoomBonusStatusRsp;
    private NikoLivingRoomBurstService mApiService;

    public NikoLivingRoomBurstPresenter() {
        this.mApiService = RetrofitManager.getInstance().get(NikoLivingRoomBurstService.class);
    }

    /**
     * Pops the oldest queued message, FIFO, and returns null once the queue is empty.
     */
    public static Object getMessage() {
        if (mockMessage.size() > 0) {
            return mockMessage.remove(0);
        }
        return null;
    }

    /**
     * Refills the queue with three canned status responses: bonus 90 at full score in step two,
     * bonus 92 at zero score in step one, and a clone of the first moved to round 3, step one,
     * score 0.
     */
    private void initMock() {
        mockMessage.clear();

        QueryLiveRoomBonusStatusRsp mQueryLiveRoomBonusStatusRsp = new QueryLiveRoomBonusStatusRsp();
        mQueryLiveRoomBonusStatusRsp.iStatus = 0;
        mQueryLiveRoomBonusStatusRsp.lLiveRoomBonusId = 90;
        mQueryLiveRoomBonusStatusRsp.iRound = 2;
        mQueryLiveRoomBonusStatusRsp.sIconUrl = "https://assets.example/roomLottery/AE2441F416420DDE36335B9BD6960A9D_devil.gif";
        mQueryLiveRoomBonusStatusRsp.sIconUrlMd5 = "D07BF35D258B76592DEA571F0542D8D6";
        mQueryLiveRoomBonusStatusRsp.iScore = 100;
        mQueryLiveRoomBonusStatusRsp.iTopScore = 100;
        mQueryLiveRoomBonusStatusRsp.iStep = STEP_TWO;
        mQueryLiveRoomBonusStatusRsp.sGiftId = "ALL";
        mQueryLiveRoomBonusStatusRsp.sCartoonUrl = "https://assets.example/roomLottery/73CD6934369B8C05399BF64C72786994_tiandengfalldown.zip";
        mQueryLiveRoomBonusStatusRsp.sCartoonUrlMd5 = "ae3b3d643cff5c8e47065b7689766a39";
        mQueryLiveRoomBonusStatusRsp.sIconUrlMd5 = "7cbf8e73670478fe44d7afe897dd90ea";
        mockMessage.add(mQueryLiveRoomBonusStatusRsp);

        QueryLiveRoomBonusStatusRsp qlrbs = new QueryLiveRoomBonusStatusRsp();
        qlrbs.iStatus = 0;
        qlrbs.lLiveRoomBonusId = 92;
        qlrbs.iRound = 2;
        qlrbs.sIconUrl = "https://assets.example/roomLottery/AE2441F416420DDE36335B9BD6960A9D_AE2441F416420DDE36335B9BD6960A9D_d74e3d4d-a3d9-4cb0-a780-46c14f20018a.gif";
        qlrbs.sIconUrlMd5 = "4D322BAC77980F70DCBA4F0DF8FE08CC";
        qlrbs.iScore = 0;
        qlrbs.iTopScore = 20;
        qlrbs.iStep = STEP_ONE;
        qlrbs.sGiftId = "ALL";
        qlrbs.sCartoonUrl = "https://assets.example/roomLottery/B214EBFFF5D6B493968C0EE078D92F52_B214EBFFF5D6B493968C0EE078D92F52_B214EBFFF5D6B493968C0EE078D92F52_falldown (3).zip";
        qlrbs.sCartoonUrlMd5 = "b4e186ff231020e351864166ce2fb211";
        qlrbs.sIconUrlMd5 = "c7187f0ef12e573783117ad078671869";
        mockMessage.add(qlrbs);

        // Cloned so that changing round, step and score leaves the first queued response
        // untouched.
        QueryLiveRoomBonusStatusRsp qlrbs1 = (QueryLiveRoomBonusStatusRsp) mQueryLiveRoomBonusStatusRsp.clone();
        qlrbs1.iStep = STEP_ONE;
        qlrbs1.iRound = 3;
        qlrbs1.iScore = 0;
        mockMessage.add(qlrbs1);
    }

    /**
     * Pushed status responses arrive on the main thread and take the same path as polled ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivingRoomBurstEvent(QueryLiveRoomBonusStatusRsp qlrbs) {
        KLog.info("on live room burst event " + qlrbs.toString());
        updateLiveRoomBonusStatus(qlrbs);
    }

    /**
     * Progress updates only patch the cached response and then re-run the display decision on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivingRoomBurstScheduleEvent(NikoLivingRoomBurstScheduleBean livingRoomBurstScheduleEvent) {
        KLog.info("on live room burst schedule event " + livingRoomBurstScheduleEvent.toString());
        // Nothing is cached yet, so there is no bonus the update could belong to.
        if (mQueryLiveRoomBonusStatusRsp == null) {
            return;
        }

        // Applies only to the same bonus id and round; progress for another bonus or a later round
        // is dropped.
        if (livingRoomBurstScheduleEvent.getlLiveRoomBonusId() == mQueryLiveRoomBonusStatusRsp.lLiveRoomBonusId
                && livingRoomBurstScheduleEvent.getiRound() == mQueryLiveRoomBonusStatusRsp.iRound) {
            // The cached score only moves up: a pushed score lower than the one held is ignored,
            // while the top score is always taken.
            if (mQueryLiveRoomBonusStatusRsp.iScore > livingRoomBurstScheduleEvent.getiScore()) {
            } else {
                mQueryLiveRoomBonusStatusRsp.iScore = livingRoomBurstScheduleEvent.getiScore();
            }
            mQueryLiveRoomBonusStatusRsp.iTopScore = livingRoomBurstScheduleEvent.getiTopScore();
            updateLiveRoomBonusStatus(mQueryLiveRoomBonusStatusRsp);
        }
    }

    private void updateLiveRoomBonusStatus(QueryLiveRoomBonusStatusRsp qlrbs) {

        if (qlrbs == null) {
            return;
        }
        KLog.info(qlrbs.toString());

        // Status 2 hides the widget by passing 2 with false to the weight model, the same value
        // updateIcon tests as a bit.
        if (qlrbs.iStatus == 2) {
            KLog.error(qlrbs.sMsg);
            NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(2, false);
        } else {
            // Integer percentage of the goal reached, e.g. iScore 90 and iTopScore 100 give 90,
            // which shows the widget; 70 gives 70, which is below 80 and hides it.
            int ratio = qlrbs.iScore * 100 / qlrbs.iTopScore;
            if (qlrbs.iStep == STEP_THREE || ratio < 80) {
                KLog.error("ratio is " + ratio + ",step is " + qlrbs.iStep);
                // Hides only when nothing is cached or the update is for the cached bonus, so a
                // low-scoring update for a different bonus leaves the current one visible.
                if (mQueryLiveRoomBonusStatusRsp == null || mQueryLiveRoomBonusStatusRsp.lLiveRoomBonusId == qlrbs.lLiveRoomBonusId) {
                    NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(2, false);
                } else {
                    KLog.error("no need to dismiss.old bonusId is " + mQueryLiveRoomBonusStatusRsp.lLiveRoomBonusId + ",new bonusId is " + qlrbs.lLiveRoomBonusId);
                }
            } else {
                // Runs before the cache is replaced, because showAnimation compares the previous
                // response with the new one.
                showAnimation(mQueryLiveRoomBonusStatusRsp, qlrbs);
                mQueryLiveRoomBonusStatusRsp = qlrbs;
                // The weight is read before and after the update. If it changed, the subscription
                // set up in subscribe is relied on to call updateIcon; if it stayed the same,
                // updateIcon is called here so the view still receives the newly cached response.
                int statusOld = (int) NikoLivingRoomActivitiesModel.getInstance().getExtraActivitySubject().getPropertiesValue();
                NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(2, true);
                int statusNew = (int) NikoLivingRoomActivitiesModel.getInstance().getExtraActivitySubject().getPropertiesValue();
                KLog.info("statusOld is " + statusOld + ",statusNew is " + statusNew);
                if (statusOld == statusNew) {
                    updateIcon(statusNew);
                }
            }
        }
    }

    private void showAnimation(QueryLiveRoomBonusStatusRsp qlrbsOld, QueryLiveRoomBonusStatusRsp qlrbsNew) {
        if (qlrbsOld != null) {
            KLog.info("qlrbsOld is \n" + qlrbsOld.toString());
        }
        if (qlrbsNew != null) {
            KLog.info("qlrbsNew is \n" + qlrbsNew.toString());
        }
        // Plays only for step two, and not again for a repeat of the same step-two round of the
        // same bonus. For example, an old step 2, round 2, id 90 followed by the same values plays
        // nothing, while a new round 3 plays.
        if (qlrbsNew != null && qlrbsNew.iStep == STEP_TWO) {
            if (qlrbsOld != null) {
                if (!(qlrbsOld.iStep == STEP_TWO && qlrbsOld.iRound == qlrbsNew.iRound && qlrbsOld.lLiveRoomBonusId == qlrbsNew.lLiveRoomBonusId)) {
                    showBurstAnimation(qlrbsNew);
                }
            } else {
                showBurstAnimation(qlrbsNew);
            }
        }
    }

    /**
     * Asks for this user's status before animating, and skips the animation when the user has no
     * bonus or has already claimed it. If the query fails, the animation plays anyway.
     */
    private void showBurstAnimation(final QueryLiveRoomBonusStatusRsp qlrbsNew) {
        queryLiveRoomBonusUserStatus(qlrbsNew, new Consumer<QueryLiveRoomBonusUserStatusRsp>() {
            @Override
            public void accept(QueryLiveRoomBonusUserStatusRsp qlrbus) throws Exception {
                if (!(qlrbus.iStatus == CODE_STATE_NO_BONUS || qlrbus.iStatus == CODE_STATE_BONUS_ALREADY)) {
                    getView().showBurstAnimation(qlrbsNew);
                }
                KLog.info(qlrbus.toString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().showBurstAnimation(qlrbsNew);
                KLog.info(throwable.getMessage());
            }
        });
    }

    private void updateIcon(int integer) {
        KLog.info("extra activity weight integer " + integer);
        //仅当权重中第2位被置位且没有更高位时才显示图标
        boolean isShow = false;
        // True only for weights 2 and 3: for example 3 has bit 2 set and is below 4, so the icon
        // shows; 6 has bit 2 set but is not below 4, so it is dismissed; 1 lacks the bit.
        if (((integer & 2) == 2)
                && (integer < 4)) {
            isShow = true;
        } else {
            isShow = false;
        }
        KLog.info("updateIcon isShow " + isShow);
        if (isShow) {
            // Passes the cached response, so the icon reflects the last accepted status.
            getView().showLivingRoomBurstIcon(mQueryLiveRoomBonusStatusRsp);
        } else {
            getView().dismissLivingRoomBurstIcon();
        }
    }

    @Override
    public void subscribe() {
        // Registers for pushed events first, then observes weight changes on the main thread so
        // every change re-evaluates the icon.
        EventBusManager.register(this);
        addDisposable(NikoLivingRoomActivitiesModel.getInstance().getExtraActivitySubject()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        KLog.info("getExtraActivitySubject is dispose");

                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        updateIcon(integer);
                    }
                }, e -> KLog.error(e.getMessage())));

        // Runs after both subscriptions are in place, so the weight change this query may cause is
        // seen by the observer above.
        queryLiveRoomBonusStatus();

    }

    /**
     * Fetches the current bonus status for this user and anchor and feeds it into the same display
     * decision as pushes; failures are only logged.
     */
    private void queryLiveRoomBonusStatus(){
        QueryLiveRoomBonusStatusReq req = new QueryLiveRoomBonusStatusReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        addDisposable(mApiService.queryLiveRoomBonusStatus(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    updateLiveRoomBonusStatus(rsp);
                    KLog.info("query live room bonus status " + rsp.toString());
                }, e -> KLog.error(e.getMessage()))
        );
    }

    /**
     * Tap handler: does nothing until a response is cached, then maps the user's status to a
     * dialog. The first argument of showWaitingDialog tells apart waiting (1), not following (2),
     * no gift sent (3), and both missing (4).
     */
    public void queryLiveRoomBonusUserStatus() {
        if (mQueryLiveRoomBonusStatusRsp == null) {

            return;
        }
        queryLiveRoomBonusUserStatus(mQueryLiveRoomBonusStatusRsp, new Consumer<QueryLiveRoomBonusUserStatusRsp>() {
            @Override
            public void accept(QueryLiveRoomBonusUserStatusRsp queryLiveRoomBonusUserStatusRsp) throws Exception {
                KLog.info("queryLiveRoomBonusUserStatus is " + queryLiveRoomBonusUserStatusRsp.toString());
                switch (queryLiveRoomBonusUserStatusRsp.iStatus) {
                    case CODE_STATE_BONUS_ALREADY://领取成功
                        getView().showResultSucceedDialog(mQueryLiveRoomBonusStatusRsp.lLiveRoomBonusId, mQueryLiveRoomBonusStatusRsp.iRound, queryLiveRoomBonusUserStatusRsp.tLiveRoomBonusPrize);
                        break;
                    case CODE_STATE_UN_FOLLOW://未关注
                        getView().showWaitingDialog(2, mQueryLiveRoomBonusStatusRsp.sGiftId, mQueryLiveRoomBonusStatusRsp.sRuleUrl);
                        break;
                    case CODE_STATE_UN_SEND_GIFT://未送礼物
                        getView().showWaitingDialog(3, mQueryLiveRoomBonusStatusRsp.sGiftId, mQueryLiveRoomBonusStatusRsp.sRuleUrl);
                        break;
                    case CODE_STATE_END_ALREADY://活动已经结束
                        // An ended bonus triggers a fresh room status query, so the widget moves
                        // to whatever bonus the server reports now.
                        queryLiveRoomBonusStatus();
                        break;
                    case CODE_STATE_UN_FOLLOW_AND_SEND_GIFT://未送礼物和关注
                        getView().showWaitingDialog(4, mQueryLiveRoomBonusStatusRsp.sGiftId, mQueryLiveRoomBonusStatusRsp.sRuleUrl);
                        break;
                    case CODE_STATE_WAITING://未到领取时间
                        getView().showWaitingDialog(1, mQueryLiveRoomBonusStatusRsp.sGiftId, mQueryLiveRoomBonusStatusRsp.sRuleUrl);
                        break;
                    case CODE_STATE_READY://可以开启红包
                        getView().showOpeningDialog(mQueryLiveRoomBonusStatusRsp);
                        break;
                    case CODE_STATE_NO_BONUS://没有红包
                    // No bonus and any unlisted status code both show the failure dialog, as does
                    // a failed request below.
                    default:
                        getView().showResultFailedDialog();
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().showResultFailedDialog();
                KLog.error(throwable.getMessage());
            }
        });
    }

    /**
     * Dereferences item, so it must be non-null. The request carries item's round and bonus id
     * plus the current user and anchor ids, and the callbacks run after the scheduler composition
     * from RxThreadComposeUtil.
     */
    public void queryLiveRoomBonusUserStatus(QueryLiveRoomBonusStatusRsp item, Consumer<QueryLiveRoomBonusUserStatusRsp> response, Consumer<Throwable> error) {
        int iRound = item.iRound;
        long lLiveRoomBonusId = item.lLiveRoomBonusId;

        QueryLiveRoomBonusUserStatusReq req = new QueryLiveRoomBonusUserStatusReq();
        req.tId = UdbUtil.createRequestUserId();
        req.iRound = iRound;
        req.lLiveRoomBonusId = lLiveRoomBonusId;
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        addDisposable(mApiService.queryLiveRoomBonusUserStatus(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(response, error)
        );

    }

    @Override
    public void unsubscribe() {
        // Stops event-bus delivery.
        EventBusManager.unregister(this);
    }
}

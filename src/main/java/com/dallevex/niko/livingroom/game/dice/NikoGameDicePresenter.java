/*
 * Sends the dice game's three server requests through LivingRoomService, each filled with ids read
 * from the LivingRoomManager singleton at call time. queryDiceNum hands the count back through the
 * view's onDiceNum, setAnchorDiceNum ignores the reply, and goDice posts the roll result on the
 * event bus rather than to the view. Each subscription is passed to addDisposable, and every
 * failure is only logged under TAG.
 */
package com.dallevex.niko.livingroom.game.dice;

import com.duowan.Show.GetDiceNumReq;
import com.duowan.Show.PlayDiceReq;
import com.duowan.Show.SetDiceNumReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

/**
 * Presenter of the dice game page: how many dice the room rolls (the anchor sets it), and rolling
 * them; the result goes to the room's seats.
 */
public class NikoGameDicePresenter extends AbsBasePresenter<INikoGameDiceView> {
    private static final String TAG = "NikoGameDicePresenter";

    /**
     * Looks the service up from the RetrofitManager singleton on every call instead of keeping it
     * in a field.
     */
    private static LivingRoomService api() {
        return RetrofitManager.getInstance().get(LivingRoomService.class);
    }

    public void queryDiceNum() {
        GetDiceNumReq req = new GetDiceNumReq();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        addDisposable(api().getDiceNum(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    // The view may be gone by the time the reply arrives, so the count is dropped
                    // rather than delivered to null.
                    if (getView() != null) {
                        getView().onDiceNum(rsp.iDiceNum);
                    }
                }, throwable -> KLog.error(TAG, throwable)));
    }

    public void setAnchorDiceNum(int num) {
        SetDiceNumReq req = new SetDiceNumReq();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        // The page is never told whether the new count was stored; a failure only reaches the log.
        req.iDiceNum = num;
        addDisposable(api().setDiceNum(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                }, throwable -> KLog.error(TAG, throwable)));
    }

    /**
     * Rolls `num` dice; the server's result is posted for the seats to show.
     */
    public void goDice(int num) {
        PlayDiceReq req = new PlayDiceReq();
        // Unlike the other two requests, this one also carries the room id, read from the same
        // manager.
        req.lRoomId = LivingRoomManager.getInstance().getRoomId();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        req.iDiceNum = num;
        addDisposable(api().playDice(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    // A reply without a result posts nothing, so subscribers see no event for that
                    // roll.
                    if (rsp.tResult != null) {
                        EventBusManager.post(rsp.tResult);
                    }
                }, throwable -> KLog.error(TAG, throwable)));
    }
}

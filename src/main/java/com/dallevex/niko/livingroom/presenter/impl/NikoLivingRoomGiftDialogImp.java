/*
 * Presenter for the living-room gift dialog: it tracks the viewer's fan status toward the current
 * anchor, sends paid gifts, spends backpack items and toggles tools. subscribe starts a backpack
 * refetch on each login-state emission, schedules a fan-data fetch and registers for bus events,
 * while unsubscribe disposes the subscriptions and unregisters. A gift-consume event triggers
 * another fan-data fetch, whose status picks the fan bar the view shows and arms the
 * first-fan-gift flag. Send results update NikoGiftViewMgr's shared selection state, refetch the
 * backpack or show toasts.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import android.os.Bundle;
import android.widget.Toast;

import com.duowan.Show.BaggageGoodsItem;
import com.duowan.Show.ConsumeBaggageGoodsRsp;
import com.duowan.Show.FansDataReq;
import com.duowan.Show.GoodsItemBase;
import com.duowan.Show.PropsItem;
import com.duowan.Show.ToolGoodsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomContentFragment;
import com.dallevex.niko.livingroom.bean.FollowResult;
import com.dallevex.niko.livingroom.event.GiftConsumeSuccessEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.model.impl.NikoBackpackListModel;
import com.dallevex.niko.livingroom.serviceapi.api.NikoAnchorFansService;
import com.dallevex.niko.livingroom.utils.ConsumeVerifyUtil;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.widget.giftdialog.INikoLivingRoomGiftDialogView;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * 直播间内礼物弹窗Presenter
 */
public class NikoLivingRoomGiftDialogImp extends AbsBasePresenter<INikoLivingRoomGiftDialogView> {

    private final String TAG = NikoLivingRoomGiftDialogImp.class.getSimpleName();

    /**
     * Last iStatus from a fan-data response; stays 0 until the first response arrives.
     */
    private int mFansStatus;
    /**
     * Set when a fan-data response has status 0 or an unknown status, and cleared after the first
     * successful fan gift, so the follow toast and auto-follow run at most once per arming.
     */
    private boolean isFirstSendFansGift;
    /**
     * Starts at -1 so the first logged-in click always passes the 50 ms gap check in
     * sendGiftClick.
     */
    private long mLastGiftConsumeTime = -1L;

    @Override
    public void subscribe() {
        // Every emission refetches the backpack on the io scheduler, whether the value is true or
        // false; errors are only logged.
        addDisposable(UserMgr.getInstance().getLoginStateSubject().observeOn(Schedulers.io()).subscribe(
                isLogin -> {
                    NikoBackpackListModel.getInstance().fetchBackpack();
                }, ex -> KLog.error(ex.getMessage())
        ));

        // The first fan-data response is delivered 300 ms after subscribing.
        refreshFansData(300);

        EventBusManager.register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        EventBusManager.unregister(this);
    }

    public int getFansStatus() {
        return mFansStatus;
    }

    @Subscribe
    public void onGiftConsumeSuccessEvent(GiftConsumeSuccessEvent giftConsumeSuccessEvent) {
        // Refetch fan data after a gift is consumed, with a 1000 ms delay on the response, so the
        // bar can reflect the new friendship value.
        refreshFansData(1000);
    }

    public boolean isFirstSendFansGift() {
        return isFirstSendFansGift;
    }

    public void resetFirstSendFansGift() {
        isFirstSendFansGift = false;
    }

    /**
     * delay postpones delivery of the response by the given milliseconds on the io scheduler; the
     * request itself is sent on subscription, and the result is then observed through
     * RxThreadComposeUtil's schedulers before the view is updated.
     */
    public void refreshFansData(long delay) {
        addDisposable(RetrofitManager.getInstance().get(NikoAnchorFansService.class).getFansData(
                new FansDataReq(UserMgr.getInstance().getUserUdbId(), LivingRoomManager.getInstance().getAnchorId())).
                delay(delay, TimeUnit.MILLISECONDS, Schedulers.io())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(
                        fansDataRsp -> {
                            KLog.info(TAG, fansDataRsp.toString());
                            mFansStatus = fansDataRsp.iStatus;
                            // Status 1 with a non-zero iNextFriendship shows a progress bar, for
                            // example friendship 40 of 100 from iGrade to iNextGrade; status 1
                            // with iNextFriendship 0 shows the bar without detail in mode 2;
                            // status 2 uses mode 1; 0 or any other value uses mode 0 and arms the
                            // first-send flag.
                            switch (fansDataRsp.iStatus) {
                                case 1: {
                                    if (fansDataRsp.iNextFriendship != 0) {
                                        getView().setFansBarDetail(fansDataRsp.iGrade, fansDataRsp.iNextGrade, null, fansDataRsp.sNickName, fansDataRsp.iFriendship, fansDataRsp.iNextFriendship);
                                    } else {
                                        getView().setFansBarNoDetail(null, fansDataRsp.sNickName, fansDataRsp.iGrade, 2);
                                    }
                                }
                                break;
                                case 2: {
                                    getView().setFansBarNoDetail(null, fansDataRsp.sNickName, fansDataRsp.iGrade, 1);
                                }
                                break;
                                case 0:
                                default: {
                                    isFirstSendFansGift = true;
                                    getView().setFansBarNoDetail(null, fansDataRsp.sNickName, fansDataRsp.iGrade, 0);
                                }
                                break;
                            }
                        }, throwable -> KLog.error(TAG, throwable)));
    }

    /**
     * A logged-out user is sent to login with request code 52 and from=live_gift, and repeated
     * fast clicks are dropped by RxClickUtils. A logged-in click is ignored unless more than 50 ms
     * have passed since the last accepted one: last at 1000, a click at 1040 gives 40 and is
     * dropped, while 1051 is sent.
     */
    public void sendGiftClick(long roomId, long anchorId, PropsItem propsItem, int giftNum) {
        if (!UserMgr.getInstance().isLogged()) {
            if (RxClickUtils.isFastClick()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("from", "live_gift");
            LoginActivity.launch(getView().getActivity(), 52, bundle);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - mLastGiftConsumeTime > 50) {
                LivingRoomUtil.giftConsume(roomId, anchorId, getView().getActivity(), propsItem, giftNum, 1, false,
                        new NikoBaseLivingRoomContentFragment.GiftGiveResultListener() {
                            @Override
                            public void onGiveSuccess(PropsItem propsItem, int giftCount) {
                                // Runs only for the first fan gift after a status-0 fan response:
                                // if the user already follows the anchor, only a toast shows;
                                // otherwise the anchor is followed automatically and the follow is
                                // tracked with from=fans.
                                if (isFirstSendFansGift() && GiftDataMgr.getInstance().isFansGift(propsItem)) {
                                    resetFirstSendFansGift();
                                    if (LivingRoomManager.getInstance().isFollow()) {
                                        ToastUtil.showShort(R.string.niko_fans_gift_send_tip_follow);
                                    } else {
                                        ToastUtil.showShort(R.string.niko_fans_gift_send_tip_unfollow);
                                        addDisposable(LivingRoomUtil.followAnchor(LivingRoomManager.getInstance().
                                                        getAnchorId(),
                                                UserMgr.getInstance().getUserUdbId(), new Consumer<FollowResult>() {
                                                    @Override
                                                    public void accept(FollowResult result) throws Exception {
                                                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_FOLLOW, "from", "fans");
                                                    }
                                                }));
                                    }
                                }

                                // get(0) requires vEffectInfo to be non-empty; any effect type
                                // other than 1001 moves the shared gift view state to combo.
                                if (propsItem.vEffectInfo.get(0).iEffectType != 1001) {
                                    NikoGiftViewMgr.getInstance().getGiftViewState().setPropertiesValue(NikoGiftViewMgr.STATE_COMBO);
                                }

                                getView().addComboView(propsItem, roomId, anchorId);

                                getView().dismiss();
                            }
                        });
                // The timestamp is taken when the consume call is issued, not when it succeeds, so
                // the 50 ms gate also covers requests still in flight.
                mLastGiftConsumeTime = currentTimeMillis;
            }
        }
    }

    public void sendBaggageClick(long roomId, long anchorId, int giftNum) {
        // The item comes from the shared selected-baggage state, which refreshBaggage can replace
        // with a placeholder; with no selection, or with no observable from the model, nothing is
        // sent.
        BaggageGoodsItem baggageGoodsItem = NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().getPropertiesValue();
        if (baggageGoodsItem == null) {
            return;
        }
        Observable<ConsumeBaggageGoodsRsp> observable = NikoBackpackListModel.getInstance().consumeBaggageGoods(roomId, anchorId, baggageGoodsItem.tBase.lId, giftNum);
        if (observable == null) {
            return;
        }
        addDisposable(observable.compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    // On code 0, type 6 items just dismiss the dialog. An item with nothing left
                    // clears the selection and refetches, and any other item gets its count
                    // updated in place and pushed through the sending-baggage subject. Code 6
                    // means expired and also refetches, 8 means too few items, 14 shows nothing
                    // and any other code shows a network error.
                    if (rsp.iRspCode == 0) {
                        if (baggageGoodsItem.tBase.iType == 6) {
                            getView().dismiss();
                            return;
                        }
                        if (rsp.iRemainCount <= 0) {
                            refreshBaggage();
                        } else {
                            baggageGoodsItem.tBase.iCount = rsp.iRemainCount;
                            NikoGiftViewMgr.getInstance().getGiftSendingBaggage().onNext(baggageGoodsItem);
                        }
                    } else if (rsp.iRspCode == 6) {
                        ToastUtil.show(R.string.niko_gift_dialog_tool_expired_tips, Toast.LENGTH_SHORT);
                        refreshBaggage();
                    } else if (rsp.iRspCode == 8) {
                        ToastUtil.show(R.string.niko_gift_dialog_baggage_insufficient_items_tips, Toast.LENGTH_SHORT);
                    } else if (rsp.iRspCode != 14) {
                        ToastUtil.show(R.string.network_error, Toast.LENGTH_SHORT);
                    }
                }, e -> {
                    // A TafException whose code checkWupCode accepts gets no toast; any other
                    // throwable shows the network error toast, and every error is logged.
                    if ((e instanceof TafException) ? !ConsumeVerifyUtil.checkWupCode(((TafException) e).code) : true) {
                        ToastUtil.show(R.string.network_error, Toast.LENGTH_SHORT);
                    }
                    KLog.error(e.getMessage());
                }));
    }

    /**
     * Replaces the selection with a placeholder item whose lId is -1, so it no longer points at a
     * spent or expired item, and then refetches the backpack list.
     */
    private void refreshBaggage() {
        BaggageGoodsItem baggageGoodsItem = new BaggageGoodsItem();
        baggageGoodsItem.tBase = new GoodsItemBase();
        baggageGoodsItem.tBase.lId = -1;
        NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().setPropertiesValue(baggageGoodsItem);
        NikoBackpackListModel.getInstance().fetchBackpack();
    }

    public void useToolClick() {
        // A tool in use (bUsing 1) is sent with false and any other state with true, so each click
        // toggles the tool.
        ToolGoodsItem toolGoodsItem = NikoGiftViewMgr.getInstance().getGiftSelectedTools().getPropertiesValue();
        if (toolGoodsItem == null) {
            return;
        }
        addDisposable(NikoBackpackListModel.getInstance().consumeToolGoods(toolGoodsItem.tBase.lId, toolGoodsItem.bUsing != 1)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    // Code 0 refetches the backpack and tracks the tool use; code 2 shows the
                    // expired toast and refetches, code 3 shows the same toast without refetching,
                    // and any other code or failure shows a network error.
                    if (rsp.iRspCode == 0) {
                        NikoBackpackListModel.getInstance().fetchBackpack();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.TOOL_USE,
                                "tools_id", String.valueOf(toolGoodsItem.tBase.lId),
                                "tools_type", String.valueOf(toolGoodsItem.tBase.iType),
                                "from", "liveroom");
                    } else if (rsp.iRspCode == 2) {
                        ToastUtil.show(R.string.niko_gift_dialog_tool_expired_tips, Toast.LENGTH_SHORT);
                        NikoBackpackListModel.getInstance().fetchBackpack();
                    } else if (rsp.iRspCode == 3) {
                        ToastUtil.show(R.string.niko_gift_dialog_tool_expired_tips, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.show(R.string.network_error, Toast.LENGTH_SHORT);
                    }
                }, e -> {
                    ToastUtil.show(R.string.network_error, Toast.LENGTH_SHORT);
                    KLog.error(e.getMessage());
                }));
    }

}

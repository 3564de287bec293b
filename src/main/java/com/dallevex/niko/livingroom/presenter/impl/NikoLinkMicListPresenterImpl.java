/*
 * Keeps a room's mic slot list and application queue in memory, and keeps them in step with the
 * server, with room notices and with the host's replies. loadData fills mSlots, mQueue and the two
 * switch flags together from two zipped requests. After that, onEvent adds or removes single users
 * as NoticeRoomMcEvent posts arrive, and dequeue drops a user once the server confirms an accept
 * or reject. The two switch setters change their flag before the request is sent and roll it back
 * if the request fails. onEvent only receives posts between subscribe and unsubscribe.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.duowan.Show.GetRoomMcInfoReq;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListReq;
import com.duowan.Show.GetRoomMcListRsp;
import com.duowan.Show.McReqResult;
import com.duowan.Show.McReqResultRsp;
import com.duowan.Show.McUser;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.Show.SetRoomConfigReq;
import com.duowan.Show.SetRoomConfigRsp;
import com.duowan.Show.UserId;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.niko.livingroom.presenter.NikoAbsLinkMicListPresenter;
import com.dallevex.niko.ui.dialog.LoadingDialog;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连麦列表Presenter的实现类
 * 负责连麦申请，连麦申请列表的管理
 */
public class NikoLinkMicListPresenterImpl extends NikoAbsLinkMicListPresenter {

    private static final String TAG = "Agora";

    //房间ID，用于请求
    private long mRoomId;

    //麦位列表
    private final List<McUser> mSlots = new ArrayList<>();
    //队列列表
    private final List<McUser> mQueue = new ArrayList<>();

    //自动连麦开关状态
    private Boolean mAutoLinkMic;
    //显示空麦位开关状态
    private Boolean mShowEmptySlot;

    @Override
    public void setRoomId(long roomId) {
        // Every request below sends this id, so it needs to be set before loadData or any of the
        // setters run.
        mRoomId = roomId;
    }

    @Override
    public void subscribe() {
        super.subscribe();
        // Registering lets onEvent receive NoticeRoomMcEvent posts; without it the lists would
        // change only on loadData or on accept and reject replies.
        EventBusManager.register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // This pairs with the registration in subscribe, so the bus stops calling onEvent once the
        // presenter is unsubscribed.
        EventBusManager.unregister(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadData() {
        // Only the success path hides this indicator; the error path replaces it with showError
        // instead.
        getView().showLoading("");

        LiveInterService service = RetrofitManager.getInstance().get(LiveInterService.class);
        UserId userId = UdbUtil.createRequestUserId();
        // zipWith subscribes to both requests and emits once, after both have replied; if either
        // one fails, the whole zip fails and the error consumer runs.
        Observable<GetRoomMcListRsp> ob1 = service.GetRoomMcList(new GetRoomMcListReq(userId, mRoomId));
        service.GetRoomMcInfo(new GetRoomMcInfoReq(userId, mRoomId))
                .zipWith(ob1, new BiFunction<GetRoomMcInfoRsp, GetRoomMcListRsp, Pair<GetRoomMcInfoRsp, GetRoomMcListRsp>>() {
                    @Override
                    public Pair<GetRoomMcInfoRsp, GetRoomMcListRsp> apply(GetRoomMcInfoRsp getRoomMcInfoRsp, GetRoomMcListRsp getRoomMcListRsp) throws Exception {
                        // In the pair, first is the info response, which supplies the slots and
                        // both switches, and second is the list response, which supplies the
                        // queue.
                        return Pair.create(getRoomMcInfoRsp, getRoomMcListRsp);
                    }
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Pair<GetRoomMcInfoRsp, GetRoomMcListRsp>>() {
                    @Override
                    public void accept(Pair<GetRoomMcInfoRsp, GetRoomMcListRsp> rsp) throws Exception {
                        // Clearing and then adding keeps the same list objects in the final
                        // fields, so the view is handed mQueue itself, and later edits by onEvent
                        // or dequeue land in that same list.
                        mQueue.clear();
                        mQueue.addAll(rsp.second.getVUserList());
                        mSlots.clear();
                        mSlots.addAll(rsp.first.getVUserList());
                        mAutoLinkMic = rsp.first.getIsAutoMc();
                        mShowEmptySlot = rsp.first.getIsVisableMc();
                        // State is stored even when no view is attached; only the view calls are
                        // skipped.
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().onAutoLinkMicSwitchUpdate(mAutoLinkMic);
                            getView().onShowEmptySlotSwitchUpdate(mShowEmptySlot);
                            getView().onMicQueueUpdate(mQueue);
                            getView().onMicInfoUpdate();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (isViewAttached()) {
                            // Both request failures and thrown exceptions end up here, with an
                            // empty message.
                            getView().showError("");
                        }
                    }
                });
    }

    @Override
    public McUser getSlotInfo(int slotIndex) {
        // Matches on iIndex rather than list position, because mSlots holds only the entries added
        // by load or by notices; the first match wins, and null means no entry has that index.
        for (McUser slot : mSlots) {
            if (slot.iIndex == slotIndex) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public void setAutoLinkMicEnable(boolean enable) {
        // A null flag means loadData has not filled it yet, so any value is sent; asking for the
        // value already held sends nothing.
        if (mAutoLinkMic == null || mAutoLinkMic != enable) {
            final Boolean previous = mAutoLinkMic;
            // The flag is set before the request completes, so a second call made while the first
            // is in flight compares against the new value.
            mAutoLinkMic = enable;
            // The auto setting is sent as config type 1, with value 1 for on and 0 for off.
            RetrofitManager.getInstance().get(LiveInterService.class)
                    .SetRoomConfig(new SetRoomConfigReq(UdbUtil.createRequestUserId(), mRoomId, 1, enable ? 1 : 0, ""))
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(new Consumer<SetRoomConfigRsp>() {
                        @Override
                        public void accept(SetRoomConfigRsp setRoomConfigRsp) throws Exception {
                            LogManager.d(TAG, "SetRoomConfig autoMic %s", setRoomConfigRsp.toString());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // Rollback only happens if no later call has changed the flag.
                            // Example: true, then set to false, and the request fails; the flag is
                            // still false, so it goes back to true. If the host had already
                            // switched it back to true, this check skips the rollback.
                            if (mAutoLinkMic != null && mAutoLinkMic == enable) {
                                mAutoLinkMic = previous;
                                // When previous is null there is no earlier value to show, so the
                                // view's switch is left alone.
                                if (previous != null && isViewAttached()) {
                                    getView().onAutoLinkMicSwitchUpdate(previous);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void setShowEmptySlotEnable(boolean enable) {
        // Uses the same optimistic update and guarded rollback as the auto setting, but sends
        // config type 2.
        if (mShowEmptySlot == null || mShowEmptySlot != enable) {
            final Boolean previous = mShowEmptySlot;
            mShowEmptySlot = enable;
            RetrofitManager.getInstance().get(LiveInterService.class)
                    .SetRoomConfig(new SetRoomConfigReq(UdbUtil.createRequestUserId(), mRoomId, 2, enable ? 1 : 0, ""))
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(new Consumer<SetRoomConfigRsp>() {
                        @Override
                        public void accept(SetRoomConfigRsp setRoomConfigRsp) throws Exception {
                            LogManager.d(TAG, "SetRoomConfig showEmptyMic %s", setRoomConfigRsp.toString());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            if (mShowEmptySlot != null && mShowEmptySlot == enable) {
                                mShowEmptySlot = previous;
                                if (previous != null && isViewAttached()) {
                                    getView().onShowEmptySlotSwitchUpdate(previous);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void acceptLinkMic(final McUser user) {
        // The dialog is hidden in every reply branch and in the error consumer.
        LoadingDialog.show(getView().getContext());
        RetrofitManager.getInstance().get(LiveInterService.class)
                .SendMcReqResult(new McReqResult(UdbUtil.createRequestUserId(), mRoomId, true,
                        user.getLUid(), user.getSName(), user.getSImageUrl(),
                        user.getISex(), user.getSCountry(), 0))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<McReqResultRsp>() {
                    @Override
                    public void accept(McReqResultRsp mcReqResultRsp) throws Exception {
                        LoadingDialog.hide();
                        // iRet 0 removes the user from the queue and dismisses the view, 1 shows
                        // the full-slots toast, and 2 shows the not-in-queue toast. Any other code
                        // shows a generic error; every branch logs a tracker event with its result
                        // text.
                        if (mcReqResultRsp.iRet == 0) {
                            dequeue(user.lUid);
                            if (isViewAttached()) {
                                getView().dismiss();
                            }
                            NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE,
                                    "from", "application list",
                                    "result", "succese");
                        } else if (mcReqResultRsp.iRet == 1) {
                            ToastUtil.showShort(R.string.link_mic_presenter_invite_user_full);
                            NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE,
                                    "from", "application list",
                                    "result", "failed[full]");
                        } else if (mcReqResultRsp.iRet == 2) {
                            // Code 2 also drops the user locally, so the entry leaves the list
                            // even though the accept did not go through.
                            dequeue(user.lUid);
                            ToastUtil.showShort(R.string.accept_link_mic_failed_not_in_queue);
                            NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE,
                                    "from", "application list",
                                    "result", "failed[canceled]");
                        } else {
                            ToastUtil.showShort(R.string.unknown_error_tips_text);
                            NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE,
                                    "from", "application list",
                                    "result", "failed[others]");
                        }
                        // Every reply is logged, whatever its code.
                        LogManager.d(TAG, "SendMcReqResult true %s", mcReqResultRsp.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures leave the queue as it was.
                        LoadingDialog.hide();
                        throwable.printStackTrace();
                        ToastUtil.showShort(R.string.unknown_error_tips_text);
                        NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE,
                                "from", "application list",
                                "result", "failed[network]");
                    }
                });
    }

    @Override
    public void rejectLinkMic(final McUser user) {
        LoadingDialog.show(getView().getContext());
        RetrofitManager.getInstance().get(LiveInterService.class)
                .SendMcReqResult(new McReqResult(UdbUtil.createRequestUserId(), mRoomId, false,
                        user.getLUid(), user.getSName(), user.getSImageUrl(),
                        user.getISex(), user.getSCountry(), 0))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<McReqResultRsp>() {
                    @Override
                    public void accept(McReqResultRsp mcReqResultRsp) throws Exception {
                        LoadingDialog.hide();
                        // Only code 0 removes the user; any other code keeps them queued and shows
                        // a generic error.
                        if (mcReqResultRsp.iRet == 0) {
                            dequeue(user.lUid);
                        } else {
                            ToastUtil.showShort(R.string.unknown_error_tips_text);
                        }
                        LogManager.d(TAG, "SendMcReqResult false %s", mcReqResultRsp.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.hide();
                        throwable.printStackTrace();
                        ToastUtil.showShort(R.string.unknown_error_tips_text);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeRoomMcEvent rsp) {
        LogManager.i(TAG, "onEvent %s", rsp.toString());
        // type selects the change: 3 and 4 edit the queue, and 1 and 2 edit the slots. Any other
        // type is ignored.
        switch (rsp.type) {
            //有玩家申请加入队列
            case 3:
                // A user already in the queue is not added again, so a repeated notice leaves the
                // list as it is.
                for (McUser mcUser : mQueue) {
                    if (mcUser.lUid == rsp.lUid) {
                        return;
                    }
                }
                // Fields the notice does not carry are filled with zeros and empty strings.
                McUser mcUser = new McUser(rsp.lUid, rsp.sName, rsp.sImageUrl, rsp.iIndex,
                        (int) rsp.sStreamKey, rsp.iSex, 0, "", rsp.iLevel, rsp.sJson,
                        rsp.vPrivilegeList, 0, 0, 0L,
                        0, 0);
                // Appending keeps later applicants at the end of the queue.
                mQueue.add(mcUser);
                if (isViewAttached()) {
                    getView().onMicQueueUpdate(mQueue);
                }
                break;
            //有玩家离开队列
            case 4:
                boolean succ = false;
                for (McUser player : mQueue) {
                    if (player.lUid == rsp.lUid) {
                        // The removal is followed at once by break, so the for-each iterator is
                        // never advanced after the list has changed.
                        mQueue.remove(player);
                        succ = true;
                        break;
                    }
                }
                // The view is only told when a matching user was actually removed.
                if (succ) {
                    if (isViewAttached()) {
                        getView().onMicQueueUpdate(mQueue);
                    }
                }
                break;
            //玩家离开麦位
            case 2:
                for (McUser player : mSlots) {
                    if (player.lUid == rsp.lUid) {
                        mSlots.remove(player);
                        if (isViewAttached()) {
                            getView().onMicInfoUpdate();
                            // The raw notice is passed on so the view can react to the change
                            // itself.
                            getView().onMyMicStatusChangeEvent(rsp);
                        }
                        break;
                    }
                }
                break;
            //玩家上麦位
            case 1:
                // Same duplicate guard as for the queue, but applied to the slots.
                for (McUser player : mSlots) {
                    if (player.lUid == rsp.lUid) {
                        return;
                    }
                }
                // Unlike the queue entry, this one carries sCountry and sets the stream key field
                // to 0.
                mSlots.add(new McUser(rsp.lUid, rsp.sName, rsp.sImageUrl, rsp.iIndex, 0L,
                        rsp.iSex, 0, rsp.sCountry,
                        rsp.iLevel, rsp.sJson, rsp.vPrivilegeList,
                        0, 0, 0L, 0, 0));
                if (isViewAttached()) {
                    getView().onMicInfoUpdate();
                    getView().onMyMicStatusChangeEvent(rsp);
                }
                break;
            default:
                return;
        }
    }

    /**
     * 从队列中移除玩家
     *
     * @param uid 玩家uid
     */
    private void dequeue(long uid) {
        // Used by both accept and reject. Only the first entry with the uid is removed, and the
        // view is only updated when something was removed.
        boolean succ = false;
        for (McUser player : mQueue) {
            if (player.lUid == uid) {
                mQueue.remove(player);
                succ = true;
                break;
            }
        }
        if (succ) {
            if (isViewAttached()) {
                getView().onMicQueueUpdate(mQueue);
            }
        }
    }
}

/*
 * Presenter for the living room content view: it feeds room info, cross-room status, PK status and
 * fans-name streams from shared singletons into view callbacks, and sends follow, unfollow,
 * quick-gift and fans-nickname requests. Every Rx subscription is handed to the base class through
 * addDisposable. The constructor subscribes to room info as soon as the presenter is created.
 * subscribe() registers with the event bus and loads the anchor's fans nickname, and unsubscribe()
 * undoes the registration and resets the shared fans name. Follow results are sent to the view,
 * posted as NikoLivingRoomFollowEvent and reported to FollowMgr and the follow monitor.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.FollowAnchorRsp;
import com.duowan.Show.GetNickNameReq;
import com.duowan.Show.GetQuickSendGiftRsp;
import com.duowan.Show.PropsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.PKStatus;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.livingroom.event.NikoAnchorFansNameSettingEvent;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.model.ILivingRoomModel;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.livingroom.presenter.NikoAbsLivingRoomContentPresenter;
import com.dallevex.niko.livingroom.serviceapi.api.NikoAnchorFansService;
import com.dallevex.niko.livingroom.utils.LivingRoomAttendeeCache;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.exception.RuntimeCodeException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.monitor.NikoFollowCollector;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Turns off lint checks on ignored Rx subscription results and on subscriptions with no error
 * consumer, such as the fans-name logger in subscribe().
 */
@SuppressLint({"CheckResult", "RxLeakedSubscription", "RxSubscribeOnError"})
public class NikoLivingRoomContentPresenterImpl extends NikoAbsLivingRoomContentPresenter  {

    private static final String TAG = NikoLivingRoomContentPresenterImpl.class.getName();

    // Default source tag for follow reports, used when the caller passes a null or empty source
    // and always used for unfollow reports.
    private static final String FROM = "follow_streamer";

    private ILivingRoomModel mLivingRoomModel = new LivingRoomModelImpl();

    // True while a follow request is in flight; both the success and the error consumer reset it,
    // so the next followAnchor call can go through.
    private boolean mIsFollowing = false;

    @Override
    public void subscribe() {
        EventBusManager.register(this);
        LivingRoomAttendeeCache.getInstance().subscribeEventBus();

        // Maps cross-room status to the view's start and end calls; statuses other than these two
        // fall through the switch and are ignored.
        addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(crossRoomStatus -> {
                    switch (crossRoomStatus) {
                        case CROSS_ROOM_NONE:
                            getView().endCrossRoom();
                            break;
                        case CROSS_ROOM_SUCCEED:
                            getView().startCrossRoom();
                            break;
                    }
                }));

        // Requests the fans nickname for the current anchor id; an empty sNickName is not stored,
        // so the shared value stays as it was, and errors are only logged.
        addDisposable(RetrofitManager.getInstance().get(NikoAnchorFansService.class)
                .getNickName(new GetNickNameReq(LivingRoomManager.getInstance().getAnchorId()))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    LogUtils.i(rsp);
                    if (!TextUtils.isEmpty(rsp.sNickName)) {
                        LivingRoomManager.getInstance().setFansName(rsp.sNickName);
                    }
                }, e -> {
                    KLog.error("NikoLivingRoomTopViewPresenter", e);
                }));

        // Logs each fans-name value the shared property emits, including the reset to "" done in
        // unsubscribe().
        addDisposable(LivingRoomManager.getInstance().getFansNameProperty()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtils.i(s);
                    }
                }));
    }

    @Override
    public void unsubscribe() {
        EventBusManager.unregister(this);
        LivingRoomAttendeeCache.getInstance().unsubscribeEventBus();
        // Clears the shared fans name when the presenter stops, so a value fetched for this anchor
        // is not kept.
        LivingRoomManager.getInstance().setFansName("");
    }

    public NikoLivingRoomContentPresenterImpl() {
        // Subscribed in the constructor rather than in subscribe(), so room info is pushed to the
        // view from creation on; errors from the room info stream are dropped.
        addDisposable(LivingRoomManager.getInstance().getRoomInfo()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(roomBean ->
                        getView().onGetRoomInfoSuccess(roomBean), e -> {

                }));
    }

    @Override
    public void getQuickSendGiftReq(long roomId) {

        // The response carries only an item id, which is resolved through GiftDataMgr; if that id
        // is not in the gift data the view is not told, and errors are only logged.
        addDisposable(mLivingRoomModel.getQuickSendGift(roomId).subscribe(new Consumer<GetQuickSendGiftRsp>() {
            @Override
            public void accept(GetQuickSendGiftRsp getQuickSendGiftRsp)  throws Exception {
                PropsItem giftInfo = GiftDataMgr.getInstance().getGiftInfo(getQuickSendGiftRsp.tItemId);
                if (null != giftInfo) {
                    getView().onGetQuickSendGiftSuccess(giftInfo);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable)  throws Exception {
                KLog.error(TAG, throwable);
            }
        }));
    }

    @Override
    public void getFollowStatusAndCount(long anchorId) {
        // When the user is not logged in, the fixed id 1 is sent in place of the UDB id.
        addDisposable(FollowMgr.getFollowStatusAndCount(anchorId, UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserUdbId() : 1)
                .subscribe(new Consumer<FollowOptionResponse>() {
                    @Override
                    public void accept(FollowOptionResponse response) throws Exception {
                        // Only a response with code 200 and an attached view reaches the view;
                        // other codes and all errors are dropped.
                        if (null != getView() && response.code == 200) {
                            getView().onGetFollowStatusAndCountSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    // Posts the outcome on the event bus; isFollow tells a follow from an unfollow, and isSuccess
    // carries the result.
    private void postFollowEvent(boolean isFollow, boolean isSuccess, long anchorId) {
        NikoLivingRoomFollowEvent followEvent = new NikoLivingRoomFollowEvent();
        followEvent.isFollow = isFollow;
        followEvent.anchorId = anchorId;
        followEvent.isSuccess = isSuccess;

        EventBusManager.post(followEvent);
    }

    @Override
    public boolean followAnchor(long anchorId, long userId, long roomId, String from) {
        // A null or empty source becomes FROM before the in-flight check, so every report below
        // has a non-empty source.
        from = TextUtils.isEmpty(from) ? FROM : from;
        // A second call while a request is pending returns false and sends nothing; true only
        // means a request was sent, not that the follow succeeded.
        if (mIsFollowing) {
            return false;
        }

        mIsFollowing = true;

        // Start time for the latency reported to the follow collector in both callbacks.
        final long time = System.currentTimeMillis();
        // A final copy of from, because the anonymous consumers can only capture effectively final
        // locals and from was reassigned above.
        String finalFrom = from;
        addDisposable(FollowMgr.followAnchor(anchorId, userId)
                .subscribe(new Consumer<FollowAnchorRsp>() {
                    @Override
                    public void accept(FollowAnchorRsp response) throws Exception {
                        mIsFollowing = false;

                        NikoFollowCollector collector = NikoMonitorManager.getInstance().getNikoFollowCollector();
                        long deltaTime = System.currentTimeMillis() - time;

                        // iStatus 200 is success and is reported to the collector with "0"; any
                        // other status is reported with "2" plus that status, so a 403 is reported
                        // as ("2", 403).
                        if (response.iStatus == 200) {
                            getView().onFollowSuccess();
                            // Follows whose source is "DailyTask", in any letter case, also get a
                            // long toast on success.
                            if (("DailyTask").equalsIgnoreCase(finalFrom)) {
                                ToastUtil.show(R.string.follow_success_full_live_toast, Toast.LENGTH_LONG);
                            }
                            postFollowEvent(true, true, anchorId);
                            FollowMgr.reportFollow(anchorId, true, true, "", finalFrom);
                            collector.reportDeltaTime(deltaTime, "0", response.iStatus);
                        } else {
                            postFollowEvent(true, false, anchorId);
                            ToastUtil.showShort(ResourceUtils.getString(R.string.follow_failed));

                            FollowMgr.reportFollow(anchorId, false, true, response.sMsg, finalFrom);
                            collector.reportDeltaTime(deltaTime, "2", response.iStatus);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Transport errors post a failed follow event, reset the in-flight flag
                        // and report the exception message to FollowMgr.
                        postFollowEvent(true, false, anchorId);
                        mIsFollowing = false;

                        FollowMgr.reportFollow(anchorId, false, true, throwable.getMessage(), finalFrom);

                        NikoFollowCollector collector = NikoMonitorManager.getInstance().getNikoFollowCollector();
                        long deltaTime = System.currentTimeMillis() - time;
                        // The collector gets "1" with code 0 for a socket timeout, "2" with the
                        // exception's own code for a RuntimeCodeException, and "2" with -1 for any
                        // other error.
                        if (throwable instanceof SocketTimeoutException) {
                            collector.reportDeltaTime(deltaTime, "1", 0);
                        } else if (throwable instanceof RuntimeCodeException) {
                            collector.reportDeltaTime(deltaTime, "2", ((RuntimeCodeException) throwable).code);
                        } else {
                            collector.reportDeltaTime(deltaTime, "2", -1);
                        }

                    }
                }));
        return true;
    }

    @Override
    public boolean followAnchor(long anchorId, long userId, long roomId) {
        // Same as the four-argument form, with FROM as the source.
        return followAnchor(anchorId, userId, roomId, FROM);
    }

    @Override
    public void unFollowAnchor(long anchorId, long userId) {
        // Unlike followAnchor this has no in-flight guard, so repeated calls each send a request;
        // reports pass false as the third argument to mark an unfollow and always use FROM.
        addDisposable(FollowMgr.unFollowAnchor(anchorId, userId)
                .subscribe(new Consumer<FollowOptionResponse>() {
                    @Override
                    public void accept(FollowOptionResponse response) throws Exception {
                        // Success is code 200; otherwise a failure toast shows and the response
                        // message is reported.
                        if (response.code == 200) {
                            getView().onUnFollowSuccess();

                            postFollowEvent(false, true, anchorId);
                            FollowMgr.reportFollow(anchorId, true, false, "", FROM);
                        } else {
                            ToastUtil.showShort(ResourceUtils.getString(R.string.follow_failed));

                            postFollowEvent(false, false, anchorId);
                            FollowMgr.reportFollow(anchorId, false, false, response.message, FROM);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        postFollowEvent(false, false, anchorId);

                        FollowMgr.reportFollow(anchorId, false, false, throwable.getMessage(), FROM);
                    }
                }));
    }

    @Override
    public void onEventPKStatus() {
        // Each call adds another subscription to the cross-room PK status; PK_NONE hides the PK
        // fragment, while PKING and PK_PUNISHMENT both show it.
        addDisposable(NikoAnchorPKController.getInstance().getPKStatusSubject()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(pkStatus -> {
                    switch (pkStatus) {
                        case PK_NONE:
                            getView().hidePkFragment();
                            break;
                        case PKING:
                        case PK_PUNISHMENT:
                            getView().showPkFragment();
                            break;

                    }
                }, e -> KLog.error(TAG, e)));
    }

    @Override
    public void onEventAudioPKStatus() {
        // the room's PK now: one that began before this user came in shows too
        AudioPkMgr.getInstance().queryRoomInfo();
        // Audio PK statuses drive the same PK fragment as cross-room PK: PK_NONE and PK_END hide
        // it, and PK_INVITING, PK_ING and PK_PUNISHMENT show it.
        addDisposable(AudioPkMgr.getInstance().getPKStatusSubject()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<PKStatus>() {
                    @Override
                    public void accept(PKStatus pkStatus) throws Exception {
                        KLog.info(TAG, "onEventPKStatus pkStatus=" + pkStatus.toString());

                        switch (pkStatus) {
                            case PK_NONE:
                            case PK_END:
                                getView().hidePkFragment();
                                break;
                            case PK_INVITING:
                            case PK_ING:
                            case PK_PUNISHMENT:
                                getView().showPkFragment();
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        KLog.error(TAG, throwable);
                    }
                }));
    }

    @Override
    public void onEventCrossRoomStatus() {
        // Only observeOn is applied here, so emissions are handled on the main thread and
        // subscription happens on the calling thread; subscribe() also listens to this subject for
        // start and end of the cross room.
        addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NikoAnchorPKController.CrossRoomStatus>() {
                    @Override
                    public void accept(
                            NikoAnchorPKController.CrossRoomStatus crossRoomStatus)
                            throws Exception {
                        // The other anchor's info view and the link-mic button are toggled in
                        // opposite directions, so only one of them shows at a time.
                        switch (crossRoomStatus) {
                            case CROSS_ROOM_NONE:
                                KLog.info(TAG, "LivingRoom--> hideOtherPartAnchorInfoView and showLinkMicBtn");
                                getView().hideOtherPartAnchorInfoView();
                                getView().showLinkMicBtn();
                                break;
                            case CROSS_ROOM_SUCCEED:
                                KLog.info(TAG, "LivingRoom--> showOtherPartAnchorInfoView and hideLinkMicBtn");
                                getView().showOtherPartAnchorInfoView();
                                getView().hideLinkMicBtn();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    // Delivered on the main thread because this presenter is registered with the event bus in
    // subscribe().
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorFansNameSettingEvent(NikoAnchorFansNameSettingEvent event) {
        // The fans name is updated only when the event marks a setting and carries a non-empty
        // name; other events leave it unchanged.
        if (event.isSetting && !TextUtils.isEmpty(event.fansName)) {
            LivingRoomManager.getInstance().setFansName(event.fansName);
        }
    }
}

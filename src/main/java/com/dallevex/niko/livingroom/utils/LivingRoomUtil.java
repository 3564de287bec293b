/*
 * Wraps the living room's server calls and their side effects: following anchors, sending gifts,
 * and sending chat bullets, plus small view and dialog helpers. Gift and paid-bullet sends follow
 * one path: check network and login, check local balances, lower those balances locally, call the
 * shared livingRoomModel, then refresh balances from the server. Results go out through callbacks,
 * EventBus posts, the sendSuccess property on LivingRoomManager and analytics events. State shared
 * across calls lives in static fields: the two lack-money dialogs, the last chat send time, and an
 * in-memory copy of the treasure chest list.
 */
package com.dallevex.niko.livingroom.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Nimo.BulletFormat;
import com.duowan.Nimo.ContentFormat;
import com.duowan.Nimo.EAuditTextCode;
import com.duowan.Nimo.ForbidUserMessageRsp;
import com.duowan.Nimo.GetUserInfoRsp;
import com.duowan.Nimo.SendMessageRsp;
import com.duowan.Show.CheckUserMessageStateRsp;
import com.duowan.Show.FollowAnchorRsp;
import com.duowan.Show.GiftConsumeRsp;
import com.duowan.Show.MessageNotice;
import com.duowan.Show.PropsItem;
import com.duowan.Show.SenderInfo;
import com.duowan.Show.UserDataRsp;
import com.duowan.ark.util.KLog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.dallevex.mtp.hyns.wup.WupError;
import com.dallevex.niko.R;
import com.dallevex.niko.common.push.utils.TopSubscriptionConfig;
import com.dallevex.niko.common.utils.Util;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.CommonDialog;
import com.dallevex.niko.common.widget.NikoDataCardDialog;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomContentFragment;
import com.dallevex.niko.livingroom.bean.FollowResult;
import com.dallevex.niko.livingroom.bean.LivingTreasureBean;
import com.dallevex.niko.livingroom.event.GiftConsumeSuccessEvent;
import com.dallevex.niko.livingroom.event.LivingFollowStatusEvent;
import com.dallevex.niko.livingroom.event.LivingSequence;
import com.dallevex.niko.livingroom.focus_guide.FocusGuideMgr;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.GiftEffectResourceMgr;
import com.dallevex.niko.livingroom.model.ILivingRoomModel;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.livingroom.widget.NikoGiftComboView;
import com.dallevex.niko.livingroom.widget.NikoGiftSendGuideView;
import com.dallevex.niko.livingroom.widget.dialog.NikoGoldConsumeDialog;
import com.dallevex.niko.livingroom.widget.giftdialog.GiftLackMoneyTipsDialog;
import com.dallevex.niko.livingroom.widget.giftdialog.NikoGiftDialogStatisticsUtil;
import com.dallevex.niko.payment.balance.BalanceUpdater;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageController;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageLackMoneyTipsDialog;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.AppsFlyerSdk;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FacebookEventTimesUtil;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.FirebaseEventTimesUtil;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.exception.RuntimeCodeException;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.NiMoLoaderManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoFollowCollector;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static, so all callers share one model instance, one send-rate timestamp and at
 * most one referenced dialog of each lack-money kind. The lint suppressions cover subscriptions
 * whose Disposables are dropped.
 */
@SuppressLint({"RxLeakedSubscription", "CheckResult", "RxSubscribeOnError"}) public class LivingRoomUtil {
    // Request codes handed to LoginActivity.launch through checkIsLogin, so the calling screen can
    // tell which action asked for login when the result returns. Inside this class only
    // LOGIN_REQUEST_CODE_OTHER is passed.
    public static final int LOGIN_REQUEST_CODE_VOTE_TEAM = 50;
    public static final int LOGIN_REQUEST_CODE_GIFT = 52;
    public static final int LOGIN_REQUEST_CODE_COPY_BARRAGE = 53;
    public static final int LOGIN_REQUEST_CODE_COPY_BARRAGE_LAND = 54;
    public static final int LOGIN_REQUEST_CODE_OTHER = 51;
    // Public follow and unfollow request codes; nothing in this class reads them.
    public static final int REQUEST_CODE_FOLLOW = 1;
    public static final int REQUEST_CODE_UNFOLLOW = 2;
    private static final String TAG = "LivingRoomUtil";
    // One model shared by every static method here; all room, gift, message and user-info requests
    // go through it.
    private static ILivingRoomModel livingRoomModel = new LivingRoomModelImpl();

    // Kept static so a second lack-money trigger sees that the dialog is already showing and skips
    // building another. Cleared by dismissGiftLackMoneyTipsDialog.
    private static GiftLackMoneyTipsDialog mGiftLackMoneyTipsDialog;
    // The paid-bullet counterpart of the gift dialog field above, used by
    // showMessageLackMoneyDialog with the same already-showing check.
    private static NikoPaymentBarrageLackMoneyTipsDialog mPaymentBarrageLackMoneyTipsDialog;

    // Wall-clock time of the last chat send that passed the rate limit in sendPublicMessage. It
    // starts at 0, so the first send always passes.
    private static long mLastSendMsgTime = 0L;

    //是否使用金币消耗确认弹窗
    private static final String SP_KEY_USE_GOLD_CONFIRM = "use_gold_confirm";
    // 72 hours in milliseconds: 72 * 3,600,000 = 259,200,000. Within this window after the
    // gold-confirm dialog was last shown, giftConsume pays with gold without asking again.
    private static final long HOUR_72 = 72 * 60 * 60 * 1000L;

    // Shorthand that passes live-room id 0 and an empty source. The longer overload's body never
    // reads those two values.
    public static Disposable followAnchor(long anchorUid, long udbId,
                                          Consumer<FollowResult> callback) {
        return followAnchor(anchorUid, udbId, 0, "", callback);
    }

    // Subscribes to FollowMgr.followAnchor and turns the response into a FollowResult for the
    // callback. It posts LivingFollowStatusEvent when the anchor ends up followed and reports
    // request latency to the follow collector. The returned Disposable is the only handle for
    // cancelling the request.
    public static Disposable followAnchor(long anchorUid, long udbId, long setLiveRoomId,
                                          String pcSource, Consumer<FollowResult> callback) {
        // Taken before subscribing, so delta in both handlers covers the full round trip.
        final long time = System.currentTimeMillis();
        return FollowMgr.followAnchor(anchorUid, udbId)
                .subscribe(new Consumer<FollowAnchorRsp>() {
                    @Override
                    public void accept(FollowAnchorRsp followAnchorRsp) throws Exception {
                        // Each branch builds a fresh FollowResult for this anchor, so callbacks
                        // from overlapping follows never share one object.
                        FollowResult result = new FollowResult();
                        result.setAnchorId(anchorUid);
                        NikoFollowCollector collector =
                                NikoMonitorManager.getInstance().getNikoFollowCollector();
                        long delta = System.currentTimeMillis() - time;
                        // Collector result tags: "0" for status 200, "1" for a socket timeout, "2"
                        // for every other outcome. Each is reported with the status or error code.
                        if (followAnchorRsp.iStatus == 200) {
                            result.setSuccess(true);
                            // On success the callback runs before the event is posted, so the
                            // caller's own state is updated before other listeners react.
                            callback.accept(result);
                            EventBusManager.post(new LivingFollowStatusEvent(true, anchorUid));
                            collector.reportDeltaTime(delta, "0",
                                    followAnchorRsp.iStatus);
                        } else if (followAnchorRsp.iStatus == 16004) {
                            // Status 16004 still posts a followed event, so other listeners show
                            // the followed state, yet the callback gets success false. The log
                            // marks it as a repeated follow.
                            EventBusManager.post(new LivingFollowStatusEvent(true, anchorUid));
                            LogManager.d(TAG, "重复关注");
                            result.setSuccess(false);
                            callback.accept(result);
                            collector.reportDeltaTime(delta, "2",
                                    followAnchorRsp.iStatus);
                        } else if (followAnchorRsp.iStatus != 16003) {
                            // Reached for any status other than 200, 16004 and 16003, and shows
                            // the follow-failed toast. 16003 falls to the last branch, which fails
                            // without a toast or event.
                            ToastUtil.showShort(R.string.follow_failed);
                            LogManager.d(TAG, "请求过于频繁");
                            result.setSuccess(false);
                            callback.accept(result);
                            collector.reportDeltaTime(delta, "2",
                                    followAnchorRsp.iStatus);
                        } else {
                            result.setSuccess(false);
                            callback.accept(result);
                            collector.reportDeltaTime(delta, "2",
                                    followAnchorRsp.iStatus);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every error reports failure to the callback before the latency report. A
                        // timeout is reported with code 0, a RuntimeCodeException with its own
                        // code, and anything else with -1.
                        FollowResult result = new FollowResult();
                        result.setAnchorId(anchorUid);
                        result.setSuccess(false);
                        callback.accept(result);
                        NikoFollowCollector collector = NikoMonitorManager.getInstance().getNikoFollowCollector();
                        long delta = System.currentTimeMillis() - time;
                        if (throwable instanceof SocketTimeoutException) {
                            collector.reportDeltaTime(delta, "1", 0);
                        } else if (throwable instanceof RuntimeCodeException) {
                            collector.reportDeltaTime(delta, "2",
                                    ((RuntimeCodeException) throwable).code);
                        } else {
                            collector.reportDeltaTime(delta, "2", -1);
                        }
                    }
                });
    }

    // Unfollows through FollowMgr without latency reporting. Code 200 posts an unfollowed event
    // and succeeds; 16004 posts the unfollowed event but reports failure; 16003 fails with no
    // toast; any other code shows the unfollow-failed toast.
    public static Disposable unFollowAnchor(long anchorUid, long udbId,
                                            Consumer<FollowResult> callback) {
        return FollowMgr.unFollowAnchor(anchorUid, udbId).subscribe(new Consumer<FollowOptionResponse>() {
            @Override public void accept(FollowOptionResponse followAnchorRsp) throws Exception {
                FollowResult result = new FollowResult();
                result.setAnchorId(anchorUid);
                if (followAnchorRsp.code == 200) {
                    EventBusManager.post(new LivingFollowStatusEvent(false, anchorUid));
                    result.setSuccess(true);
                    callback.accept(result);
                } else if (followAnchorRsp.code == 16004) {
                    EventBusManager.post(new LivingFollowStatusEvent(false, anchorUid));
                    result.setSuccess(false);
                    callback.accept(result);
                } else if (followAnchorRsp.code == 16004 || followAnchorRsp.code == 16003) {
                    result.setSuccess(false);
                    callback.accept(result);
                } else {
                    ToastUtil.showShort(R.string.unfollow_failed);
                    result.setSuccess(false);
                    callback.accept(result);
                }
            }
        }, new Consumer<Throwable>() {
            // Network or parse errors only report failure, with no toast and no event.
            @Override public void accept(Throwable throwable) throws Exception {
                FollowResult result = new FollowResult();
                result.setAnchorId(anchorUid);
                result.setSuccess(false);
                callback.accept(result);
            }
        });
    }

    // Gift-panel analytics for the send count, paired with the prop id as gifttype. Every branch
    // yields "send" followed by the count, so 9 gives "send9" and 50 gives "send50".
    private static void reportSendCount(int giftCount, PropsItem giftItem) {
        Map<String, String> map = new HashMap<>();
        if (giftCount == 1) {
            map.put("type", "send1");
        } else if (giftCount == 9) {
            map.put("type", "send9");
        } else if (giftCount == 99) {
            map.put("type", "send99");
        } else if (giftCount == 188) {
            map.put("type", "send188");
        } else if (giftCount == 999) {
            map.put("type", "send999");
        } else {
            map.put("type", "send" + giftCount);
        }
        map.put("gifttype", String.valueOf(giftItem.iPropsId));
        // The same map goes to the app tracker and to Firebase.
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_ROOM_GIFT_PANEL, map);
        FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_ROOM_GIFT_PANEL, map);
    }

    // Dismisses whichever lack-money dialogs are still referenced and nulls the fields, so the
    // next lack-money case builds a new dialog instead of testing the old one.
    public static void dismissGiftLackMoneyTipsDialog() {
        if (mGiftLackMoneyTipsDialog != null) {
            mGiftLackMoneyTipsDialog.dismissDialog();
            mGiftLackMoneyTipsDialog = null;
        }
        if (mPaymentBarrageLackMoneyTipsDialog != null) {
            mPaymentBarrageLackMoneyTipsDialog.dismissDialog();
            mPaymentBarrageLackMoneyTipsDialog= null;
        }
    }

    // Sends one combo using the room and anchor ids LivingRoomManager currently holds.
    public static void giftConsume(FragmentActivity activity, PropsItem propsItem, int giftCount, boolean isFastGift,
                                   NikoBaseLivingRoomContentFragment.GiftGiveResultListener resultListener) {
        giftConsume(LivingRoomManager.getInstance().getRoomId(),
                LivingRoomManager.getInstance().getAnchorId(),
                activity, propsItem, giftCount, 1, isFastGift, resultListener);
    }

    // Sends giftCount of a prop, comboCount times. A PublishSubject carries the payment choice:
    // true pays with gold, false with diamonds. Its subscriber is attached first; the balance
    // check at the end then decides whether to emit and what, sometimes only after a confirm
    // dialog. When nothing is emitted, no request is made. The model request runs inside the
    // subscriber, after the local balance has already been lowered.
    public static void giftConsume(long setLiveRoomId, long setLiveAnchorId, FragmentActivity activity,
                                   PropsItem propsItem, int giftCount, int comboCount, boolean isFastGift,
                                   NikoBaseLivingRoomContentFragment.GiftGiveResultListener resultListener) {
        // The login source tag is "live_gift" and the request code is always OTHER, whatever
        // screen called.
        if (!checkIsLogin(activity, "live_gift", LOGIN_REQUEST_CODE_OTHER)) {
            return;
        }
        // Room info is read from LivingRoomManager even though ids are passed in. A missing room,
        // a missing prop, or a room or anchor id of 0 aborts with the generic failure toast before
        // any analytics.
        RoomBean roomInfo = LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue();
        if (roomInfo == null || propsItem == null) {
            ToastUtil.showShort(R.string.gift_consume_failed);
            KLog.info("giftConsume-->roomInfo==null " + (roomInfo == null) + " " + "propsItem==null "
                    + (propsItem == null));
            return;
        }
        if (roomInfo.getId() == 0 || roomInfo.getAnchorId() == 0) {
            ToastUtil.showShort(R.string.gift_consume_failed);
            LogUtils.i("error 1");
            KLog.info("giftConsume-->roomInfo.getId()== " + roomInfo.getId() + " " + "roomInfo.getAnchorId()="
                    + roomInfo.getAnchorId());
            return;
        }
        // The count is reported before any balance check, so sends that later fail for lack of
        // money are counted too.
        reportSendCount(giftCount, propsItem);
        // Total diamond price, truncated to int. A price of 10 with giftCount 9 and comboCount 2
        // gives 180. A zero price or count gives 0; the balance check below then emits nothing, so
        // no request is sent.
        int costDiamond = (int) (propsItem.fCostGold * giftCount * comboCount);
        // The gold price is the diamond price times 3.3333333, rounded up to a whole number. 3
        // diamonds give 9.9999999, so 10 gold; 180 diamonds give 599.999994, so 600 gold.
        long costGold = new BigDecimal(3.3333333).multiply(new BigDecimal(costDiamond)).
                setScale(0, BigDecimal.ROUND_UP).longValue();
        KLog.info(TAG, "costDiamond is " + costDiamond + ",costGold is " + costGold);
        KLog.info(TAG, "balance diamond:%d ,gold:%d ",
                PayManager.getInstance().getDiamond(),
                PayManager.getInstance().getGemStore());
        // A PublishSubject only delivers to observers already attached, which is why subscribe
        // runs before any onNext below. Emission is synchronous, so the subscriber runs on the
        // thread that calls onNext.
        PublishSubject<Boolean> sendGiftSubject = PublishSubject.create();
        sendGiftSubject.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isUseGold) throws Exception {
                // paySource is passed to the model: 1 for gold, 2 when VIP diamonds cover the
                // price, 3 when VIP and ordinary diamonds share it, 0 when only ordinary diamonds
                // pay.
                int paySource = 0;
                if (isUseGold) {
                    // Gold is lowered locally before the request. Success schedules a delayed
                    // refresh and failure an immediate one.
                    PayManager.getInstance().updateGemBalance(-costGold);
                    // 用宝石
                    paySource = 1;
                } else {
                    // VIP diamonds are spent first. With cost 10 and VIP 4, 4 - 10 < 0, so
                    // paySource is 3, VIP drops by 4 and ordinary diamonds by the remaining 6.
                    // With VIP 12, VIP drops by 10 and ordinary by 0. With VIP 0, ordinary
                    // diamonds drop by 10.
                    long diamondPay = costDiamond;
                    long diamondVip = PayManager.getInstance().getDiamondVip();
                    long diamondStore = 0;
                    if (diamondVip > 0) {
                        if ((diamondVip - diamondPay) >= 0) {
                            paySource = 2;
                        } else {
                            paySource = 3;
                            diamondStore = diamondPay - diamondVip;
                            diamondPay = diamondVip;
                        }
                        PayManager.getInstance().updateDiamondVipBalance(-diamondPay);
                        // After VIP has been charged, diamondPay is reused for the
                        // ordinary-diamond remainder, which is 0 when VIP covered everything.
                        diamondPay = diamondStore;
                    }
                    PayManager.getInstance().updateDiamondBalance(-diamondPay);
                }
                // Room info is read again here rather than reusing the checked roomInfo, so a
                // change made while a confirm dialog was open is the one sent.
                livingRoomModel.giftConsume(setLiveRoomId, setLiveAnchorId,
                        LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue(),
                        UserMgr.getInstance().getUserInfo(), propsItem, giftCount, comboCount, paySource,
                        new Consumer<GiftConsumeRsp>() {
                            @Override
                            public void accept(GiftConsumeRsp giftConsumeRsp) throws Exception {
                                // Response code 0 is success. It shows the gold-spent toast only
                                // for gold payments, schedules a delayed balance refresh, tells
                                // the focus guide a gift was sent, and logs a device event tagged
                                // as a fast or normal send.
                                if (giftConsumeRsp.iPayRespCode == 0) {
                                    if (isUseGold) {
                                        ToastUtil.show(ResourceUtils.getString(R.string.niko_dialog_gold_consume_succeed_tips, costGold), Toast.LENGTH_SHORT);
                                    }
                                    BalanceUpdater.getInstance().updateBalanceDelay();
                                    FocusGuideMgr.getInstance().sendGift();
                                    if (isFastGift) {
                                        NikoTrackerManager.getInstance().onEvent(EventEnum.DEVICE_ID,
                                                "value", CommonUtil.getAndroidId(CommonApplication.getContext()), "adId", CommonUtil.getAdvertisingID(CommonApplication.getContext()),
                                                "from", "fastsend_success");
                                    } else {
                                        NikoTrackerManager.getInstance().onEvent(EventEnum.DEVICE_ID,
                                                "value", CommonUtil.getAndroidId(CommonApplication.getContext()), "adId", CommonUtil.getAdvertisingID(CommonApplication.getContext()),
                                                "from", "gift_send_success");
                                    }
                                }
                                // Both analytics reports run for every response code, not only 0.
                                reportGiftConsumeResultNew(propsItem.iPropsId, giftCount, setLiveAnchorId, giftConsumeRsp.iPayRespCode,
                                        comboCount > 1, isFastGift);
                                reportGiftConsumeResult(giftConsumeRsp.iPayRespCode, isFastGift);

                                // The listener and GiftConsumeSuccessEvent fire only on code 0. A
                                // nonzero code in a normal response gets no toast and no balance
                                // refresh here.
                                if (giftConsumeRsp.iPayRespCode == 0) {
                                    if (resultListener != null) {
                                        resultListener.onGiveSuccess(propsItem, giftCount);
                                    }
                                    EventBusManager.post(new GiftConsumeSuccessEvent());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                KLog.error(TAG, throwable);
                                // Errors refresh the balance at once, because the local balance
                                // was already lowered before the request.
                                BalanceUpdater.getInstance().updateBalanceNow();
                                TafException tafException = null;
                                if (throwable instanceof TafException) {
                                    tafException = (TafException) throwable;
                                }
                                boolean isShowToast = false;
                                // Without a TafException, the cause chain is walked to the first
                                // WupError. Code 525 opens the lack-money dialog; 526 refreshes
                                // the user profile and then reruns the whole giftConsume with the
                                // same arguments; any other WupError code, or a chain with no
                                // WupError, sets isShowToast.
                                if (tafException == null) {
                                    Throwable cause = throwable;
                                    while (cause != null) {
                                        if (cause instanceof WupError) {
                                            WupError wupError = (WupError) cause;
                                            if (wupError.mCode == 525) {
                                                // 余额不足
                                                sendGiftLackMoney(isFastGift, activity);
                                            } else if (wupError.mCode == 526) {
                                                // The retry starts from the login check again and
                                                // charges the local balance again, and that balance
                                                // was just refreshed.
                                                updateUserDetailsInfo(new Consumer<UserDataRsp>() {
                                                    @Override
                                                    public void accept(UserDataRsp userDataRsp) throws Exception {
                                                        giftConsume(setLiveRoomId, setLiveAnchorId,
                                                                activity, propsItem, giftCount, comboCount,
                                                                isFastGift,resultListener);
                                                    }
                                                });
                                            } else {
                                                isShowToast = true;
                                            }
                                            break;
                                        }
                                        cause = cause.getCause();
                                        if (cause == null) {
                                            isShowToast = true;
                                        }
                                    }
                                } else if (tafException.code == 525) {
                                    // 余额不足
                                    sendGiftLackMoney(isFastGift, activity);
                                } else if (tafException.code == 526) {
                                    updateUserDetailsInfo(new Consumer<UserDataRsp>() {
                                        @Override
                                        public void accept(UserDataRsp userDataRsp) throws Exception {
                                            giftConsume(setLiveRoomId, setLiveAnchorId,
                                                    activity, propsItem, giftCount, comboCount,isFastGift,
                                                    resultListener);
                                        }
                                    });
                                } else {
                                    isShowToast = true;
                                }
                                // Toast choice and reports use the code from
                                // ErrorCode.fromThrowable. Codes 506 and 521 clear the country
                                // gift map, request gift data again and reinitialise gift effect
                                // resources.
                                int code = ErrorCode.fromThrowable(throwable);
                                if (code == 506 || code == 521) {
                                    GiftDataMgr.getInstance().clearCountryCodeGiftMap();
                                    GiftDataMgr.getInstance().requestData();
                                    GiftEffectResourceMgr.getInstance().init();
                                }
                                // Only errors not already handled as 525 or 526 reach
                                // showConsumeTips.
                                if (isShowToast) {
                                    showConsumeTips(activity, code);
                                }
                                reportGiftConsumeResultNew(propsItem.iPropsId, giftCount, setLiveAnchorId, code,
                                        comboCount > 1, isFastGift);
                                reportGiftConsumeResult(code, isFastGift);
                            }
                        });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only logs. An exception thrown inside the emit path ends up here, not in the
                // model error handler.
                KLog.error(throwable.getMessage());
            }
        });
        // Spendable diamonds are ordinary plus VIP. For example, price 180 with 100 diamonds and
        // 50 VIP is short, so gold is checked against 600; with less gold than that, the
        // lack-money dialog opens and the method stops.
        long diamondNum = PayManager.getInstance().getDiamond() + PayManager.getInstance().getDiamondVip();
        if (costDiamond > 0) {
            if (diamondNum < costDiamond) {
                KLog.info(TAG, "cost diamond less than balance!cost diamond:%d ,price:%f ," +
                                "count:%d ,balance:%d",
                        costDiamond, propsItem.fCostGold, giftCount,
                        PayManager.getInstance().getDiamond());
                if (PayManager.getInstance().getGemStore() < costGold) {
                    KLog.info(TAG, "cost gold less than balance!cost gold:%d ,balance:%d",
                            costGold, PayManager.getInstance().getGemStore());
                    sendGiftLackMoney(isFastGift, activity);
                    return;
                }
                // Time the gold-confirm dialog was last shown, stored per user in a preference
                // file named from the user id. Within 72 hours of it, gold is spent without
                // asking.
                long lastShowTime = SharedPreferenceManager.ReadLongPreferences(
                        "preference_setting" + UserMgr.getInstance().getUserUdbId(),
                        SP_KEY_USE_GOLD_CONFIRM, 0L);
                if (System.currentTimeMillis() - lastShowTime < HOUR_72) {
                    sendGiftSubject.onNext(true);
                    sendGiftSubject.onComplete();
                    return;
                }
                // The time is written before the user answers. Any gift short of diamonds within
                // the next 72 hours then pays with gold without the dialog, whatever button was
                // chosen this time.
                SharedPreferenceManager.WriteLongPreferences(
                        "preference_setting" + UserMgr.getInstance().getUserUdbId(),
                        SP_KEY_USE_GOLD_CONFIRM, System.currentTimeMillis());
                // Left confirms paying with gold. Right opens the wallet page tagged "giftsend"
                // and emits nothing, so the gift is not sent.
                NikoGoldConsumeDialog.newInstance(new NikoGoldConsumeDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        sendGiftSubject.onNext(true);
                        sendGiftSubject.onComplete();
                    }

                    @Override
                    public void onRightClick() {
                        WebBrowserActivity.launch(activity, NikoEnv.walletUrl(), ResourceUtils.getString(R.string.mine_center_wallet), "giftsend");
                    }
                }, costGold).show(activity.getSupportFragmentManager(), NikoGoldConsumeDialog.class.getSimpleName());
                return;
            } else {
                // Enough diamonds: emit false, so the subscriber pays with diamonds right away, on
                // the calling thread.
                sendGiftSubject.onNext(false);
                sendGiftSubject.onComplete();
            }
        }
    }

    // Fetches the current user's homepage data, stores it in UserMgr and then calls consumer. On
    // failure it only logs, so a 526 retry in giftConsume does not run when this fetch fails.
    private static void updateUserDetailsInfo(Consumer<UserDataRsp> consumer) {
        NikoUserHomepageApi.getInstance().personHomePage(UserMgr.getInstance().getUserUdbId()).
                subscribe(new Consumer<UserDataRsp>() {
            @Override
            public void accept(UserDataRsp userDataRsp) throws Exception {
                UserMgr.getInstance().saveUserInfoDetails(userDataRsp);
                if (consumer != null) {
                    consumer.accept(userDataRsp);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(throwable.getMessage());
            }
        });
    }

    // Refreshes balances, records an insufficient-balance event under the fast-gift or gift-panel
    // key, and shows the lack-money dialog unless one is already showing. context must be an
    // Activity, or the cast throws ClassCastException.
    private static void sendGiftLackMoney(boolean isFastGift, Context context) {
        BalanceUpdater.getInstance().updateBalanceNow();
        EventEnum key = EventEnum.EVENT_ROOM_GIFT_PANEL;
        if (isFastGift) {
            key = EventEnum.EVENT_ROOM_FAST_GIFT;
        }
        NikoTrackerManager.getInstance().onEvent(key, "result", "faild_insufficient balance");
        FirebaseAnalyticsSdk.onEvent(key, "result", "faild_insufficient balance");
        if (mGiftLackMoneyTipsDialog != null && mGiftLackMoneyTipsDialog.isShowing()) {
            return;
        }
        // The new dialog replaces the static reference, so dismissGiftLackMoneyTipsDialog and
        // later checks act on this one.
        mGiftLackMoneyTipsDialog =
                new GiftLackMoneyTipsDialog((Activity) context);
        mGiftLackMoneyTipsDialog.show();
    }

    // Takes explicit room and anchor ids and is never a fast gift. The next overload uses
    // LivingRoomManager's current ids instead.
    public static void addComboView(FragmentActivity activity, FrameLayout rootLayout, PropsItem propsItem, long setLiveRoomId, long setLiveAnchorId) {
        addComboView(activity, rootLayout, propsItem, false, setLiveRoomId, setLiveAnchorId);
    }

    public static void addComboView(FragmentActivity activity, FrameLayout rootLayout, PropsItem propsItem, boolean isFastGift) {
        addComboView(activity, rootLayout, propsItem, isFastGift, LivingRoomManager.getInstance().getRoomId(),
                LivingRoomManager.getInstance().getAnchorId());
    }

    // Treasure box gifts and a null root get no combo view. Any earlier combo view found under the
    // window's decor view is removed first. A new one is then added with video-room params, or
    // audio-room params when the room type is 3.
    private static void addComboView(FragmentActivity activity, FrameLayout rootLayout, PropsItem propsItem,
                                     boolean isFastGift, long setLivingRoomId, long setLiveAnchorId) {
        if (GiftDataMgr.getInstance().isTreasureBoxGift(propsItem)) {
            return;
        }
        if (rootLayout == null) {
            return;
        }
        LivingRoomUtil.clearComboView(activity);
        NikoGiftComboView view = new NikoGiftComboView(activity);
        view.setData(propsItem, isFastGift, setLivingRoomId, setLiveAnchorId);
        FrameLayout.LayoutParams videoParams = view.createVideoRoomLayouParams();
        FrameLayout.LayoutParams params = videoParams;
        // room type 3 is the audio room
        if (LivingRoomManager.getInstance().getLivingRoomType() == 3) {
            params = view.createAudioRoomLayouParams();
        }
        // This tag is what clearComboView searches for.
        view.setTag("GiftComboView");
        rootLayout.addView(view, params);
    }

    // Returns quietly for a null, destroyed or windowless activity. The decor view is cast to
    // FrameLayout; findViewWithTag searches its whole tree, while removeView acts on the decor
    // view itself.
    public static void clearComboView(Activity activity) {
        if (activity == null || activity.isDestroyed()|| activity.getWindow() == null) {
            return;
        }
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        if (decorView == null)
            return;
        View view = decorView.findViewWithTag("GiftComboView");
        if (view != null) {
            decorView.removeView(view);
        }
    }

    // Type 1 is a plain send, 2 a fast gift, 3 a combo; combo wins when both flags are set. The
    // result is success only for code 0, and the code is sent as text, e.g. 503 becomes "503".
    private static void reportGiftConsumeResultNew(int props, int count, long targetId, int code, boolean isCombo, boolean isFastGift) {
        boolean result = code == 0;
        String errorCode = String.valueOf(code);
        int type = 1;
        if (isCombo) {
            type = 3;
        } else if (isFastGift) {
            type = 2;
        }
        // The audio flag comes from the room LivingRoomManager holds now, not from the ids the
        // gift was sent with.
        boolean isAudio = LivingRoomManager.getInstance().isAudioLiveRoom();
        NikoGiftDialogStatisticsUtil.giftSendResult(isAudio, props, count, type, targetId, result, errorCode);
    }

    // Maps a result code to the result text of the gift-panel or fast-gift event. 0 is success and
    // also bumps the Firebase and Facebook send counters; 503 is insufficient balance; 515 is a
    // consumption-blacklist message; any other code gets a generic failure message. The last two
    // carry the code.
    private static void reportGiftConsumeResult(int code, boolean isFastGift) {
        EventEnum eventKey = EventEnum.EVENT_ROOM_GIFT_PANEL;
        if (isFastGift) {
            eventKey = EventEnum.EVENT_ROOM_FAST_GIFT;
        }
        switch (code) {
            case 0:
                NikoTrackerManager.getInstance().onEvent(eventKey, "result", "success");
                FirebaseAnalyticsSdk.onEvent(eventKey, "result", "success");
                FirebaseEventTimesUtil.onSendGiftEvent();
                FacebookEventTimesUtil.onGiftSendEvent();
                break;
            case 503:
                NikoTrackerManager.getInstance().onEvent(eventKey, "result", "faild_insufficient balance");
                FirebaseAnalyticsSdk.onEvent(eventKey, "result", "faild_insufficient balance");
                break;
            case 515:
                NikoTrackerManager.getInstance().onEvent(eventKey, "result",
                        "被列入消费系统黑名单,errorCode:" + code);
                FirebaseAnalyticsSdk.onEvent(eventKey, "result",
                        "被列入消费系统黑名单,errorCode:" + code);
                break;
            default:
                NikoTrackerManager.getInstance().onEvent(eventKey, "result",
                        "赠送失败-其他原因,errorCode:" + code);
                FirebaseAnalyticsSdk.onEvent(eventKey, "result",
                        "赠送失败-其他原因,errorCode:" + code);
                break;
        }
    }

    // Maps an error code to user feedback. 101 and 103 show the not-logged-in toast; 503 shows the
    // gift lack-money dialog unless one is showing; 515 shows the blacklisted-user toast; 512
    // shows nothing; any other code shows the generic failure toast. Case 503 casts context to
    // Activity.
    private static void showConsumeTips(Context context, int reason) {
        switch (reason) {
            case 101:
            case 103:
                ToastUtil.showShort(R.string.niko_not_login_toast);
                break;
            case 503:
                if (mGiftLackMoneyTipsDialog != null && mGiftLackMoneyTipsDialog.isShowing())
                    return;
                mGiftLackMoneyTipsDialog =
                        new GiftLackMoneyTipsDialog((Activity) context);
                mGiftLackMoneyTipsDialog.show();
                break;
            case 515:
                ToastUtil.showShort(R.string.niko_validate_black_user);
                break;
            case 512:
                break;
            default:
                ToastUtil.showShort(R.string.gift_consume_failed);
                LogUtils.i("error 2");
        }


    }

    // Returns true only when the network is up and the user is logged in. Otherwise it toasts, and
    // when logged out it also launches LoginActivity with requestCode and a "from" extra, which
    // needs context to be an Activity.
    private static boolean checkIsLogin(Context context, String from, int requestCode) {
        if (!NetworkManager.isNetworkAvailable(context)) {
            ToastUtil.showShort(R.string.network_error);
            return false;
        }
        if (!UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            LoginActivity.launch((Activity) context, requestCode, bundle);
            return false;
        }
        return true;
    }

    public static void sendPublicMessage(FragmentActivity activity, int iRole, String sContent, int iBulletFrom) {
        sendPublicMessage(activity, iRole, sContent, iBulletFrom, LOGIN_REQUEST_CODE_OTHER, false);
    }

    // Public chat entry. Steps in order: login check, a 1000 ms rate limit, blank check, repeat
    // check, then a server check that the user is not muted before sendMessage routes by bullet
    // type.
    public static void sendPublicMessage(FragmentActivity activity, int iRole, String sContent, int iBulletFrom, int requestCode, boolean isLand) {
        if (!checkIsLogin(activity, "live_talk", requestCode)) {
            return;
        }
        // 发送频率限制 1000ms
        long sendMsgTime = System.currentTimeMillis() - mLastSendMsgTime;
        // Sends inside the window are dropped silently. The time is stored before the blank check,
        // so a blank attempt also starts a new window. Send at 0 ms, a retry at 600 ms is dropped,
        // one at 1100 ms goes through.
        if (sendMsgTime < 1000) {
            return;
        }
        mLastSendMsgTime = System.currentTimeMillis();
        // The cleaned text, not sContent, is what gets checked, echoed and sent.
        final String message = Util.replaceNewEnterTabToBlank(sContent);
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())) {
            ToastUtil.showShort(R.string.not_send_blank_messages);
            // Blank input is reported with result "1" for the given bullet type.
            reportSendMessageResultEvent("1", iBulletFrom);
            return;
        }
        // Repeating the previous bullet, unless it matches the current lottery bullet, is not sent
        // to the server. sendSuccess first gets false, then sendSelfMsg echoes the text locally
        // and sets sendSuccess to true.
        String preBarrage = BarrageDataMgr.getInstance().getPreBarrage();
        if (preBarrage.equals(message) && !message.equals(LivingRoomManager.getInstance().getLotteryBarrage().getPropertiesValue())) {//只在前后不一样的弹幕上使用
            LivingRoomManager.getInstance().getSendSuccess().setPropertiesValue(false, true);
            sendSelfMsg(iRole, message);
            return;
        }

        // The mute check uses the room id LivingRoomManager holds at the moment of sending.
        livingRoomModel.checkUserMessageState(UserMgr.getInstance().getUserUdbId(),
                LivingRoomManager.getInstance().getRoomId()).subscribe(new Consumer<CheckUserMessageStateRsp>() {
            @Override
            public void accept(CheckUserMessageStateRsp checkUserMessageStateRsp) throws Exception {
                // A null response counts as muted and shows the ban toast. Request errors are only
                // logged, so the user gets no feedback.
                if (checkUserMessageStateRsp != null && !checkUserMessageStateRsp.bIsForbid) {
                    sendMessage(activity, message, iBulletFrom);
                } else {
                    ToastUtil.showLong(ResourceUtils.getString(R.string.living_room_data_card_ban_speak_toast));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.e(throwable);
                KLog.error(TAG, throwable);
            }
        });
    }

    // Routes by iBulletFrom: 2 to the paid path, 1 to the free-count path, any other value
    // straight to the model with no balance handling. Only this last path counts a public-message
    // event on success.
    private static void sendMessage(FragmentActivity activity, String message, int iBulletFrom) {
        // 2: payment barrage, 1: free bullet
        if (iBulletFrom == 2) {
            sendMessagePaymentBarrage(activity, message, iBulletFrom);
            return;
        } else if (iBulletFrom == 1) {
            sendMessageBulletFree(activity, message, iBulletFrom);
            return;
        }
        livingRoomModel.sendMessage(LivingRoomManager.getInstance().getRoomId(),
                LivingRoomManager.getInstance().getAnchorId(),
                UserMgr.getInstance().getUserInfo(),
                message, iBulletFrom,
                new Consumer<SendMessageRsp>() {
                    @Override
                    public void accept(SendMessageRsp sendMessageRsp) throws Exception {
                        doSendMessageSuccess(sendMessageRsp, iBulletFrom);
                        FirebaseEventTimesUtil.onSendPublicMessageEvent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        doSendMessageError(activity, throwable, iBulletFrom);
                    }
                });
    }

    // The free count is lowered by one before the request. Success replaces it with the server's
    // iFreeBulletMsgCnt; failure gives the one back. A quick second send therefore already sees
    // the lower count.
    private static void sendMessageBulletFree(FragmentActivity activity, String message, int iBulletFrom) {
        if (iBulletFrom != 1) {
            return;
        }
        NikoPaymentBarrageController.getInstance().consumeFreeBarrageCount(-1);
        livingRoomModel.sendMessage(LivingRoomManager.getInstance().getRoomId(),
                LivingRoomManager.getInstance().getAnchorId(),
                UserMgr.getInstance().getUserInfo(),
                message, iBulletFrom,
                new Consumer<SendMessageRsp>() {
                    @Override
                    public void accept(SendMessageRsp sendMessageRsp) throws Exception {
                        NikoPaymentBarrageController.getInstance().updateFreeBarrageCount(sendMessageRsp.iFreeBulletMsgCnt);
                        doSendMessageSuccess(sendMessageRsp, iBulletFrom);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        NikoPaymentBarrageController.getInstance().consumeFreeBarrageCount(1);
                        doSendMessageError(activity, throwable, iBulletFrom);
                    }
                });
    }

    // A paid bullet costs one diamond. The gold price is worked out as in giftConsume (1 diamond
    // gives 3.3333333 rounded up, so 4), but only false is emitted below, so payment is in
    // diamonds: one VIP diamond when any remain, otherwise one ordinary diamond.
    private static void sendMessagePaymentBarrage(FragmentActivity activity, String message, int iBulletFrom) {
        if (iBulletFrom != 2) {
            return;
        }
        long costGold = new BigDecimal(3.3333333).multiply(new BigDecimal(1)).
                setScale(0, BigDecimal.ROUND_UP).longValue();
        KLog.info(TAG, "costDiamond is 1,costGold is " + costGold);
        KLog.info(TAG, "balance diamond:%d ,gold:%d ",
                PayManager.getInstance().getDiamond(),
                PayManager.getInstance().getGemStore());
        PublishSubject<Boolean> sendGiftSubject = PublishSubject.create();
        sendGiftSubject.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isUseGold) throws Exception {
                if (isUseGold) {
                    PayManager.getInstance().updateGemBalance(-costGold);
                } else {
                    // VIP is charged whenever its balance is positive, so one bullet never splits
                    // across balances.
                    if (PayManager.getInstance().getDiamondVip() > 0) {
                        PayManager.getInstance().updateDiamondVipBalance(-1L);
                    } else {
                        PayManager.getInstance().updateDiamondBalance(-1L);
                    }
                }
                livingRoomModel.sendMessage(LivingRoomManager.getInstance().getRoomId(),
                        LivingRoomManager.getInstance().getAnchorId(),
                        UserMgr.getInstance().getUserInfo(),
                        message, iBulletFrom,
                        new Consumer<SendMessageRsp>() {
                            @Override
                            public void accept(SendMessageRsp sendMessageRsp) throws Exception {
                                // A delayed refresh reconciles the local one-diamond charge after
                                // success; an error refreshes at once.
                                BalanceUpdater.getInstance().updateBalanceDelay();
                                doSendMessageSuccess(sendMessageRsp, iBulletFrom);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.e(throwable);
                                BalanceUpdater.getInstance().updateBalanceNow();
                                doSendMessageError(activity, throwable, iBulletFrom);
                            }
                        });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(TAG, throwable);
                LogUtils.e(throwable);
            }
        });
        // With no diamonds of either kind, the paid-bullet lack-money dialog opens and nothing is
        // sent; the gem balance is not considered.
        long diamondNum = PayManager.getInstance().getDiamond() + PayManager.getInstance().getDiamondVip();
        if (diamondNum < 1) {
            KLog.info(TAG, "cost diamond less than balance! balance:%d",
                    PayManager.getInstance().getDiamond());
            showMessageLackMoneyDialog(activity);
        } else {
            sendGiftSubject.onNext(false);
            sendGiftSubject.onComplete();
        }
    }

    // Shows the paid-bullet lack-money dialog unless it is already showing. doSendMessageError
    // reuses it for code 503.
    private static void showMessageLackMoneyDialog(FragmentActivity activity) {
        if (mPaymentBarrageLackMoneyTipsDialog != null && mPaymentBarrageLackMoneyTipsDialog.isShowing()) {
            return;
        }
        mPaymentBarrageLackMoneyTipsDialog =
                new NikoPaymentBarrageLackMoneyTipsDialog(activity);
        mPaymentBarrageLackMoneyTipsDialog.show();
    }

    // Maps the error code to UI and analytics. 301 marks sendSuccess true and reports "3"; 302
    // reports "2"; 503 opens the paid-bullet lack-money dialog; 511 and 515 show the blacklisted
    // toast; 526 shows the VIP-not-usable toast; anything else marks sendSuccess false and reports
    // "other". Codes 503, 511, 515 and 526 send no result event.
    private static void doSendMessageError(FragmentActivity activity, Throwable throwable, int iBulletFrom) {
        KLog.error(TAG, throwable);
        int reason = ErrorCode.fromThrowable(throwable);
        switch (reason) {
            case 301:
                LivingRoomManager.getInstance().getSendSuccess().setPropertiesValue(true, true);
                reportSendMessageResultEvent("3", iBulletFrom);
                break;
            case 302:
                reportSendMessageResultEvent("2", iBulletFrom);
                break;
            case 503:
                showMessageLackMoneyDialog(activity);
                break;
            case 511:
            case 515:
                ToastUtil.showShort(R.string.niko_validate_black_user);
                break;
            case 526:
                ToastUtil.showShort(R.string.niko_vip_not_use);
                break;
            default:
                LivingRoomManager.getInstance().getSendSuccess().setPropertiesValue(false, true);
                reportSendMessageResultEvent("other", iBulletFrom);
        }
    }

    // Report type is 0 for ordinary chat, 1 or 2 for free bullets, 3 or 4 for paid bullets, taking
    // the higher number when the user is VIP. A paid bullet from a VIP user gives "4"; a free one
    // from a non-VIP user gives "1".
    private static String getReportMessageType(int iBulletFrom) {
        String type = "0";
        if (iBulletFrom == 1) {
            if (UserMgr.getInstance().getIsMeVipSubject().getPropertiesValue()) {
                type = "2";
            } else {
                type = "1";
            }
        } else if (iBulletFrom == 2) {
            if (UserMgr.getInstance().getIsMeVipSubject().getPropertiesValue()) {
                type = "4";
            } else {
                type = "3";
            }
        }
        return type;
    }

    // Success is reported and sendSuccess set before the audit check, so the result event is "0"
    // even when the audit reason is a ban or an illegal word. Those two reasons post
    // LivingSequence 3 with the server's retTime.
    private static void doSendMessageSuccess(SendMessageRsp sendMessageRsp, int iBulletFrom) {
        reportSendMessageResultEvent("0", iBulletFrom);
        LivingRoomManager.getInstance().getSendSuccess().setPropertiesValue(true, true);
        if (sendMessageRsp.reason == EAuditTextCode.kAuditTextBan.value() ||
                sendMessageRsp.reason == EAuditTextCode.kAuditTextIllWord.value()) {
            EventBusManager.post(new LivingSequence(3,
                    sendMessageRsp.retTime));
        } else if (!TopSubscriptionConfig.getPushThemeComment()) {
            // 主题订阅
            FirebaseMessaging.getInstance().subscribeToTopic("android_push_theme_comment");
            // When the comment push theme is not yet on, the device subscribes to that Firebase
            // topic and a preference records it. This runs only when the audit reason is neither
            // ban nor illegal word.
            SharedPreferenceManager.WriteBooleanPreferences("android_push_theme",
                    "android_push_theme_comment", true);
        }
    }

    // Sends the same result and type to the app tracker, Firebase and, as a market barrage event,
    // AppsFlyer. The AppsFlyer call gets its own copy of the map.
    private static void reportSendMessageResultEvent(String result, int iBulletFrom) {
        Map<String, String> map = new HashMap<>();
        map.put("result", result);
        String type = getReportMessageType(iBulletFrom);
        map.put("type", type);
        Map<String, String> mapAf = new HashMap<>(map);
        NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_SEND_MESSAGE_RESULT, map);
        FirebaseAnalyticsSdk.onEvent(EventEnum.LIVING_ROOM_SEND_MESSAGE_RESULT, map);
        // AF
        Map<String, String> mapAfc = new HashMap<>(mapAf);
        AppsFlyerSdk.getInstance().onEvent(EventEnum.EVENT_MARKET_SEND_BARRAGE, mapAfc );
    }

    // Echoes a chat message locally as a type 2 LivingRoomMessageEvent. When the last chat notice
    // belongs to the current room, it is reused with its content replaced, which also changes the
    // object getPreChatMsg holds. Otherwise a new notice is built from the user's id, nickname,
    // role and level, with default content and bullet formats.
    private static void sendSelfMsg(int iRole, String sContent) {
        LivingRoomMessageEvent event = new LivingRoomMessageEvent();
        MessageNotice messageNotice = LivingRoomManager.getInstance().getPreChatMsg().getPropertiesValue();
        if (messageNotice != null && messageNotice.getLRoomId() == LivingRoomManager.getInstance().getRoomId()) {
            messageNotice.sContent = sContent;
            event.messageNotice = messageNotice;
            event.messageType = 2;
        } else {
            MessageNotice notice = new MessageNotice();
            notice.tUserInfo = new SenderInfo(UserMgr.getInstance().getUserUdbId(),
                    UserMgr.getInstance().getUserInfo().nickName, 0, iRole, NikoUserLevelModel.getInstance().getLevel(), null, 0);
            notice.lRoomId = LivingRoomManager.getInstance().getRoomId();
            notice.sContent = sContent;
            notice.tFormat = new ContentFormat(-1, 4, 0);
            notice.tBulletFormat = new BulletFormat(-1, 4, 0, 1, 0);
            event.messageNotice = notice;
            event.messageType = 2;
        }
        EventBusManager.post(event);
        // sendSuccess is set true after the echo, the same signal a real server success gives.
        LivingRoomManager.getInstance().getSendSuccess().setPropertiesValue(true, true);
    }

    // Shows the follow-anchor tips dialog five minutes after subscribing, on the schedulers from
    // applySchedulers, unless the activity is no longer valid by then. Disposing the returned
    // Disposable before the timer fires cancels the dialog.
    public static Disposable subscribeTipsCountdown(Activity activity, CommonDialog.NormalDialogListener listener) {
        return Observable.timer(5, TimeUnit.MINUTES)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!CommonViewUtil.isInvalidActivity(activity)) {
                            new CommonDialog(activity)
                                    .setMessage(ResourceUtils.getString(R.string.follow_anchor_tips))
                                    .setDialogListener(listener)
                                    .show();
                        }
                    }
                });
    }

    // Pass-through to the shared model; the subscriber receives the user-info result.
    public static void getUserInfo(long slaveUdbId,
                                   DefaultObservableSubscriber<GetUserInfoRsp> subscriber) {
        livingRoomModel.getUserInfo(slaveUdbId, subscriber);
    }

    // Pass-through to the shared model for muting a user for time in room roomId.
    public static void forbidUserMessage(long slaveUdbId, long time, long roomId,
                                         DefaultObservableSubscriber<ForbidUserMessageRsp> subscriber) {
        livingRoomModel.forbidUserMessage(slaveUdbId, time, roomId, subscriber);
    }

    private static final String TREASURE_FILE_NAME = "treasure_file";
    private static final String TREASURE_NAME = "treasure";
    private static String tempTreasureList;

    // The JSON is kept in tempTreasureList at once and written to preferences through executeIO,
    // so a read right after saving sees the new list before the write finishes.
    public static void saveTreasureChestList(LivingTreasureBean treasureBeans) {
        final String finishTreasureChestList = tempTreasureList = GsonUtil.getInstance().toJson(treasureBeans,
                LivingTreasureBean.class);
        NiMoLoaderManager.getInstance().executeIO(new Runnable() {
            @Override
            public void run() {
                SharedPreferenceManager.WriteStringPreferences(TREASURE_FILE_NAME, TREASURE_NAME, finishTreasureChestList);
            }
        });
    }

    // Reads the in-memory copy first and falls back to the stored preference. Returns null when
    // both are empty; otherwise the JSON is parsed into a new LivingTreasureBean on each call.
    public static LivingTreasureBean getTreasureChestList() {
        Gson gson = GsonUtil.getInstance();
        // 保证第一次拿到的不是空数据
        String json = CommonUtil.isEmpty(tempTreasureList) ?
                SharedPreferenceManager.ReadStringPreferences(TREASURE_FILE_NAME, TREASURE_NAME, "")
                : tempTreasureList;
        return !CommonUtil.isEmpty(json) ? gson.fromJson(json, LivingTreasureBean.class) : null;

    }

    // Clears both the in-memory copy and the stored value. The preference write here is direct,
    // not through executeIO.
    public static void clearResource() {
        tempTreasureList = null;
        SharedPreferenceManager.WriteStringPreferences(TREASURE_FILE_NAME, TREASURE_NAME, "");
    }

    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, boolean isAnchor, int source,
                                              String path, boolean needClip, boolean canBlock) {
        // Same as the full overload with dialogType 0.
        showUserDataCardDialog(fragmentManager,setLiveUdbId,nickName,isAnchor,source,path,
                needClip,canBlock,0);
    }

    // Ignores non-positive user ids. A dialog already found under the class-name tag is reused, so
    // the other arguments take effect only when a new one is created, except isAnchor. The dialog
    // is shown with state loss allowed unless it is already added, and blocking is on only when
    // needClip and canBlock are both true.
    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, boolean isAnchor, int source,
                                              String path, boolean needClip, boolean canBlock,
                                              int dialogType) {
        if (setLiveUdbId <= 0) return;
        NikoDataCardDialog showDataCardDialog = (NikoDataCardDialog) fragmentManager
                .findFragmentByTag(NikoDataCardDialog.class.getName());
        if (showDataCardDialog == null) {
            showDataCardDialog = NikoDataCardDialog.newInstance(setLiveUdbId,
                    nickName, source, path, needClip, needClip && canBlock, dialogType);
        }
        if (!showDataCardDialog.isAdded()) {
            showDataCardDialog.setIsAnchor(isAnchor);
            showDataCardDialog.showAllowingStateLoss(fragmentManager,
                    NikoDataCardDialog.class.getName());
        }
    }

    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, boolean isAnchor, int source,
                                              String path, boolean needClip) {
        showUserDataCardDialog(fragmentManager, setLiveUdbId, nickName, isAnchor, source, path, true, needClip);
    }

    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, boolean isAnchor, int source,
                                              boolean needClip) {
        showUserDataCardDialog(fragmentManager, setLiveUdbId, nickName, isAnchor, source, "", needClip);
    }

    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, boolean isAnchor, boolean isRankGuard) {
        showUserDataCardDialog(fragmentManager, setLiveUdbId, nickName, isAnchor, 0, "", isRankGuard);
    }

    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, boolean isAnchor, String path,
                                              boolean needClip) {
        showUserDataCardDialog(fragmentManager, setLiveUdbId, nickName, isAnchor, 0, path, needClip);
    }

    // Report-anchor variant: not an anchor, source 1, empty path, clip and block both on, with the
    // given dialog type.
    public static void showUserDataCardDialogOfReportAnchor(FragmentManager fragmentManager,
                                                            long setLiveUdbId,
                                                            String nickName,
                                                            int dialogType) {
        showUserDataCardDialog(fragmentManager, setLiveUdbId, nickName, false,
                1, "", true,
                true, dialogType);
    }

    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, int source, boolean needClip) {
        showUserDataCardDialog(fragmentManager, setLiveUdbId, nickName, false, source, "", needClip);
    }

    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, int source, String path,
                                              boolean needClip) {
        showUserDataCardDialog(fragmentManager, setLiveUdbId, nickName, false, source, path, needClip);
    }

    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, boolean isAnchor) {
        showUserDataCardDialog(fragmentManager, setLiveUdbId, nickName, false, 0, "", isAnchor);
    }

    public static void showUserDataCardDialog(FragmentManager fragmentManager, long setLiveUdbId,
                                              String nickName, String path, boolean isAnchor) {
        showUserDataCardDialog(fragmentManager, setLiveUdbId, nickName, false, 0, path, isAnchor);
    }

    // Removes any earlier guide view from rootLayout, then adds a new 115 by 150 dp one at the
    // bottom end, tagged so removeGiftSendGuideView can find it.
    public static void addGiftSendGuideView(FragmentActivity activity, ViewGroup rootLayout, PropsItem propsItem) {
        removeGiftSendGuideView(rootLayout);
        NikoGiftSendGuideView view = new NikoGiftSendGuideView(activity);
        view.setData(propsItem);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CommonUtil.dp2px(115), CommonUtil.dp2px(150));
        params.gravity = Gravity.BOTTOM | Gravity.END;
        view.setTag("GiftSendGuideView");
        rootLayout.addView(view, params);
    }

    // Does nothing for a null root. findViewWithTag searches rootLayout's tree, and the match is
    // then removed through rootLayout.
    public static void removeGiftSendGuideView(ViewGroup rootLayout) {
        if (rootLayout == null) {
            return;
        }
        View view = rootLayout.findViewWithTag("GiftSendGuideView");
        if (view != null) {
            rootLayout.removeView(view);
        }
    }
}

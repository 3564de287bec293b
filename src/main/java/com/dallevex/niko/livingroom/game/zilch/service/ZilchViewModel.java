/*
 * Drives a game's server calls and push events for the live room, exposing each outcome through
 * its own MutableLiveData. Each request method builds a request stamped with the user id, and most
 * also carry the current anchor id. It runs the call on the IO scheduler and publishes the
 * response on the main thread. Every failure goes through ThrowableConsumer into apiErrorVM,
 * tagged with an ApiCode. init must run before any request method, since it creates zilchService
 * and registers for EventBus pushes, which onCleared later unregisters. setNull clears all
 * channels so that newly attached observers are not replayed stale values.
 */
package com.dallevex.niko.livingroom.game.zilch.service;

import androidx.lifecycle.MutableLiveData;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ActivityBroadcast;
import com.duowan.Show.BetZilchReq;
import com.duowan.Show.BetZilchRsp;
import com.duowan.Show.CloseZilchReq;
import com.duowan.Show.CloseZilchRsp;
import com.duowan.Show.QueryGameReq;
import com.duowan.Show.QueryZilchHistoryReq;
import com.duowan.Show.QueryZilchHistoryRsp;
import com.duowan.Show.QueryZilchReq;
import com.duowan.Show.QueryZilchResultReq;
import com.duowan.Show.QueryZilchResultRsp;
import com.duowan.Show.QueryZilchRsp;
import com.duowan.Show.StartZilchReq;
import com.duowan.Show.StartZilchRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.mvvmbase.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZilchViewModel extends BaseViewModel implements ZilchModule {
    /**
     * Each request method writes only its own response channel, so an observer always sees the
     * most recent response of that kind.
     */
    private MutableLiveData<StartZilchRsp> startZilchVM;
    private MutableLiveData<CloseZilchRsp> closeZilchVM;
    private MutableLiveData<BetZilchRsp> betZilchVM;
    private MutableLiveData<QueryZilchRsp> queryZilchVM;
    private MutableLiveData<QueryZilchHistoryRsp> queryZilchHistoryVM;
    private MutableLiveData<QueryZilchResultRsp> queryZilchResultVM;
    private MutableLiveData<ApiError> apiErrorVM;
    private MutableLiveData<ZilchSetting> zilchSettingVM;

    /**
     * Within this class, onClickRuleVM, onReqUpMicVM and showHistoryDialogVM are written only by
     * setNull.
     */
    private MutableLiveData<Long> onClickRuleVM;
    private MutableLiveData<Integer> onReqUpMicVM;
    private MutableLiveData<Long> historyPushVM;
    private MutableLiveData<ZilchArgs> showHistoryDialogVM;
    private MutableLiveData<ZilchArgs> endVM;

    /**
     * Stays null until init runs, so calling any request method before init throws a
     * NullPointerException.
     */
    private ZilchService zilchService;


    {
        // The instance initializer runs before any constructor body, so every getter returns a
        // non-null LiveData even before init.
        startZilchVM = new MutableLiveData<>();
        closeZilchVM = new MutableLiveData<>();
        betZilchVM = new MutableLiveData<>();
        queryZilchVM = new MutableLiveData<>();
        queryZilchHistoryVM = new MutableLiveData<>();
        queryZilchResultVM = new MutableLiveData<>();
        apiErrorVM = new MutableLiveData<>();
        zilchSettingVM = new MutableLiveData<>();

        onClickRuleVM = new MutableLiveData<>();
        onReqUpMicVM = new MutableLiveData<>();
        historyPushVM = new MutableLiveData<>();
        showHistoryDialogVM = new MutableLiveData<>();
        endVM = new MutableLiveData<>();
    }

    public void init() {
        zilchService = RetrofitManager.getInstance().get(ZilchService.class);
        // Registers the @Subscribe handler below. It must be paired with the unregister in
        // onCleared.
        EventBusManager.register(this);
    }

    public MutableLiveData<StartZilchRsp> getStartZilchVM() {
        return startZilchVM;
    }

    public MutableLiveData<CloseZilchRsp> getCloseZilchVM() {
        return closeZilchVM;
    }

    public MutableLiveData<BetZilchRsp> getBetZilchVM() {
        return betZilchVM;
    }

    public MutableLiveData<QueryZilchRsp> getQueryZilchVM() {
        return queryZilchVM;
    }

    public MutableLiveData<QueryZilchHistoryRsp> getQueryZilchHistoryVM() {
        return queryZilchHistoryVM;
    }

    public MutableLiveData<QueryZilchResultRsp> getQueryZilchResultVM() {
        return queryZilchResultVM;
    }

    public MutableLiveData<ApiError> getApiErrorVM() {
        return apiErrorVM;
    }

    public MutableLiveData<ZilchSetting> getZilchSettingVM() {
        return zilchSettingVM;
    }

    public MutableLiveData<Long> getOnClickRuleVM() {
        return onClickRuleVM;
    }

    public MutableLiveData<Integer> getOnReqUpMicVM() {
        return onReqUpMicVM;
    }

    /**
     * Unlike the other requests, this one carries no anchor id. The returned Disposable is also
     * handed to addDisposable, so either the caller or the base view model can cancel it.
     */
    public Disposable startZilch(int iDiceNum, int iBaseAmount) {
        StartZilchReq req = new StartZilchReq();
        req.tId = UdbUtil.createRequestUserId();
        req.iDiceNum = iDiceNum;
        req.iBaseAmount = iBaseAmount;
        LogUtils.d("Zilch: StartZilchReq iDiceNum=%d iBaseAmount=%d", req.iDiceNum, req.iBaseAmount);

        // Subscribing on IO and observing on the main thread is what makes setValue legal in the
        // callbacks, because LiveData.setValue must be called on the main thread.
        Disposable disposable = zilchService.startZilch(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    KLog.debug("Zilch: StartZilchRsp=" + rsp);
                    startZilchVM.setValue(rsp);
                }, new ThrowableConsumer(ApiCode.startZilch));
        addDisposable(disposable);
        return disposable;
    }

    public Disposable closeZilch(long lZilchId) {
        CloseZilchReq req = new CloseZilchReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        req.lZilchId = lZilchId;
        LogUtils.d("Zilch: closeZilch req zilchId=%d lAnchorId=%d", req.lZilchId, req.lAnchorId);

        Disposable disposable = zilchService.closeZilch(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CloseZilchRsp>() {
                    @Override
                    public void accept(CloseZilchRsp rsp) throws Exception {
                        KLog.debug("Zilch: closeZilchRsp=" + rsp);
                        closeZilchVM.setValue(rsp);
                    }
                }, new ThrowableConsumer(ApiCode.closeZilch));
        addDisposable(disposable);
        return disposable;
    }

    /**
     * The round, bet amount and gold change are passed through unchecked, and the anchor id is
     * read from LivingRoomManager at call time.
     */
    public Disposable betZilch(long lZilchId, int iRound, int iBetAmount, int iChangeGold) {
        BetZilchReq req = new BetZilchReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        req.lZilchId = lZilchId;
        req.iRound = iRound;
        req.iChangeGold = iChangeGold;
        req.iBetAmount = iBetAmount;
        LogUtils.d("Zilch: BetZilchReq req.lAnchorId=%d  req.lZilchId=%d  req.iRound=%d req.iChangeGold=%d req.iBetAmount=%d",
                req.lAnchorId, req.lZilchId, req.iRound, req.iChangeGold, req.iBetAmount);

        Disposable disposable = zilchService.betZilch(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    KLog.debug("Zilch: BetZilchRsp=" + rsp);
                    betZilchVM.setValue(rsp);
                }, new ThrowableConsumer(ApiCode.betZilch));
        addDisposable(disposable);
        return disposable;
    }

    /**
     * The string s is copied into the response's sExtras so observers can tell why the query was
     * made. In this class, callers pass "need" (from queryGame and from an iSwitch 1 push) or
     * "no_need" (from push 20201).
     */
    public Disposable queryZilch(String s) {
        QueryZilchReq req = new QueryZilchReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();

        Disposable disposable = zilchService.queryZilch(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    // sExtras is assigned before setValue so that observers never see the response
                    // without it.
                    rsp.sExtras = s;
                    queryZilchVM.setValue(rsp);
                    KLog.debug("Zilch: QueryZilchRsp=" + rsp);
                }, new ThrowableConsumer(ApiCode.queryZilch));
        addDisposable(disposable);
        return disposable;
    }

    public Disposable queryZilchHistory(long lZilchId, String s) {
        QueryZilchHistoryReq req = new QueryZilchHistoryReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        req.lZilchId = lZilchId;

        // retry(3) resubscribes after an error up to three times, giving at most four attempts.
        // The error consumer fires only if the last attempt also fails. Each resubscription goes
        // back through subscribeOn, so it reruns on IO.
        Disposable disposable = zilchService.queryZilchHistory(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe(rsp -> {
                    rsp.sExtras = s;
                    queryZilchHistoryVM.setValue(rsp);
                    LogUtils.d("Zilch: QueryZilchHistoryRsp=" + rsp);
                }, new ThrowableConsumer(ApiCode.queryZilchHistory));
        addDisposable(disposable);
        return disposable;
    }

    public Disposable queryZilchResult(long lZilchId) {
        QueryZilchResultReq req = new QueryZilchResultReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        req.lZilchId = lZilchId;

        // Same retry rule as the history query: up to four attempts before apiErrorVM is set.
        Disposable disposable = zilchService.queryZilchResult(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe(rsp -> {
                    LogUtils.d("Zilch: QueryZilchResultRsp=" + rsp);
                    queryZilchResultVM.setValue(rsp);
                }, new ThrowableConsumer(ApiCode.queryZilchResult));
        addDisposable(disposable);
        return disposable;
    }

    /**
     * This request sets no tId. Its result is not published; it only decides whether to start
     * queryZilch, and that second request gets its own Disposable, separate from the one returned
     * here.
     */
    public Disposable queryGame() {
        QueryGameReq req = new QueryGameReq();
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();

        Disposable disposable = zilchService.queryGame(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    KLog.debug("Zilch: QueryGameRsp=" + rsp);
                    if (rsp != null) {
                        // Example: iStatus 1 with sGameCode "ZILCH" matches because the comparison
                        // ignores case, and triggers queryZilch("need"). iStatus 0, or any other
                        // game code, does nothing.
                        if (rsp.iStatus == 1 && "zilch".equalsIgnoreCase(rsp.sGameCode)) {
                            queryZilch("need");
                        }
                    }
                }, new ThrowableConsumer(ApiCode.queryGame));
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Shared error handler: each instance carries the ApiCode of the request it serves, so
     * observers of apiErrorVM can tell which call failed.
     */
    private class ThrowableConsumer implements Consumer<Throwable> {
        private ApiCode code;

        public ThrowableConsumer(ApiCode code) {
            this.code = code;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            KLog.error("Zilch: QueryGameRsp=" + throwable);
            apiErrorVM.setValue(new ApiError(code, throwable));
        }
    }

    @Override
    protected void onCleared() {
        // Unregistering stops push delivery to a cleared view model. Without it, EventBus would
        // keep a reference to this object and keep calling it.
        super.onCleared();
        EventBusManager.unregister(this);
    }

    /**
     * MAIN thread mode keeps every setValue here on the main thread. The null guard drops
     * malformed pushes before any parameter is read, and operation types other than the four below
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZilchPushData data) {
        KLog.debug("Zilch: ZilchPushData=" + data);
        if (data == null || data.pushData == null || data.pushData.mParamMap == null) {
            KLog.error("Zilch: error pushdata=" + data);
            return;
        }

        ActivityBroadcast pushData = data.pushData;
        if (pushData.iOperationType == 20200) {
            // Type 20200 is acted on only when isBroadcast() is false. There, iSwitch 1 triggers a
            // fresh query, iSwitch 2 publishes a close response built from the push, and any other
            // value does nothing.
            if (!LivingRoomManager.getInstance().isBroadcast()) {
                // 0 is passed as the fallback, and 0 matches neither branch.
                int iSwitch = NumberConvertUtil.parseInt(pushData.mParamMap.get("iSwitch"), 0);
                if (iSwitch == 1) {
                    queryZilch("need");
                } else if (iSwitch == 2) {
                    closeZilchVM.setValue(ZilchPushData.toCloseZilchRsp(pushData));
                }
            }
        } else if (pushData.iOperationType == 20201) {
            // Type 20201 triggers a re-query whatever the room role is, tagged "no_need" instead
            // of "need".
            queryZilch("no_need");
        } else if (pushData.iOperationType == 20202) {
            // The lZilchId parameter is read with fallback 0, and that value is published as-is.
            long lZilchId = NumberConvertUtil.parseLong(pushData.mParamMap.get("lZilchId"), 0);
            historyPushVM.setValue(lZilchId);
        } else if (pushData.iOperationType == 20203) {
            if (pushData.mParamMap != null) {
                // Type 20203 wraps the id in a new ZilchArgs for endVM, again with 0 as the
                // fallback.
                long lZilchId = NumberConvertUtil.parseLong(pushData.mParamMap.get("lZilchId"), 0);
                ZilchArgs zilchArgs = new ZilchArgs();
                zilchArgs.zilchId = lZilchId;
                endVM.setValue(zilchArgs);
            }
        }
    }

    public MutableLiveData<Long> getHistoryPushVM() {
        return historyPushVM;
    }

    /**
     * This replaces the channel itself. Observers attached to the previous instance stop receiving
     * history pushes, because onEventMainThread writes to whichever instance the field holds.
     */
    public void setHistoryPushVM(MutableLiveData<Long> historyPushVM) {
        this.historyPushVM = historyPushVM;
    }

    public MutableLiveData<ZilchArgs> getShowHistoryDialogVM() {
        return showHistoryDialogVM;
    }

    public MutableLiveData<ZilchArgs> getEndVM() {
        return endVM;
    }

    /**
     * LiveData replays its last value to each new observer, so this reset keeps a reopened view
     * from reacting to old responses. The Long and Integer channels are set to -100 instead of
     * null, so their observers must treat -100 as "no value". This must be called on the main
     * thread because it uses setValue.
     */
    public void setNull() {
        startZilchVM.setValue(null);
        closeZilchVM.setValue(null);
        betZilchVM.setValue(null);
        queryZilchVM.setValue(null);
        queryZilchHistoryVM.setValue(null);
        queryZilchResultVM.setValue(null);
        apiErrorVM.setValue(null);
        zilchSettingVM.setValue(null);
        onClickRuleVM.setValue(-100L);
        onReqUpMicVM.setValue(-100);
        historyPushVM.setValue(-100L);
        showHistoryDialogVM.setValue(null);
        endVM.setValue(null);
    }
}

/*
 * Single access point for the daily-activity service: each request method builds a request object,
 * tags it with a fresh request user id and returns the service's Observable for the caller to
 * subscribe. It also drives fetching of the star info, either once, throttled, or on a five-second
 * poll, caching the newest response and handing it to an EventBus post and an optional listener on
 * the main thread. The two disposables keep at most one poll and one fetch alive, and dispose
 * stops both. Level numbers are also mapped to drawable ids, and a description URL is built from
 * the current room.
 */
package com.dallevex.niko.dailytask;

import androidx.annotation.DrawableRes;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.DailyActivityBatchFollowReq;
import com.duowan.Show.DailyActivityBatchFollowRsp;
import com.duowan.Show.DailyActivityLevelRewardReq;
import com.duowan.Show.DailyActivityLevelRewardRsp;
import com.duowan.Show.DailyActivityStarInfoReq;
import com.duowan.Show.DailyActivityStarInfoRsp;
import com.duowan.Show.DailyActivitySuperRewardReq;
import com.duowan.Show.DailyActivitySuperRewardRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.LanguageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DailyTaskMgr {

    /**
     * Poll interval in seconds.
     */
    private static final int PERIOD = 5;

    /**
     * In-flight fetch; replaced and cancelled by each new fetch.
     */
    private Disposable mGetDailyActivityInfoDisposable;

    /**
     * Running poll timer; replaced by each call to start it.
     */
    private Disposable mPeriodGetDailyActivityInfoDisposable;

    /**
     * Assigned in getInstance right after construction, before the instance is returned.
     */
    private DailyTaskService service;

    /**
     * The null check and creation both sit inside the class lock, so concurrent first calls create
     * one instance with its service set.
     */
    public static DailyTaskMgr getInstance() {
        synchronized (DailyTaskMgr.class) {
            if (instance == null) {
                instance = new DailyTaskMgr();
                instance.service = RetrofitManager.getInstance().get(DailyTaskService.class);
            }
        }
        return instance;
    }

    private static DailyTaskMgr instance = null;

    private DailyTaskMgr() {

    }

    /**
     * The request builders do not subscribe or pick schedulers; that is left to the caller.
     */
    public Observable<DailyActivityStarInfoRsp> getDailyActivityInfo(long lAnchorId) {
        DailyActivityStarInfoReq req = new DailyActivityStarInfoReq();
        req.lAnchorId = lAnchorId;
        req.tId = UdbUtil.createRequestUserId();
        return service.getDailyActivityInfo(req);
    }

    public Observable<DailyActivityLevelRewardRsp> openLevelReward(long lUid, int iLevel) {
        DailyActivityLevelRewardReq req = new DailyActivityLevelRewardReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lUid = lUid;
        req.iLevel = iLevel;
        return service.openLevelReward(req);
    }

    public Observable<DailyActivitySuperRewardRsp> getSuperReward(long lUid) {
        DailyActivitySuperRewardReq req = new DailyActivitySuperRewardReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lUid = lUid;
        return service.getSuperReward(req);
    }

    /**
     * Cancels any earlier poll first, so only one runs. The first tick fires after 5 seconds, not
     * at once, then every 5 seconds; each tick's fetch cancels the previous one, so a reply slower
     * than one period is dropped.
     */
    public void startPeriodGetDailyActivityInfoTimer(long anchorId, boolean notify, IDailyTaskInfoListener listener) {
        if (mPeriodGetDailyActivityInfoDisposable != null && !mPeriodGetDailyActivityInfoDisposable.isDisposed()) {
            mPeriodGetDailyActivityInfoDisposable.dispose();
        }
        mPeriodGetDailyActivityInfoDisposable = Observable.interval(PERIOD, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    getDailyActivityInfo(anchorId, notify, listener);
                }, throwable -> {
                    KLog.info(DailyTaskMgr.class.getSimpleName(), throwable);

                });
    }

    /**
     * Time in milliseconds of the last fetch accepted by the throttle; it starts at 0, so the
     * first call always passes.
     */
    private long lastGetByGiftEventTime;

    /**
     * Latest successful response; errors leave it unchanged.
     */
    private DailyActivityStarInfoRsp mDailyActivityStarInfoRsp;

    /**
     * Cancels any earlier fetch so only the newest reply lands. On success the reply is logged,
     * cached, posted as DailyTaskInfoUpdateEvent when notify is set, and passed to a non-null
     * listener, all on the main thread.
     */
    public void getDailyActivityInfo(long anchorId, boolean notify, IDailyTaskInfoListener listener) {
        if (mGetDailyActivityInfoDisposable != null && !mGetDailyActivityInfoDisposable.isDisposed()) {
            mGetDailyActivityInfoDisposable.dispose();
        }
        mGetDailyActivityInfoDisposable = getDailyActivityInfo(anchorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dailyActivityStarInfoRsp -> {
                    LogUtils.d("DailyTaskMgr->" + dailyActivityStarInfoRsp.toString());
                    mDailyActivityStarInfoRsp = dailyActivityStarInfoRsp;
                    if (notify) {
                        EventBusManager.post(new DailyTaskInfoUpdateEvent(dailyActivityStarInfoRsp));
                    }
                    if (listener != null) {
                        listener.updateInfo(dailyActivityStarInfoRsp);
                    }
                }, throwable -> {
                    KLog.info(DailyTaskMgr.class.getSimpleName(), throwable);
                });
    }

    /**
     * Throttle window of 5000 ms.
     */
    private long PERIOD_GET_BY_GIFT = 5000L;

    public void getDailyActivityInfoWithinPeriod(long anchorId, boolean notify, IDailyTaskInfoListener listener) {
        // A call within the window is dropped, not deferred. After one accepted at 10000 ms, a
        // call at 14000 (gap 4000) is skipped and one at 15001 (gap 5001) runs; the time is
        // recorded whether or not the request later succeeds.
        if ((System.currentTimeMillis() - lastGetByGiftEventTime) > PERIOD_GET_BY_GIFT) {
            getDailyActivityInfo(anchorId, notify, listener);
            lastGetByGiftEventTime = System.currentTimeMillis();
        }

    }

    public Observable<DailyActivityBatchFollowRsp> dailyBatchFollow(long lAnchorId) {
        DailyActivityBatchFollowReq req = new DailyActivityBatchFollowReq();
        req.lAnchorId = lAnchorId;
        req.tId = UdbUtil.createRequestUserId();
        return service.dailyBatchFollow(req);
    }

    /**
     * Stops the poll and the in-flight fetch but keeps the cached response and throttle time;
     * polling can be started again afterwards.
     */
    public void dispose() {
        if (mPeriodGetDailyActivityInfoDisposable != null && !mPeriodGetDailyActivityInfoDisposable.isDisposed()) {
            mPeriodGetDailyActivityInfoDisposable.dispose();
        }
        if (mGetDailyActivityInfoDisposable != null && !mGetDailyActivityInfoDisposable.isDisposed()) {
            mGetDailyActivityInfoDisposable.dispose();
        }
    }


    @DrawableRes
    public int getLevelUpgradeBGResId(int level) {
        // Levels 2 to 6 pick the left-to-right image or its right-to-left _a variant; any other
        // level returns the left-to-right lv2 image in either direction.
        boolean isLtr = !LanguageUtil.isRTL();
        switch (level) {
            case 2:
                return isLtr ? R.drawable.icon_task_t_lv2 : R.drawable.icon_task_t_lv2_a;
            case 3:
                return isLtr ? R.drawable.icon_task_t_lv3 : R.drawable.icon_task_t_lv3_a;
            case 4:
                return isLtr ? R.drawable.icon_task_t_lv4 : R.drawable.icon_task_t_lv4_a;
            case 5:
                return isLtr ? R.drawable.icon_task_t_lv5 : R.drawable.icon_task_t_lv5_a;
            case 6:
                return isLtr ? R.drawable.icon_task_t_lv6 : R.drawable.icon_task_t_lv6_a;
            default:
                return R.drawable.icon_task_t_lv2;
        }
    }

    public String getDescWebUrl() {
        // If any lookup throws, the values read so far are kept and the rest keep their defaults;
        // for example, if the room info is missing, anchorId is filled but the avatar is not.
        String anchorAvatarUrl = "";
        String anchorId = "";
        try {
            anchorId = String.valueOf(LivingRoomManager.getInstance().getAnchorId());
            anchorAvatarUrl = LivingRoomManager.getInstance().getRoomInfo().getValue().getAnchorAvatarUrl();
        } catch (Throwable e) {
        }

        // The avatar goes in as the first format argument and the anchor id as the second.
        return String.format(NikoEnv.dailyTaskDescInfoUrl(), anchorAvatarUrl, anchorId);
    }

    public void reportEvent(EventEnum eventEnum) {
        NikoTrackerManager.getInstance().onEvent(eventEnum);
    }

    @DrawableRes
    public int getLevelResId(int level) {
        // Levels 1 to 5 have their own icon and 6 uses the end icon; any other level falls back to
        // the level 1 icon.
        switch (level) {
            case 1:
                return R.drawable.icon_task_lv1;
            case 2:
                return R.drawable.icon_task_lv2;
            case 3:
                return R.drawable.icon_task_lv3;
            case 4:
                return R.drawable.icon_task_lv4;
            case 5:
                return R.drawable.icon_task_lv5;
            case 6:
                return R.drawable.icon_task_lv_end;
            default:
                return R.drawable.icon_task_lv1;
        }
    }
}

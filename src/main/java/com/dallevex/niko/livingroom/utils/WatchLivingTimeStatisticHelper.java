/*
 * Tracks how long a logged-in user watches live rooms, storing one running total per user per
 * yyyy-MM-dd day in the database. start() sets a flag and, if logged in, realStart begins a
 * five-minute interval: subscribing writes an opening row, each tick adds the time since
 * mStartTime, and disposing adds the last partial span. The constructor's login subscription
 * starts the timer when login arrives after start(). end() and release() stop it.
 * getLastSevenDayTime reads the stored totals for the last seven days and deletes that user's
 * older rows.
 */
package com.dallevex.niko.livingroom.utils;

import android.annotation.SuppressLint;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.utils.TimeUtils;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libdatabase.bean.WatchLivingTimeBean;
import huya.com.libdatabase.manager.DataBaseManager;
import huya.com.libdatabase.manager.WatchLivingTimeBeanDao;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WatchLivingTimeStatisticHelper {

    private static final String TAG = WatchLivingTimeStatisticHelper.class.getName();

    /**
     * Formats and parses the day key of each row. SimpleDateFormat is not thread-safe, so every
     * use below locks on it, since interval ticks and callers of getLastSevenDayTime can run on
     * different threads.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Flush period of 300,000 ms (five minutes), so at most this much watch time is held only in
     * memory.
     */
    private static final long DURATION = 1000 * 60 * 5;

    /**
     * Whether start() has been requested; it stays true while logged out so the login subscriber
     * can begin the timer later.
     */
    private final AtomicBoolean isStart = new AtomicBoolean(false);
    private Disposable mDisposable;

    /**
     * Start of the span not yet written to the database; each tick moves it forward to the moment
     * just written.
     */
    private long mStartTime;

    private static final long ONE_DAY_MS = 1000 * 60 * 60 * 24;

    private Disposable mLoginStateDisposable;

    /**
     * Sums the user's rows dated today or in the six days before it, and deletes the user's older
     * rows as a side effect.
     */
    public long getLastSevenDayTime() {
        WatchLivingTimeBeanDao watchLivingTimeBeanDao = DataBaseManager.getInstance().getDaoSession().getWatchLivingTimeBeanDao();
        List<WatchLivingTimeBean> result = null;
        try {
            result = watchLivingTimeBeanDao.queryBuilder().where(WatchLivingTimeBeanDao.Properties.UserUdbId.eq(UserMgr.getInstance().getUserUdbId())).list();
        } catch (Exception e) {
            KLog.warn(TAG, e);
        }
        long liveTime = 0;

        if (result != null && !result.isEmpty()) {
            // midnight six days ago, so today plus the six days before it are counted
            long currentMs = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentMs - ONE_DAY_MS * 6);
            // Example: at 15:00 on the 10th, six days back is 15:00 on the 4th, cut down to 00:00
            // on the 4th, so rows dated the 4th through the 10th count.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long sevenDayAgoMs = calendar.getTimeInMillis();
            List<WatchLivingTimeBean> watchLivingTimeBeans = new ArrayList<>();
            try {
                for (WatchLivingTimeBean watchLivingTimeBean : result) {
                    Date date;
                    synchronized (mDateFormat) {
                        date = mDateFormat.parse(watchLivingTimeBean.getDate());
                    }
                    // Parsed keys are local midnights, so a row dated on the cutoff day compares
                    // equal and is counted.
                    if (date.getTime() >= sevenDayAgoMs) {
                        liveTime += watchLivingTimeBean.getTime();
                    } else {
                        watchLivingTimeBeans.add(watchLivingTimeBean);
                    }
                }
            } catch (Exception e) {
                // A parse failure ends the loop; rows gathered before it are still deleted and the
                // partial sum is returned.
                KLog.error(TAG, e);
            }

            if (!watchLivingTimeBeans.isEmpty()) {
                watchLivingTimeBeanDao.deleteInTx(watchLivingTimeBeans);
            }
        }

        return liveTime;
    }

    public WatchLivingTimeStatisticHelper() {
        // Starts tracking when a login arrives after start() was called, unless an interval is
        // already running.
        mLoginStateDisposable = UserMgr.getInstance().getLoginStateSubject().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isLogin) throws Exception {
                if (isLogin && isStart.get()) {
                    if (mDisposable == null || mDisposable.isDisposed()) {
                        realStart();
                    }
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

    /**
     * Stops the login subscription first so a later login cannot restart the timer, then ends
     * tracking, which flushes the pending time.
     */
    public void release() {
        if (mLoginStateDisposable != null) {
            if (!mLoginStateDisposable.isDisposed()) {
                mLoginStateDisposable.dispose();
            }
        }
        end();
    }


    @SuppressLint("CheckResult")
    public void start() {
        if (isStart.get()) {
            return;
        }
        // The flag is set before the login check so that a later login can still start tracking
        // through the subscriber.
        isStart.getAndSet(true);

        if (!UserMgr.getInstance().isLogged()) {
            KLog.info(TAG, "start unlogin!");
            return;
        }

        realStart();
    }

    private void realStart() {
        mStartTime = System.currentTimeMillis();
        // Subscribing writes a near-zero span that creates today's row. Each tick adds the time
        // since mStartTime and then moves mStartTime forward. Disposing adds the last partial
        // span, so each stretch of watching is added once.
        mDisposable = Observable.interval(DURATION, TimeUnit.MILLISECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        KLog.info(TAG, "start statistic watch living time:" + new Date(mStartTime).toString());
                        insertOrUpdate(mStartTime);
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        KLog.info(TAG, "disposable:" + new Date(System.currentTimeMillis()).toString());
                        insertOrUpdate(System.currentTimeMillis());
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        long currentTimeMillis = System.currentTimeMillis();
                        KLog.info(TAG, "insert new time to statistic:" + new Date(currentTimeMillis).toString());
                        insertOrUpdate(currentTimeMillis);
                        mStartTime = currentTimeMillis;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    public void end() {
        if (!isStart.get()) {
            return;
        }
        // Disposing the interval runs its doOnDispose, which writes the time since the last tick.
        isStart.getAndSet(false);

        if (!UserMgr.getInstance().isLogged()) {
            KLog.info(TAG, "end unlogin!");
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            return;
        }

        KLog.info(TAG, "end:" + new Date(System.currentTimeMillis()).toString());
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Adds the span from mStartTime to now to the day row for time. When TimeUtils.isSameDay
     * reports that the two moments fall on different days, the span is split at 23:59:59 of
     * mStartTime's day.
     */
    private void insertOrUpdate(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        if (!TimeUtils.isSameDay(mStartTime, currentTimeMillis)) {
            // 跨天了
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTimeMillis);

            Calendar preDayCalendar = Calendar.getInstance();
            preDayCalendar.setTimeInMillis(mStartTime);
            preDayCalendar.set(Calendar.HOUR_OF_DAY, 23);
            preDayCalendar.set(Calendar.MINUTE, 59);
            preDayCalendar.set(Calendar.SECOND, 59);

            // Example: with a start of 23:58:00.000 and now 00:03:00.000, the cutoff is
            // 23:59:59.000, so 119,000 ms go to the old day and 181,000 ms to the new one, 300,000
            // ms in all.
            long newDaySubtractTime = currentTimeMillis - preDayCalendar.getTimeInMillis();
            long preDaySubtractTime = preDayCalendar.getTimeInMillis() - mStartTime;

            WatchLivingTimeBean preDayWatchLivingTime = insertOrUpdate(mStartTime, preDaySubtractTime);
            KLog.info(TAG, "pre date:" + preDayWatchLivingTime.getDate() + " time:" + preDayWatchLivingTime.getTime());
            WatchLivingTimeBean newDayWatchLivingTime = insertOrUpdate(time, newDaySubtractTime);
            KLog.info(TAG, "new date:" + newDayWatchLivingTime.getDate() + " time:" + newDayWatchLivingTime.getTime());
        } else {
            WatchLivingTimeBean result = insertOrUpdate(time, currentTimeMillis - mStartTime);
            KLog.info(TAG, "same date:" + result.getDate() + " time:" + result.getTime());
        }
    }

    /**
     * Looks up the row for currentMillis's formatted day and the current user id. A failed lookup
     * is logged and leaves the bean null, so a new row starting at durationMillis is inserted;
     * otherwise durationMillis is added to the stored total.
     */
    private WatchLivingTimeBean insertOrUpdate(long currentMillis, long durationMillis) {
        String date;
        synchronized (mDateFormat) {
            date = mDateFormat.format(new Date(currentMillis));
        }
        WatchLivingTimeBeanDao watchLivingTimeBeanDao = DataBaseManager.getInstance().getDaoSession().getWatchLivingTimeBeanDao();
        WatchLivingTimeBean watchLivingTime = null;
        try {
            watchLivingTime = watchLivingTimeBeanDao.queryBuilder().where(WatchLivingTimeBeanDao.Properties.Date.eq(date), WatchLivingTimeBeanDao.Properties.UserUdbId.eq(UserMgr.getInstance().getUserUdbId())).uniqueOrThrow();
        } catch (Exception e) {
            KLog.warn(TAG, e);
        }
        if (watchLivingTime == null) {
            KLog.info(TAG, "insert new data :" + date);
            watchLivingTime = new WatchLivingTimeBean();
            watchLivingTime.setUserUdbId(UserMgr.getInstance().getUserUdbId());
            watchLivingTime.setDate(date);
            watchLivingTime.setTime(durationMillis);
            watchLivingTimeBeanDao.insert(watchLivingTime);
        } else {
            watchLivingTime.setTime(watchLivingTime.getTime() + durationMillis);
            watchLivingTimeBeanDao.update(watchLivingTime);
        }
        return watchLivingTime;
    }
}

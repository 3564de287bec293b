/*
 * Drives the living-room rank badge: a server query at construction and pushed event-bus notices
 * update a countdown timer, a temporary weekly-rank banner, and a queue of award dialogs for the
 * current user. Tapping the badge opens the rank list dialog on the page that currPageType
 * records. All Rx subscriptions share one CompositeDisposable, which also acts as the "still
 * alive" flag for showing award dialogs. The owner must call onDestroy to unregister from the
 * event bus, dispose the subscriptions and stop further dialogs.
 */
package com.dallevex.niko.livingroom.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.duowan.Show.ActivityBannerNotice;
import com.duowan.Show.ConfirmNrAwardNoticeReq;
import com.duowan.Show.NrAnchorAwardNotice;
import com.duowan.Show.NrAnchorPosChangeNotice;
import com.duowan.Show.NrCountDownNotice;
import com.duowan.Show.QueryNrInfoReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.livingroom.activity.fragment.rank.NikoLivingRankDialogFragment;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.livingroom.widget.dialog.RankAwardDialogFragment;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivingRoomCountryRankController implements View.OnClickListener, RankAwardDialogFragment.OnAwardListener {

    /**
     * Created lazily by addDisposable; set back to null in onDestroy, which is what stops showNext
     * from showing more dialogs.
     */
    private CompositeDisposable mDisposable;
    private LinearLayout mRankLayout;
    private Context mContext;

    private TextView mTimerView;
    private NikoLivingRankDialogFragment mNikoLivingRoomRankListDialog;
    private String mAnchorCountryCode;
    private long mRoomId;
    private boolean isAnchor;

    private Disposable mCountDownDisposable;

    private RankAwardDialogFragment mAwardDialogFragment;
    /**
     * Keys and values read from an activity banner notice's parameter map to recognise a rank
     * award and rebuild it as an NrAnchorAwardNotice.
     */
    private final String KEY_ACTION_TYPE = "actionType";
    private final String ACTION_TYPE_RANK_AWARD = "2";
    private final String KEY_RANK_TYPE = "rankType";
    private final String KEY_AWARD_TYPE = "awardType";
    private final String KEY_YEAR = "${year}";
    private final String KEY_MONTH = "${month}";
    private final String KEY_DAY = "${day}";
    private final String KEY_VALUE = "${value}";
    private final String KEY_POSITION = "${pos}";

    /**
     * Countdown threshold in seconds (5 minutes); only countdowns at or below it are shown.
     */
    private final long COUNT_DOWN_TIME = 300L;

    /**
     * How long, in milliseconds, the weekly rank banner stays up before the badge is restored.
     */
    private final long RANK_CHANGED_DURATION = 10000L;
    /**
     * Minimum gap of one minute between two rank banners.
     */
    private final long RANK_CHANGED_MIN_TIME_LIMITED = 1000L * 60;
    /**
     * A position counts as top only if it is in 1..50 for the daily rank or 1..100 for the weekly
     * rank.
     */
    private final int DAILY_RANK_POSITION = 50;
    private final int WEEKLY_RANK_POSITION = 100;
    private boolean isRankChangedNotice;
    private TextView mRankChangedView;
    /**
     * Starts at 0, so the first rank notice always passes the one-minute limit.
     */
    private long mLastShowRankUpTime;
    private int currPageType = 0; /* 0: gift rank, 1: daily, 2: weekly */
    private ImageView mArrowView;

    /**
     * The layout's context must be a FragmentActivity, because the dialogs are shown through its
     * support fragment manager. The room id is captured once here, and every later notice is
     * filtered against it.
     */
    public LivingRoomCountryRankController(LinearLayout rankLayout, boolean isAnchor) {
        mRankLayout = rankLayout;
        mArrowView = rankLayout.findViewById(R.id.iv_arrow);
        rankLayout.setOnClickListener(this);
        mContext = rankLayout.getContext();
        this.isAnchor = isAnchor;
        mRoomId = LivingRoomManager.getInstance().getRoomId();

        requestCountryRank();
        observeBroadcastNotice();

        EventBusManager.register(this);
    }

    /**
     * 获取国家排行
     */
    private void requestCountryRank() {
        // The result drives several things in order: the anchor country info, at most one
        // countdown (weekly is preferred), award dialogs (weekly is queued before daily, so it
        // shows first) and at most one weekly banner.
        addDisposable(RetrofitManager.getInstance().get(LivingRoomService.class)
                .queryCountryRank(new QueryNrInfoReq(UdbUtil.createRequestUserId(), mRoomId))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(roomRankInfo -> {
                    // A null response or a non-zero error code is dropped without any UI change; a
                    // network error is only logged.
                    if (roomRankInfo == null || roomRankInfo.iErrCode != 0) {
                        return;
                    }
                    KLog.info("roomRankInfo:" + roomRankInfo.toString());
                    mAnchorCountryCode = roomRankInfo.sCountryCode;
                    // An anchor whose room has no country code falls back to their own region
                    // code.
                    if (isAnchor && CommonUtil.isEmpty(mAnchorCountryCode)) {
                        mAnchorCountryCode = UserRegionLanguageMgr.getRegionCode();
                    }
                    // The country info is published only if the manager still holds the room this
                    // controller was built for. The flag is true only when both daily and weekly
                    // ranks are active.
                    if (mRoomId == LivingRoomManager.getInstance().getRoomId()) {
                        LivingRoomManager.getInstance().setAnchorCountryInfo(mAnchorCountryCode, (roomRankInfo.isDailyRank == 1 && roomRankInfo.isWeeklyRank == 1) ? true : false);
                    }
                    // If both ranks are within 300 s, only the weekly timer starts, because the
                    // daily branch is an else.
                    if (roomRankInfo.isWeeklyRank == 1 && roomRankInfo.iWeeklyCd <= COUNT_DOWN_TIME) {
                        updateRankTimer(2, roomRankInfo.iWeeklyCd);
                    } else if (roomRankInfo.isDailyRank == 1 && roomRankInfo.iDailyCd <= COUNT_DOWN_TIME) {
                        updateRankTimer(1, roomRankInfo.iDailyCd);
                    }

                    if (roomRankInfo.isWeeklyAwardNotice == 1 && roomRankInfo.tWeeklyAwardNotice != null) {
                        enqueue(roomRankInfo.tWeeklyAwardNotice);
                    }

                    if (roomRankInfo.isDailyAwardNotice == 1 && roomRankInfo.tDailyAwardNotice != null) {
                        enqueue(roomRankInfo.tDailyAwardNotice);
                    }
                    boolean isTopWeekly = roomRankInfo.isWeeklyRank == 1 && roomRankInfo.iWeeklyPos > 0 && roomRankInfo.iWeeklyPos <= WEEKLY_RANK_POSITION;
                    boolean isTopDaily = roomRankInfo.isDailyRank == 1 && roomRankInfo.iDailyPos > 0 && roomRankInfo.iDailyPos <= DAILY_RANK_POSITION;
                    // If the anchor is top in both ranks, the weekly banner shows only on Sundays.
                    // If the anchor is top in the weekly rank only, the banner always shows. If
                    // top in the daily rank only, nothing shows.
                    if (isTopWeekly && isTopDaily) {
                        if (TimeUtils.isSundayToday()) {
                            showRankNotice(2, roomRankInfo.iWeeklyPos);
                        }
                    } else if (isTopWeekly) {
                        showRankNotice(2, roomRankInfo.iWeeklyPos);
                    }


                }, (throwable) -> KLog.error(throwable.getMessage())));
    }

    /**
     * @param type 1/日榜，2/周榜
     */
    private void updateRankTimer(int type, int countDownTime) {
        // The page type is set before the early return. A countdown above 300 s resets the page to
        // the gift rank (0), even though no timer is started for it.
        currPageType = (countDownTime > COUNT_DOWN_TIME) ? 0 : type;
        // A repeated value equal to the seconds still remaining is ignored, so a duplicate push
        // does not restart the ticker.
        if (mCountDown == countDownTime || countDownTime > COUNT_DOWN_TIME) {
            return;
        }

        mCountDown = countDownTime;
        // Any running countdown is stopped first, so only one ticker ever writes to mTimerView.
        if (mCountDownDisposable != null) {
            mCountDownDisposable.dispose();
        }
        ensureTimerView();
        // The ticker emits countDownTime ticks, the first one immediately. For example, with 125
        // it shows 02:04 at once and 00:00 after 124 s, and then completes.
        addDisposable(mCountDownDisposable = Observable.intervalRange(0L, countDownTime,
                0L, 1L, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Each tick decrements the shared remaining time before formatting it as
                    // zero-padded mm:ss.
                    if (--mCountDown >= 0) {
                        int minutes = mCountDown / 60;
                        int seconds = mCountDown % 60;
                        mTimerView.setText((minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":" + (seconds < 10 ? "0" + seconds : String.valueOf(seconds)));
                    }
                }, (throwable) -> {
                    KLog.error(throwable.getMessage());
                }, () -> {
                    // When the ticker completes, the timer is detached and the arrow tint goes
                    // back to white. Both are re-applied by ensureTimerView the next time a timer
                    // starts.
                    if (mTimerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mTimerView.getParent()).removeView(mTimerView);
                        mArrowView.setColorFilter(Color.WHITE);
                    }
                }));
    }

    /**
     * The single TextView is reused across countdowns. It is inserted just before the arrow and
     * only when not already attached, so repeated calls never add it twice.
     */
    private void ensureTimerView() {
        if (mTimerView == null) {
            mTimerView = new TextView(mRankLayout.getContext());
            mTimerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        if (mTimerView.getParent() == null) {
            mRankLayout.addView(mTimerView, mRankLayout.indexOfChild(mArrowView));
        }
        mTimerView.setTextColor(0xFFFFBE49);
        mArrowView.setColorFilter(0xFFFFBE49);
    }

    /**
     * 周榜升降榜只做周榜
     */
    private void showRankUpView() {
        // The banner view is created once and appended as the layout's last child.
        if (mRankChangedView == null) {
            mRankChangedView = new TextView(mRankLayout.getContext());
            mRankChangedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mRankChangedView.setCompoundDrawablePadding(CommonUtil.dp2px(3));
            int padding = CommonUtil.dp2px(10);
            mRankChangedView.setPadding(padding,0,padding,0);
            mRankLayout.addView(mRankChangedView);
        }

        // Every other child, including the timer and the arrow, is hidden so the banner is the
        // only visible child. The delayed task in showRankNotice reverses this.
        int childCount = mRankLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mRankLayout.getChildAt(i);
            childAt.setVisibility((childAt == mRankChangedView) ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onCountDownNotice(NrCountDownNotice notice) {
        if (mRoomId != notice.lRoomId) {
            return;
        }
        updateRankTimer(notice.getIType(), notice.iCountDown);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankChangedNotice(NrAnchorPosChangeNotice notice) {
        // Non-positive positions and notices for other rooms are ignored. Delivery happens on the
        // main thread because the banner changes views.
        if (mRoomId != notice.lRoomId || notice.iPos <= 0) {
            return;
        }
        showRankNotice(notice.iType, notice.iPos);
    }

    private void showRankNotice(int type, int newPos) {
        // Returns early while isRankChangedNotice is set; the delayed restore task clears it.
        if (isRankChangedNotice) {
            return;
        }
        long currTimeMills = System.currentTimeMillis();
        // At most one banner per minute. For example, a notice 30 s after the last one is dropped,
        // and one 61 s after is shown. The timestamp is also updated for daily notices, which draw
        // nothing.
        if (currTimeMills - mLastShowRankUpTime < RANK_CHANGED_MIN_TIME_LIMITED) {
            return;
        }
        mLastShowRankUpTime = currTimeMills;
        if (type == 2) {
            showRankUpView();
            Drawable drawableWithIntrinsic = ResourceUtils.getDrawableWithIntrinsic(R.drawable.icon_rank_up);
            mRankChangedView.setText("Weekly top" + newPos);
            mRankChangedView.setTextColor(0XFFFFFFFF);
            // The rank-up icon is drawn without a tint, at its intrinsic bounds, as the trailing
            // drawable.
            drawableWithIntrinsic.setColorFilter(null);
            mRankChangedView.setCompoundDrawables(ResourceUtils.getDrawableWithIntrinsic(R.drawable.icon_weekly_rank), null,
                    drawableWithIntrinsic, null);
            mRankLayout.setBackgroundResource(R.drawable.niko_bg_living_room_rank_weekly);
        }
        // 只有周榜会创建提示视图
        if (mRankChangedView == null) {
            return;
        }
        // After 10 s, every child except the banner is made visible again and the default
        // background is restored. This also re-shows a timer that is still attached.
        mRankChangedView.postDelayed(() -> {
            isRankChangedNotice = false;
            int childCount = mRankLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mRankLayout.getChildAt(i);
                childAt.setVisibility((childAt == mRankChangedView) ? View.GONE : View.VISIBLE);
            }
            mRankLayout.setBackgroundResource(R.drawable.niko_bg_living_room_text);
        }, RANK_CHANGED_DURATION);
    }


    /**
     * 订阅奖励信息
     */
    private void observeBroadcastNotice() {
        // Banner notices arrive on the main thread. Only rank-award notices pass the filter, and
        // each one is turned into an NrAnchorAwardNotice and queued.
        addDisposable(NikoUserLevelModel.getInstance()
                .getLivingRoomActivitySubject()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isAwardNotice)
                .subscribe(activityNotice -> {
                    KLog.info(activityNotice.toString());
                    if (activityNotice.mParamMap != null) {
                        NrAnchorAwardNotice notice = new NrAnchorAwardNotice();
                        notice.lAnchorUid = activityNotice.lAnchorId;
                        notice.lRoomId = activityNotice.lRoomId;
                        // Each field is parsed from the map's string value with a fallback, so a
                        // missing key still yields a complete notice.
                        notice.iRankType = NumberConvertUtil.parseInt(activityNotice.mParamMap.get(KEY_RANK_TYPE), 1);
                        notice.iDay = NumberConvertUtil.parseInt(activityNotice.mParamMap.get(KEY_DAY), 1);
                        notice.iMonth = NumberConvertUtil.parseInt(activityNotice.mParamMap.get(KEY_MONTH), 1);
                        notice.iYear = NumberConvertUtil.parseInt(activityNotice.mParamMap.get(KEY_YEAR), 2019);
                        notice.iAwardValue = NumberConvertUtil.parseInt(activityNotice.mParamMap.get(KEY_VALUE), 0);
                        notice.iAwardType = NumberConvertUtil.parseInt(activityNotice.mParamMap.get(KEY_AWARD_TYPE), 1);
                        notice.iPos = NumberConvertUtil.parseInt(activityNotice.mParamMap.get(KEY_POSITION), 1);
                        // enqueue drops the notice unless its anchor uid is the logged-in user.
                        enqueue(notice);
                    }
                }, (throwable) -> KLog.error(throwable.getMessage())));
    }

    /**
     * 是否为榜单奖励通知
     */
    private boolean isAwardNotice(ActivityBannerNotice activityBannerRsp) {
        // A notice counts as a rank award only when its map's actionType is "2"; a null notice or
        // map is rejected.
        return activityBannerRsp != null && activityBannerRsp.mParamMap != null && ACTION_TYPE_RANK_AWARD.equals(activityBannerRsp.mParamMap.get(KEY_ACTION_TYPE));
    }


    /**
     * 已读奖励通知
     */
    private void reportAwardReaded(int type) {
        // Tells the server that the award dialog for this rank type has been shown. Success and
        // failure are only logged.
        addDisposable(RetrofitManager.getInstance().get(LivingRoomService.class)
                .confirmAward(new ConfirmNrAwardNoticeReq(UdbUtil.createRequestUserId(), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((roomRankInfo) -> KLog.info("confirm award readed success!"), (throwable) -> KLog.error(throwable.getMessage())));
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped.
        if (RxClickUtils.isFastClick()) {
            return;
        }
        if (mNikoLivingRoomRankListDialog == null) {
            // The dialog is created once and reused; it is shown only if it is not already added,
            // so a second tap while it is open does nothing.
            mNikoLivingRoomRankListDialog = NikoLivingRankDialogFragment.newInstance(mRoomId, isAnchor);

        }
        if (!mNikoLivingRoomRankListDialog.isAdded()) {
            mNikoLivingRoomRankListDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), currPageType);
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_DAIMONDS_CLICK);
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_GIFT_COINS_CLICK,
                    "type", currPageType == 0 ? "giftrank" : "countryrank",
                    "from", isAnchor ? "streamer" : "user");
        }
    }


    /**
     * Seconds left in the current countdown. It is shared by updateRankTimer's duplicate check and
     * the ticker's decrement.
     */
    private int mCountDown;

    /**
     * Pending award dialogs, guarded by this object's lock; enqueue runs on the main thread.
     */
    private final List<NrAnchorAwardNotice> mQueue = new LinkedList<>();
    /**
     * True while an award dialog is on screen; it blocks showNext until onDismiss clears it.
     */
    private boolean isShow;

    private synchronized void enqueue(NrAnchorAwardNotice notice) {
        // Notices meant for a different anchor than the logged-in user are discarded.
        if (notice == null || notice.getLAnchorUid() != UserMgr.getInstance().getUserUdbId()) {
            return;
        }
        mQueue.add(notice);
        showNext();
    }

    private synchronized void showNext() {
        // Nothing is shown after onDestroy (mDisposable is null or disposed), while a dialog is
        // up, or when the queue is empty.
        if (mDisposable == null || mDisposable.isDisposed() || isShow || mQueue.isEmpty()) {
            return;
        }
        if (mAwardDialogFragment == null) {
            mAwardDialogFragment = RankAwardDialogFragment.newInstance();
            mAwardDialogFragment.setOnAwardListener(this);
        }
        // The notice is removed before the dialog is shown. If bindDataAndShow returns false, that
        // notice is lost and the next one waits for another enqueue or dismiss.
        NrAnchorAwardNotice notice = mQueue.remove(0);
        isShow = mAwardDialogFragment.bindDataAndShow(notice, ((FragmentActivity) mContext).getSupportFragmentManager());
        if (isShow) {
            // The server is told an award was read only when the dialog really appeared.
            reportAwardReaded(notice.iRankType);
        }
    }

    @Override
    public void onOkButtonClick(NrAnchorAwardNotice notice) {
        if (mAwardDialogFragment != null && mAwardDialogFragment.isAdded()) {
            mAwardDialogFragment.dismiss();
        }
    }

    @Override
    public void onDismiss(boolean isFromUser) {
        // Clearing the flag and calling showNext chains the queue, so queued awards appear one
        // after another.
        isShow = false;
        showNext();
    }

    private void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    /**
     * Unregisters first so no more notices arrive, then disposes every subscription, including the
     * countdown. The award dialog reference is kept unless the fragment is already detached.
     */
    public void onDestroy() {
        EventBusManager.unregister(this);
        if (mNikoLivingRoomRankListDialog != null) {
            mNikoLivingRoomRankListDialog.dismiss();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
            mCountDownDisposable = null;
        }
        if (mAwardDialogFragment != null && mAwardDialogFragment.isDetached()) {
            mAwardDialogFragment = null;
        }
    }

    @Deprecated
    private void mockAwardDialog() {
        mRankLayout.postDelayed(() -> {
            NrAnchorAwardNotice notice = new NrAnchorAwardNotice();
            notice.lAnchorUid = UserMgr.getInstance().getUserUdbId();
            notice.lRoomId = mRoomId;
            notice.iRankType = 1;
            notice.iDay = 25;
            notice.iMonth = 5;
            notice.iPos = 1;
            notice.iAwardType = 1;
            notice.iAwardValue = (int) (Math.random() * 10000);
            enqueue(notice);

            notice = new NrAnchorAwardNotice();
            notice.lAnchorUid = UserMgr.getInstance().getUserUdbId();
            notice.lRoomId = mRoomId;
            notice.iRankType = 2;
            notice.iDay = 25;
            notice.iMonth = 5;
            notice.iAwardType = 2;
            notice.iAwardValue = (int) (Math.random() * 10000);
            enqueue(notice);
        }, 3000L);
    }

    @Deprecated
    private void mockCountDown() {
        NrCountDownNotice notice = new NrCountDownNotice();
        notice.iType = Math.random() > 0.4 ? 1 : 2;
        notice.lRoomId = mRoomId;
        notice.iCountDown = (int) (Math.random() * 500);
        EventBusManager.post(notice);
    }

    @Deprecated
    private void mockRankUp() {
        mRankLayout.postDelayed(() -> {
            NrAnchorPosChangeNotice notice = new NrAnchorPosChangeNotice();
            notice.lRoomId = mRoomId;
            notice.iType = Math.random() > 0.4 ? 1 : 2;
            notice.iChange = (int) (Math.random() * 10);
            notice.iPos = (int) (Math.random() * 100);
            EventBusManager.post(notice);
        }, 3000L);
    }

}

/*
 * Shows a live room's daily task progress as a level icon, progress bar, level label, an upgrade
 * banner and, for the anchor, an animated button that opens a pending reward. On attach, the
 * anchor loads data at once, while a viewer waits until the player state reaches PLAYING. Loading
 * registers the view on EventBus, asks DailyTaskMgr for the task info and starts its polling
 * timer. DailyTaskInfoUpdateEvent responses for the current anchor go through updateDailyTaskInfo,
 * and gift effect events trigger extra refreshes. setAnchor must be called before attach and
 * setFragmentManager before any click, and detach undoes the registration and subscriptions.
 */
package com.dallevex.niko.dailytask;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.DailyActivityStarInfoRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.widget.MarqueeTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 每日任务(做任务获取金币) view
 */
public class NikoDailyTaskView extends FrameLayout implements View.OnClickListener {

    private Context mContext;


    private View vDailyTaskRoot;
    private View flLeft;

    private ProgressBar pbDailyTaskProcess;
    private ImageView ivTaskLv;
    private TextView tvTaskLevelName;
    private MarqueeTextView tvTaskLevelUpgradeText;

    /**
     * Pending 8-second timer that hides the banner for viewers; it is replaced on each restart and
     * disposed on detach.
     */
    private Disposable disposibleDismissUpgradeLevel;

    private View vDailyTaskGiftOpenContainer;
    private NiMoAnimationView vGiftOpen;

    /**
     * Subscription to the open-reward request from the latest click, disposed on detach.
     */
    private Disposable openLevelRewardDisposable;
    /**
     * Viewer-only subscription to the player state stream, created in onAttachedToWindow and
     * disposed on detach.
     */
    private Disposable livingRoomPlayerStateDisposable;

    private Listener mListener;
    private boolean isAnchor;

    /**
     * Latest response applied for the current anchor; it stays null until the first matching info
     * event, and the open-gift click does nothing while it is null.
     */
    DailyActivityStarInfoRsp mDailyActivityStarInfoRsp;

    public static final String TAG = "NikoDailyTaskView";

    private boolean isStartPeriodGetDailyActivityInfoTimer = false;
    private LiveType mLiveType = LiveType.Video;

    /**
     * Used to show both dialogs, so it must be set through setFragmentManager before either
     * clickable view is tapped.
     */
    FragmentManager fragmentManager;

    /**
     * Returned as the same instance by getEventSubject; as a BehaviorSubject it replays its latest
     * item to each new subscriber.
     */
    private BehaviorSubject<Event> mEventSubject = BehaviorSubject.create();
    private View vUpgradeContainer;

    /**
     * True only until the first DailyTaskInfoUpdateEvent of any uid is handled; it is not reset on
     * detach, so a reattached view treats its next event as a later one.
     */
    private boolean isFirstLoadDailyTaskData = true;

    public NikoDailyTaskView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NikoDailyTaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NikoDailyTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void initDailyTaskViews() {
        vDailyTaskRoot = findViewById(R.id.vDailyTaskRoot);
        flLeft = findViewById(R.id.flLeft);
        vDailyTaskGiftOpenContainer = findViewById(R.id.vDailyTaskGiftOpenContainer);
        vUpgradeContainer = findViewById(R.id.vUpgradeContainer);

        pbDailyTaskProcess = findViewById(R.id.pbDailyTaskProcess);
        ivTaskLv = findViewById(R.id.ivTaskLv);
        tvTaskLevelName = findViewById(R.id.tvTaskLevelName);
        tvTaskLevelUpgradeText = findViewById(R.id.tvTaskLevelUpgradeText);
        vGiftOpen = findViewById(R.id.vGiftOpen);

        // Banner and open-gift container start hidden and are shown only by the update path below.
        tvTaskLevelUpgradeText.setVisibility(GONE);
        vDailyTaskGiftOpenContainer.setVisibility(GONE);

        // Both views route to onClick, which dispatches on the view id.
        vGiftOpen.setOnClickListener(this);
        flLeft.setOnClickListener(this);
    }

    /**
     * Reads the room's anchor on every call rather than caching it, so requests and the uid filter
     * follow the current room.
     */
    private long getAnchorId() {
        return LivingRoomManager.getInstance().getAnchorId();
    }

    private void loadDailyTaskData(){
        // Runs at most once per attach: the flag is set here and cleared on detach, so later PLAYING
        // states do not register again or start a second polling timer. EventBus registration
        // happens here, so a viewer gets no task events until the player first reaches PLAYING.
        if (!isStartPeriodGetDailyActivityInfoTimer) {
            LogUtils.d("NikoDailyTaskView loadDailyTaskData anchorid=" + getAnchorId());
            EventBusManager.register(this);
            // Fetches once right away; the timer then repeats the query for the same anchor id.
            DailyTaskMgr.getInstance().getDailyActivityInfo(getAnchorId(), true, null);
            DailyTaskMgr.getInstance().startPeriodGetDailyActivityInfoTimer(getAnchorId(), true, null);
            isStartPeriodGetDailyActivityInfoTimer = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout preview, no manager, SDK or EventBus calls are made.
        if (isInEditMode()) return;

        // isAnchor must already be set here, because it alone picks between loading now and
        // waiting for playback.
        if (!isAnchor) {
            // Every PLAYING emission calls loadDailyTaskData, and its flag turns repeats into
            // no-ops; an error reaches the empty handler and ends the subscription.
            livingRoomPlayerStateDisposable = MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(livingRoomPlayerState -> {
                                if (livingRoomPlayerState == LivingRoomPlayerStateMgr.State.PLAYING) {
                                    LogUtils.d("NikoDailyTaskView LivingRoomPlayerStateMgr change to PLAYING");
                                    loadDailyTaskData();
                                }
                            },
                            throwable -> {

                            });
        } else {
            loadDailyTaskData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Balances the registration made in loadDailyTaskData.
        EventBusManager.unregister(this);
        if (disposibleDismissUpgradeLevel != null && !disposibleDismissUpgradeLevel.isDisposed())
            disposibleDismissUpgradeLevel.dispose();
        if (openLevelRewardDisposable != null && !openLevelRewardDisposable.isDisposed())
            openLevelRewardDisposable.dispose();
        if (livingRoomPlayerStateDisposable != null && !livingRoomPlayerStateDisposable.isDisposed())
            livingRoomPlayerStateDisposable.dispose();
        // Stops the manager's work, and clearing the flag afterwards lets the next attach register
        // and start polling again.
        DailyTaskMgr.getInstance().dispose();
        isStartPeriodGetDailyActivityInfoTimer = false;
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        mContext = context;
        // Inflated with attachToRoot true so the layout's views become children of this view and
        // the lookups in initDailyTaskViews find them.
        LayoutInflater.from(mContext).inflate(R.layout.niko_daily_task_view, this, true);
        initDailyTaskViews();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.flLeft:
                onDailyTaskClick();
                break;
            case R.id.vGiftOpen:
                onDailyTaskOpenGiftClick();
                break;
        }
    }

    /**
     * 点击主播/用户每日任务显示弹出对话框
     */
    private void onDailyTaskClick() {
        Bundle bundle = new Bundle();

        //主播为true ； 用户根据是否已经关注传true和false
        boolean isFollow = true;
        // Only a viewer's follow state is read; an anchor is always passed as following.
        boolean isAnchor = isAnchor();
        if (!isAnchor) {
            isFollow = LivingRoomManager.getInstance().getIsFollow().getPropertiesValue();
        }

        bundle.putBoolean("isFollow", isFollow);
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putSerializable("liveType", mLiveType);

        NikoDailyTaskDialog dialog = NikoDailyTaskDialog.newInstance(bundle);
        // Throws or misbehaves if fragmentManager was never set, since show needs a real manager.
        dialog.show(fragmentManager, NikoDailyTaskDialog.class.getSimpleName());

        // Anchor views report through DailyTaskMgr; viewer views report through the tracker with
        // follow as "1" or "0".
        if (isAnchor) {
            DailyTaskMgr.getInstance().reportEvent(EventEnum.DAILY_TASK_SHOW_ANCHOR);
        } else {
            NikoTrackerManager.getInstance().onEvent(EventEnum.DAILY_TASK_SHOW_FANS, "follow", isFollow ? "1" : "0");
        }

    }

    /**
     * 主播点击每日任务开奖
     */
    private void onDailyTaskOpenGiftClick() {
        if (mDailyActivityStarInfoRsp == null) {
            KLog.error("DailyTask", "DailyActivityStarInfoRsp == null");
            return;
        }

        // Returns when RxClickUtils.isFastClick(2000) reports true, before any report is sent or
        // request is made.
        if (RxClickUtils.isFastClick(2000)) {
            return;
        }

        DailyTaskMgr.getInstance().reportEvent(EventEnum.DAILY_TASK_LOTTERY_CLICK);

        // Read once into a final local so the request and the success dialog agree, even if a
        // newer info event replaces mDailyActivityStarInfoRsp while the request is in flight.
        final int level = mDailyActivityStarInfoRsp.iLevel;
        // retry(3) resubscribes up to three times after an error, which allows at most four
        // attempts; only the last failure reaches the logging handler.
        openLevelRewardDisposable = DailyTaskMgr.getInstance().openLevelReward(LivingRoomManager.getInstance().getAnchorId(), level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe(dailyActivityLevelRewardRsp -> {
                    DailyTaskMgr.getInstance().reportEvent(EventEnum.DAILY_TASK_LOTTERY_SHOW);
                    LogUtils.d("DailyTask [任务开奖] [api=penLevelReward]  返回:iRewardGold=" + dailyActivityLevelRewardRsp.iRewardGold);
                    Bundle arg = new Bundle();
                    arg.putInt("coin", dailyActivityLevelRewardRsp.iRewardGold);
                    // Uses the level that was sent with the request.
                    arg.putInt("level", level);

                    DailyTaskAnchorPrizeDialogFragment newFragment = DailyTaskAnchorPrizeDialogFragment.newInstance(arg);
                    newFragment.show(fragmentManager, DailyTaskAnchorPrizeDialogFragment.class.getSimpleName());

                    // Because this view is registered, its own DailyTaskEvent handler receives
                    // this and hides the banner and the open button on the anchor side.
                    EventBusManager.post(new DailyTaskEvent(DailyTaskEvent.Type.ANCHOR_GET_REWRAD_SUCCESS));

                }, throwable -> {
                    KLog.debug("DailyTask 任务开奖开奖：api=penLevelReward  返回失败 throwable=" + throwable);
                });
    }

    /**
     * @param isFromBroadcast true  来自广播 ； false 来自接口查询
     */
    private void updateDailyTaskInfo(DailyActivityStarInfoRsp rsp, boolean isFromBroadcast) {
        // Kept for the open-gift click, which reads its level.
        mDailyActivityStarInfoRsp = rsp;
        // The progress area is refreshed for every accepted response, whichever branch follows.
        updateProgressContainerInfo(rsp);

        // Super mode is acted on only for a broadcast or the first load; a later polled super
        // response falls into the else branch, whose inner condition is then false, so only the
        // progress area changes.
        if (rsp.bSuper && (isFromBroadcast || isFirstLoadDailyTaskData)) {//超级模式
            tvTaskLevelUpgradeText.setVisibility(GONE);
            vDailyTaskGiftOpenContainer.setVisibility(GONE);
            if (rsp.bReward) {
                // In super mode a pending reward is announced through DailyTaskSuperRewardEvent
                // instead of the open button.
                EventBusManager.post(new DailyTaskSuperRewardEvent(rsp));
            }
        } else {//每日任务

            // Example: a poll after the first load with bReward true neither shows nor hides the
            // banner or button, so whatever a broadcast set up stays on screen.
            if (isFromBroadcast || isFirstLoadDailyTaskData) {

                if (isFromBroadcast) {
                    updateTaskLevelUpgradeText(rsp);
                } else if (isFirstLoadDailyTaskData) {
                    // On first load the banner appears only for an anchor with an unopened reward;
                    // viewers entering the room see no banner.
                    if (rsp.bReward && isAnchor()) {
                        //主播退出房间，再次进入。 如果有奖励未开奖 ， 显示提示奖励可以开奖提示。 粉丝端不显示
                        updateTaskLevelUpgradeText(rsp);
                    }
                }

                if (rsp.bReward) {

                    // Only the anchor gets the open button, a Lottie-style asset animation that
                    // loops until the container is hidden.
                    if (isAnchor()) {
                        vDailyTaskGiftOpenContainer.setVisibility(View.VISIBLE);
                        vGiftOpen.setImageAssetsFolder("anim/daily_task_level_upgrade_open/images");
                        vGiftOpen.setAnimation("anim/daily_task_level_upgrade_open/data.json");
                        vGiftOpen.setRepeatCount(ValueAnimator.INFINITE);
                        vGiftOpen.playAnimation();
                    } else {
                        vDailyTaskGiftOpenContainer.setVisibility(View.GONE);
                    }

                } else {
                    // With no reward pending, both the button and the banner are hidden.
                    vDailyTaskGiftOpenContainer.setVisibility(View.GONE);
                    tvTaskLevelUpgradeText.setVisibility(GONE);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DailyTaskInfoUpdateEvent event) {
        // Events without a response are dropped before the first-load flag is touched.
        if (event == null || event.mDailyActivityStarInfoRsp == null) return;
        long uid = event.mDailyActivityStarInfoRsp.lUid;
        if (event.isFromBroacast || isFirstLoadDailyTaskData) {
            LogUtils.d("DailyTaskInfoUpdateEvent = " + event + " isFirstLoadDailyTaskData=" + isFirstLoadDailyTaskData);
        }

        // Only the current anchor's data is applied; events for other uids are ignored but still
        // clear the first-load flag below.
        if (uid == getAnchorId()) {
            LogUtils.d("DailyTaskInfoUpdateEvent update lUid=" + uid + "  getAnchorId=" + getAnchorId());
            updateDailyTaskInfo(event.mDailyActivityStarInfoRsp, event.isFromBroacast);
        }
        // Cleared after the first event of any uid, so only that one takes the first-load path in
        // updateDailyTaskInfo.
        isFirstLoadDailyTaskData = false;
    }

    private void updateTaskLevelUpgradeText(DailyActivityStarInfoRsp rsp) {
        // Visibility is captured before forcing VISIBLE, so the entrance animation runs only when
        // the banner newly appears; a repeat update just changes its text.
        int visibility = tvTaskLevelUpgradeText.getVisibility();
        tvTaskLevelUpgradeText.setVisibility(VISIBLE);

        String level = String.valueOf(rsp.iLevel);
        // Levels 6 and above use a fixed string instead of the number: iLevel 4 formats "4" into
        // niko_daily_task_info15, while iLevel 7 formats the niko_daily_task_info26 text.
        if (rsp.iLevel >= 6) {
            level = getResources().getString(R.string.niko_daily_task_info26);
        }
        if (isAnchor()) {
            tvTaskLevelUpgradeText.setText(String.format(getResources().getString(R.string.niko_daily_task_info15), level));
        } else {
            tvTaskLevelUpgradeText.setText(String.format(getResources().getString(R.string.niko_daily_task_info15), level));
        }

        if (visibility != VISIBLE) {
            playUpgradeTextAnim(rsp);
        }

        // Viewers' banners hide after 8 seconds; an anchor's banner stays until a reward-success
        // event hides it.
        if (!isAnchor()) {
            startDismissUpgradeLevelTextTimer();
        }

    }

    /**
     * Runs in two stages: alpha goes from 0 to 1 over 500 ms at a 10 dp width, then, once the fade
     * ends, the width grows from 10 dp to 100 dp over 1200 ms.
     */
    private void playUpgradeTextAnim(final DailyActivityStarInfoRsp rsp) {

        tvTaskLevelUpgradeText.clearAnimation();

        ObjectAnimator valAnimator = ObjectAnimator.ofFloat(tvTaskLevelUpgradeText, "alpha", new float[]{0, 1});
        valAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvTaskLevelUpgradeText.setWidth(CommonUtil.dp2px(10));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int width = CommonUtil.dp2px(100);
                if (isAnchor()) {
                    width = CommonUtil.dp2px(100);
                }

                ObjectAnimator widthAn = ObjectAnimator.ofInt(tvTaskLevelUpgradeText, "width", new int[]{CommonUtil.dp2px(10), width});
                widthAn.setDuration(1200);
                widthAn.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valAnimator.setDuration(500);
        valAnimator.start();
    }

    /**
     * The bar's max is the experience the level needs and its progress is the current experience;
     * for example, 120 of 500 fills 24 percent.
     */
    private void updateProgressContainerInfo(DailyActivityStarInfoRsp rsp) {
        int iLevelNextNeedExp = rsp.iLevelNeedExp;
        int iLevelCurExp = rsp.iLevelCurExp;

        pbDailyTaskProcess.setMax(iLevelNextNeedExp);
        pbDailyTaskProcess.setProgress(iLevelCurExp);

        // Super mode shows iSuperLevel plus one, so 0 gives "Round 1"; non-super levels of 6 and
        // above also show a round number, and the rest show "Lv." plus the level.
        if (rsp.bSuper) {
            tvTaskLevelName.setText("Round " + (rsp.iSuperLevel + 1));
        } else {
            if (rsp.iLevel >= 6) {
                tvTaskLevelName.setText("Round" + (rsp.iSuperLevel + 1));
            } else {
                tvTaskLevelName.setText("Lv." + rsp.iLevel);
            }
        }

        // Only levels 1 to 6 change the icon and bar drawable; level 1 leaves the banner
        // background unchanged, and other values keep whatever images were set before.
        switch (rsp.iLevel) {
            case 1:
                ivTaskLv.setImageResource(R.drawable.icon_task_lv1);
                pbDailyTaskProcess.setProgressDrawable(getResources().getDrawable(R.drawable.daily_task_prograss_lv1));
                break;
            case 2:
                ivTaskLv.setImageResource(R.drawable.icon_task_lv2);
                pbDailyTaskProcess.setProgressDrawable(getResources().getDrawable(R.drawable.daily_task_prograss_lv2));
                tvTaskLevelUpgradeText.setBackgroundResource(DailyTaskMgr.getInstance().getLevelUpgradeBGResId(2));
                break;
            case 3:
                ivTaskLv.setImageResource(R.drawable.icon_task_lv3);
                pbDailyTaskProcess.setProgressDrawable(getResources().getDrawable(R.drawable.daily_task_prograss_lv3));
                tvTaskLevelUpgradeText.setBackgroundResource(DailyTaskMgr.getInstance().getLevelUpgradeBGResId(3));
                break;
            case 4:
                ivTaskLv.setImageResource(R.drawable.icon_task_lv4);
                pbDailyTaskProcess.setProgressDrawable(getResources().getDrawable(R.drawable.daily_task_prograss_lv4));
                tvTaskLevelUpgradeText.setBackgroundResource(DailyTaskMgr.getInstance().getLevelUpgradeBGResId(4));
                break;
            case 5:
                ivTaskLv.setImageResource(R.drawable.icon_task_lv5);
                pbDailyTaskProcess.setProgressDrawable(getResources().getDrawable(R.drawable.daily_task_prograss_lv5));
                tvTaskLevelUpgradeText.setBackgroundResource(DailyTaskMgr.getInstance().getLevelUpgradeBGResId(5));
                break;
            case 6:
                ivTaskLv.setImageResource(R.drawable.icon_task_lv_end);
                pbDailyTaskProcess.setProgressDrawable(getResources().getDrawable(R.drawable.daily_task_prograss_lv6));
                tvTaskLevelUpgradeText.setBackgroundResource(DailyTaskMgr.getInstance().getLevelUpgradeBGResId(6));
                break;
            default:
                break;
        }

        // Called after the label and icon change, because a new label text can change this view's
        // width.
        if (mListener != null) {
            mListener.onWidthChange();
        }

    }

    private void startDismissUpgradeLevelTextTimer() {
        // Any running timer is disposed first, so a new upgrade restarts the 8-second countdown
        // instead of stacking timers.
        if (disposibleDismissUpgradeLevel != null && !disposibleDismissUpgradeLevel.isDisposed())
            disposibleDismissUpgradeLevel.dispose();

        // The timer fires on the io scheduler, and the hiding is moved to the main thread; it
        // hides the open-gift container as well.
        disposibleDismissUpgradeLevel = Observable.timer(8, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    tvTaskLevelUpgradeText.setVisibility(GONE);
                    vDailyTaskGiftOpenContainer.setVisibility(GONE);
                }, throwable -> {

                });
    }


    /**
     * Any public gift effect triggers a refresh for the current anchor through
     * getDailyActivityInfoWithinPeriod.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoPublicGiftEffectEvent nikoPublicGiftEffectEvent) {
        if (nikoPublicGiftEffectEvent != null) {
            DailyTaskMgr.getInstance().getDailyActivityInfoWithinPeriod(LivingRoomManager.getInstance().getAnchorId(), true, null);
        }
    }

    /**
     * Does the same refresh for the other public gift effect event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublicGiftEffectEvent publicGiftEffectEvent) {
        if (publicGiftEffectEvent == null) return;
        if (publicGiftEffectEvent != null) {
            DailyTaskMgr.getInstance().getDailyActivityInfoWithinPeriod(LivingRoomManager.getInstance().getAnchorId(), true, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DailyTaskEvent dailyTaskEvent) {
        if (dailyTaskEvent == null) return;
        // Only the anchor's banner and button are hidden; a viewer's view is unchanged by this
        // event.
        if (dailyTaskEvent.eventType == DailyTaskEvent.Type.ANCHOR_GET_REWRAD_SUCCESS) {
            if (isAnchor()) {
                tvTaskLevelUpgradeText.setVisibility(GONE);
                vDailyTaskGiftOpenContainer.setVisibility(GONE);
            }

        }

    }

    public BehaviorSubject<Event> getEventSubject() {
        return mEventSubject;
    }

    /**
     * Empty type carried by the subject returned from getEventSubject.
     */
    public static class Event {

    }


    /**
     * Logs on every call, and update paths call this several times per event.
     */
    public boolean isAnchor() {
        LogUtils.d("NikoDailyTaskView isAnchor()=" + isAnchor);
        return isAnchor;
    }

    /**
     * Must run before attach, because onAttachedToWindow reads the flag once to choose how loading
     * starts.
     */
    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public LiveType getLiveType() {
        return mLiveType;
    }

    public void setLiveType(LiveType liveType) {
        mLiveType = liveType;
    }

    /**
     * Returns the view whose click opens the daily task dialog.
     */
    public View getFlLeft() {
        return flLeft;
    }

    /**
     * Called at the end of every progress update, once the label and icon have been set.
     */
    public interface Listener {
        void onWidthChange();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}

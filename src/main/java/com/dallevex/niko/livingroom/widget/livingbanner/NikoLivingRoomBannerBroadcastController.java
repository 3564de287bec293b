/*
 * Queues banner broadcasts from several sources and plays them one at a time in the given
 * ViewGroup. init subscribes to the level-upgrade and activity-notice streams and registers for
 * event-bus events. Each source wraps its data in a NikoIBannerBroadcast and passes it to add. run
 * takes the head of the queue and adds its view, then starts a slide-in from the right and a
 * delayed slide-out to the left. When the slide-out ends, the view is removed and run is called
 * again. isBannerVisivle keeps a second banner from showing, and release makes all later run calls
 * do nothing.
 */
package com.dallevex.niko.livingroom.widget.livingbanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.duowan.Show.ActivityBannerNotice;
import com.duowan.Show.LuckGiftAwardNotice;
import com.duowan.Show.NoticeAutioPkAward;
import com.duowan.Show.UserLevelUpgradeNotice;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.event.NikoLuckGiftPoolOpenEvent;
import com.dallevex.niko.livingroom.widget.livingbanner.impl.NikoAudioPkAwardBannerBroadcast;
import com.dallevex.niko.livingroom.widget.livingbanner.impl.NikoLivingRoomCommonBroadcast;
import com.dallevex.niko.livingroom.widget.livingbanner.impl.NikoLuckyGiftOpenBannerBroadcast;
import com.dallevex.niko.livingroom.widget.livingbanner.impl.NikoLuckyGiftWinBannerBroadcast;
import com.dallevex.niko.livingroom.widget.livingbanner.impl.NikoUserLevelBannerBroadcast;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.SystemUI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间 banner 的全局控制器，主要处理了2个事务
 * 1. 收集banner数据，并将banner数据交给具体的广播view， 广播view负责填充自己的view
 * 2. 控制banner动画
 */
public final class NikoLivingRoomBannerBroadcastController {

    /**
     * FIFO of pending banners: add appends and run removes index 0.
     */
    private final List<NikoIBannerBroadcast> mQueue = new LinkedList<>();
    private CompositeDisposable mDisposable;
    private LayoutInflater mInflater;
    private ViewGroup mViewGroup;
    private int mScreenWidth;
    private AccelerateDecelerateInterpolator mInterpolator;
    /**
     * Set when a banner view is added and cleared when its exit animation ends or on release;
     * while true, run returns at once.
     */
    private volatile boolean isBannerVisivle;
    /**
     * Set once by release and never reset, so a released controller shows nothing even if init is
     * called again.
     */
    private boolean isRelease;
    /**
     * Compared with a lucky-gift notice's lRoomId; it stays 0 until setRoomId is called.
     */
    private long mRoomId;
    private boolean isAudioRoom;

    public NikoLivingRoomBannerBroadcastController(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
        mInflater = LayoutInflater.from(viewGroup.getContext());
        // The screen width is the slide distance for both the enter and the exit animation.
        mScreenWidth = SystemUI.getScreenWidth(viewGroup.getContext());
        mInterpolator = new AccelerateDecelerateInterpolator();
    }

    public void init() {
        // Calling init again first disposes the earlier subscriptions, so each stream notice
        // reaches add only once.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        mDisposable = new CompositeDisposable();
        mDisposable.add(NikoUserLevelModel.getInstance()
                .getLevelUpgradeSubject()
                .filter(item -> NikoUserLevelModel.getInstance().isBroadcastLevel(item.level))
                .takeUntil(item -> isRelease)
                .subscribe(notice -> add(new NikoUserLevelBannerBroadcast(notice)),
                        throwable -> KLog.error(throwable.getMessage())));
        mDisposable.add(NikoUserLevelModel.getInstance()
                .getLivingRoomActivitySubject()
                .takeUntil(item -> isRelease)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notice -> {
                               KLog.info("received an common notice ->" + notice.toString());
                               // Notices whose rankType is "1" get no banner here.
                               if (notice.mParamMap.containsKey("rankType") && notice.mParamMap.get("rankType").equals("1")) {
                                   return;
                               }
                               add(new NikoLivingRoomCommonBroadcast(notice));
                           }, throwable -> KLog.error(throwable.getMessage())));

        EventBusManager.register(this);
    }

    /**
     * Builds a sample common notice and adds it directly, bypassing the streams.
     */
    public void test() {
        ActivityBannerNotice notice = new ActivityBannerNotice();
        notice.lAnchorId = 1859511634330L;
        notice.sAnchorName = "2166383743";
        notice.sBgimageURL = "https://cdn.example/banner/D81ACF6D5F03C29F66F14135F6D719F7_D81ACF6D5F03C29F66F14135F6D719F7_D81ACF6D5F03C29F66F14135F6D719F7_720100.png";
        notice.iShowTime = 10;
        notice.sIconUrl = "https://cdn.example/banner/15A2D4F9D51F549D7CBA36608F0FBDED_15A2D4F9D51F549D7CBA36608F0FBDED_15A2D4F9D51F549D7CBA36608F0FBDED_微信图片_20190419112621.png";
        notice.sContentMd5 = "A1958ED98AEC9A0E21B8DA9C2C149DCB";
        notice.sContentUrl = "https://cdn.example/activity/A1958ED98AEC9A0E21B8DA9C2C149DCB_activity.lang";
        notice.lRoomId = 2166383743L;
        notice.iOperationType = 20004;
        notice.mParamMap = new HashMap<>();
        notice.mParamMap.put("actionType", "2");
        notice.mParamMap.put("${nickName}", "2166383743");
        notice.mParamMap.put("roomId", "2166383743");
        notice.sContentLang = "[{\"langId\":1028,\"value\":\"恭喜2166383743获得了宝箱礼物，快去抽奖吧\"}]";
        add(new NikoLivingRoomCommonBroadcast(notice));

    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public void setAudioRoom(boolean isAudioRoom) {
        this.isAudioRoom = isAudioRoom;
    }

    /**
     * 收到中奖通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckGiftPoolAwardEvent(LuckGiftAwardNotice notice) {
        // With mRoomId still 0, every notice that carries a non-zero room id gets a banner.
        if (notice.lRoomId != mRoomId) { // 只显示其他房间的 中奖通知
            add(new NikoLuckyGiftWinBannerBroadcast(notice));
        }
    }

    /**
     * 开启 幸运礼物池
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckGiftPoolOpenEvent(NikoLuckGiftPoolOpenEvent event) {
        add(new NikoLuckyGiftOpenBannerBroadcast());
    }

    /**
     * 音频PK 奖励 Banner 显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutioPkAwardEvent(NoticeAutioPkAward award) {
        KLog.debug("onAutioPkAwardEvent, " + award.toString());
        add(new NikoAudioPkAwardBannerBroadcast(award));
    }

    public void test(UserLevelUpgradeNotice notice) {
        add(new NikoUserLevelBannerBroadcast(notice));
    }

    /**
     * Synchronized with run, so queueing and the show check happen together.
     */
    public synchronized void add(NikoIBannerBroadcast iBannerBroadcast) {
        mQueue.add(iBannerBroadcast);
        run();
    }

    private synchronized void run() {

        if (isRelease) {
            return;
        }

        if (isBannerVisivle) {
            return;
        }

        if (mQueue.isEmpty()) {
            return;
        }

        NikoIBannerBroadcast broadcast = mQueue.remove(0);
        View view = broadcast.generatorView(mViewGroup, mInflater);
        // A null view drops the item without setting the flag, and the next queued banner is tried.
        if (view != null) {
            isBannerVisivle = true;
            mViewGroup.addView(view);
            // The view's tag holds both animators, which are started together. The exit animator's
            // start delay holds it back until the banner has been fully on screen for its
            // duration. For example, a 3000 ms duration finishes the slide-in at 500 ms, starts
            // the slide-out at 3500 ms and removes the view at 4000 ms.
            Pair<Animator, Animator> pair = Pair.create(generatorEnterAnim(view, broadcast), generatorExitAnim(view, broadcast));
            view.setTag(pair);
            pair.first.start();
            pair.second.start();
        } else {
            run();
        }
    }

    /**
     * Repeated calls return early, so the streams, the event bus and the views are torn down only
     * once.
     */
    public void release() {
        if (isRelease) {
            return;
        }

        isRelease = true;

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        EventBusManager.unregister(this);
        // Removes the banner on screen; its exit animation may still run, but its listener returns
        // on isRelease.
        mViewGroup.removeAllViews();
        isBannerVisivle = false;
    }


    private Animator generatorEnterAnim(View view, NikoIBannerBroadcast broadcast) {
        // Starts a full screen width to the right and slides to 0 in 500 ms.
        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(view, "translationX", mScreenWidth, 0f);
        enterAnimator.setDuration(500);
        enterAnimator.setInterpolator(mInterpolator);
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible only as the slide-in begins.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Lets the broadcast react once it is fully on screen.
                broadcast.onEnterAnimEnd();
            }
        });
        return enterAnimator;
    }

    private Animator generatorExitAnim(View view, NikoIBannerBroadcast broadcast) {
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, -mScreenWidth);
        exitAnimator.setInterpolator(mInterpolator);
        exitAnimator.setDuration(500);
        // Waits the banner's duration plus the 500 ms of the slide-in.
        exitAnimator.setStartDelay(broadcast.getDuration() + 500);
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After release the views are already gone, so neither the removal nor the next
                // banner may happen.
                if (isRelease) {
                    return;
                }

                mViewGroup.removeView(view);
                isBannerVisivle = false;
                run();
            }
        });
        return exitAnimator;
    }
}

/*
 * Queues paid barrage messages from the event bus and shows them in a fixed set of reused views
 * inside the given ViewGroup. The constructor creates mMaxCount hidden views. Each view has an
 * enter-animation-end callback that hides it, frees its slot and calls run, so finishing one
 * message pulls in the next. add puts the current user's own messages in a separate queue that run
 * drains first, and mCurrentShowChild caps how many views are visible at once. pause discards
 * queued messages and rejects new ones until resume, and release tears everything down for good.
 */
package com.dallevex.niko.payment_barrage;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoNormalAnimatorListenerAdapter;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于管理付费弹幕动画显示
 * <p>
 * 逻辑：
 * 1. 收到弹幕消息时，就放入待显示弹幕列表
 * 2. 执行run方法，判断当前显示组件未满，并且，待显示弹幕列表有数据，就显示下一条
 * 3. 显示后调动画，动画结束后回调时再次运行run方法
 */
public class NikoPaymentBarrageAnimController {

    private static final String TAG = NikoPaymentBarrageAnimController.class.getName();

    /**
     * 用于记录当前正在显示的UI组件
     */
    private final AtomicInteger mCurrentShowChild = new AtomicInteger(0);
    /**
     * 待显示弹幕消息列表
     */
    private final List<LivingRoomMessageEvent> mPaymentBarrageList;

    /**
     * Messages whose sender uid equals the logged-in udb id; run always empties this queue before
     * the general one.
     */
    private final List<LivingRoomMessageEvent> mPaymentBarrageListSelf;

    /**
     * Both the number of barrage views created and the cap on simultaneous display; zero or a
     * negative value creates no views.
     */
    private int mMaxCount;

    private volatile boolean isRelease = false;
    /**
     * Stays false until the constructor's posted runnable runs; until then run reposts itself
     * instead of showing anything.
     */
    private volatile boolean isCanAnim = false;
    private volatile boolean isPause = false;

    private ViewGroup viewGroup;

    public NikoPaymentBarrageAnimController(ViewGroup viewGroup, int barrageMaxCount) {
        this.viewGroup = viewGroup;

        mPaymentBarrageList = new ArrayList<>();
        mPaymentBarrageListSelf = new ArrayList<>();

        // setBarrageMaxCount runs synchronously right after this call, so the child views already
        // exist by the time this posted runnable executes.
        this.viewGroup.post(new Runnable() {
            @Override
            public void run() {
                isCanAnim = true;
                NikoPaymentBarrageAnimController.this.run();
            }
        });
        setBarrageMaxCount(barrageMaxCount);

        // Registering starts delivery to onBarrageReceive, and release unregisters to stop it.
        EventBusManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBarrageReceive(LivingRoomMessageEvent event) {
        // Drops messages that lack a notice, a user, a non-zero uid, a nickname or content; add
        // relies on messageNotice and tUserInfo being non-null.
        if (event.messageNotice == null || event.messageNotice.tUserInfo == null
                || event.messageNotice.tUserInfo.lUid == 0 || TextUtils.isEmpty(event.messageNotice.tUserInfo.sNickName) || TextUtils.isEmpty(event.messageNotice.sContent))
            return;
        add(event);
    }

    public void release() {
        EventBusManager.unregister(this);
        try {
            // Assumes the first mMaxCount children are barrage views. A failed cast or a missing
            // child is caught and printed, and the rest of release still runs.
            for (int i = 0; i < mMaxCount; i++) {
                ((NikoPaymentBarrageView) viewGroup.getChildAt(i)).release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Animation-end callbacks, add and run all check this flag and stop once it is set.
        isRelease = true;
        mPaymentBarrageList.clear();
        mPaymentBarrageListSelf.clear();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        // With viewGroup null, run returns early, so a released controller cannot be revived.
        viewGroup = null;
        mCurrentShowChild.getAndSet(0);
    }

    private void setBarrageMaxCount(int maxCount) {
        this.mMaxCount = maxCount;
        if (maxCount <= 0) {
            return;
        }
        for (int i = 0; i < maxCount; i++) {
            final NikoPaymentBarrageView barrageView = new NikoPaymentBarrageView(viewGroup.getContext());
            // Each view gets its own listener that captures barrageView, so the callback hides
            // exactly the view whose animation ended.
            barrageView.setAnimatorListener(new NikoNormalAnimatorListenerAdapter() {
                @Override
                public void onEnterAnimEnd(Animator animation) {
                    if (isRelease) {
                        return;
                    }
                    barrageView.setAlpha(0);
                    // The slot is freed before run is called, so run's cap check sees it is free
                    // and can fill it at once.
                    decrementShowingViewChild();
                    run();
                }
            });

            barrageView.setAlpha(0);
            viewGroup.addView(barrageView);
            // Clipping is turned off all the way up the tree, so the barrage view can draw outside
            // its own bounds.
            disableClipOnParents(barrageView);
        }
    }


    /**
     * Walks from v up to the root and calls setClipChildren(false) on every ViewGroup on the way,
     * including v itself when it is one.
     */
    private void disableClipOnParents(View v) {
        if (v == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }

        ViewParent parent = v.getParent();
        if (parent instanceof View) {
            disableClipOnParents((View) parent);
        }
    }

    public synchronized void resume() {
        isPause = false;
    }

    public synchronized void pause() {
        isPause = true;
        // Queued messages are discarded, not kept for resume; views already showing carry on.
        mPaymentBarrageList.clear();
        mPaymentBarrageListSelf.clear();
    }

    public synchronized void add(LivingRoomMessageEvent event) {
        if (isPause) {
            KLog.info(TAG, "pause to receiver barrage!");
            return;
        }

        if (isRelease) {
            return;
        }

        // Only show modes 1 and 2 are queued; any other mode is ignored without calling run.
        if (event.messageNotice.iShowMode == 1 || event.messageNotice.iShowMode == 2) {
            if (event.messageNotice.tUserInfo.lUid == UserMgr.getInstance().getUserUdbId()) {
                mPaymentBarrageListSelf.add(event);
            } else {
                mPaymentBarrageList.add(event);
            }
            // Tries to show at once; if every slot is busy, the message waits until an animation
            // end calls run again.
            run();
        }
    }

    private synchronized void run() {
        if (isRelease) {
            return;
        }

        // Calls that arrive before the first post has run are reposted to the UI queue rather than
        // lost.
        if (!isCanAnim) {
            if (this.viewGroup != null) {
                this.viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        NikoPaymentBarrageAnimController.this.run();
                    }
                });
            }
            return;

        }

        if (viewGroup == null) {
            return;
        }

        try {

            // With mMaxCount 2 and two views showing, run returns and leaves both queues
            // untouched. When mMaxCount is 0 this check is skipped, and show then finds no view,
            // so the message is removed without being shown.
            if (mMaxCount > 0 && mCurrentShowChild.get() == mMaxCount)
                return;

            // 自己发送的弹幕优先显示
            if (mPaymentBarrageListSelf.size() > 0) {
                // Only one message is shown per call; the next one waits for another run call,
                // such as an animation end.
                LivingRoomMessageEvent event = mPaymentBarrageListSelf.get(0);
                mPaymentBarrageListSelf.remove(0);
                show(event);
                return;
            }
            if (mPaymentBarrageList.size() > 0) {
                LivingRoomMessageEvent event = mPaymentBarrageList.get(0);
                mPaymentBarrageList.remove(0);
                show(event);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void show(LivingRoomMessageEvent event) {
        // Scans from the last child backwards, so among idle views the most recently added one is
        // used first.
        for (int i = mMaxCount - 1; i >= 0; i--) {
            NikoPaymentBarrageView child = (NikoPaymentBarrageView) viewGroup.getChildAt(i);
            // If no child is idle, the event has already left its queue and is not shown, and the
            // counter stays unchanged.
            if (child.isIdle()) {
                show(child, event);
                return;
            }
        }
    }

    private void show(NikoPaymentBarrageView child, final LivingRoomMessageEvent event) {
        child.setAlpha(1);
        child.setBarrageEvent(event);
        // The counter rises here and falls only in the animation-end callback, so every show must
        // be matched by one animation end.
        incrementShowingViewChild();
    }

    private void incrementShowingViewChild() {
        mCurrentShowChild.getAndIncrement();
    }

    private void decrementShowingViewChild() {
        mCurrentShowChild.getAndDecrement();
    }

}

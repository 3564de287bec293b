/*
 * Owns a fixed number of gift banners, adds them to the given ViewGroup, and feeds them gift
 * events from the event bus or from add(). A new gift first tries to join the combo of a busy
 * banner that shows the same gift. Otherwise it is queued, with the current user's gifts in a
 * queue of their own. run() hands queued gifts to idle banners, always taking from the user's
 * queue first, and each banner's finished exit animation calls run() again. pause() drops what is
 * queued until resume(); release() ends the controller for good.
 */
package com.dallevex.niko.livingroom.widget.normal_gift;

import android.animation.Animator;
import android.view.ViewGroup;

import com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the room's gifts as banners, at most maxCount at once: a gift the same as one shown joins
 * its combo, others wait in a queue (the user's own first) until a banner is free.
 */
public class NikoNormalGiftController {
    private final List<NikoNormalGiftView> mViews = new ArrayList<>();
    private final List<NikoPublicGiftEffectEvent> mQueue = new ArrayList<>();
    /**
     * Gifts the signed-in user sent; run() empties this queue before it takes anything from
     * mQueue.
     */
    private final List<NikoPublicGiftEffectEvent> mQueueSelf = new ArrayList<>();
    private final boolean mListenRoomGifts;
    private ViewGroup mViewGroup;
    /**
     * Set once by release(), and never cleared; after that, add() and run() return at once.
     */
    private volatile boolean mIsRelease;
    private volatile boolean mIsPause;

    /**
     * listenRoomGifts: take the room's gift events from the event bus (otherwise only add());
     * audioRoom: banners name the gift's receiver.
     */
    public NikoNormalGiftController(ViewGroup viewGroup, int maxCount, boolean listenRoomGifts, boolean audioRoom) {
        mViewGroup = viewGroup;
        mListenRoomGifts = listenRoomGifts;
        for (int i = 0; i < maxCount; i++) {
            NikoNormalGiftView view = new NikoNormalGiftView(viewGroup.getContext());
            view.setAudioRoom(audioRoom);
            view.setAlpha(0);
            // A banner that has finished leaving can take the next queued gift.
            view.setAnimatorListener(new NikoNormalAnimatorListenerAdapter() {
                @Override
                public void onExitAnimEnd(Animator animation) {
                    run();
                }
            });
            mViews.add(view);
            viewGroup.addView(view);
        }
        // Posted so it runs after the group has been laid out. Each banner then learns the group's
        // width and its own height, and run() shows whatever queued in the meantime.
        viewGroup.post(() -> {
            for (NikoNormalGiftView view : mViews) {
                view.setViewGroupSize(mViewGroup != null ? mViewGroup.getWidth() : 0, view.getHeight());
            }
            run();
        });
        if (listenRoomGifts) {
            EventBusManager.register(this);
        }
    }

    public void setAudioRoom(boolean audioRoom) {
        for (NikoNormalGiftView view : mViews) {
            view.setAudioRoom(audioRoom);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftReceive(NikoPublicGiftEffectEvent event) {
        add(event);
    }

    public synchronized void add(NikoPublicGiftEffectEvent event) {
        if (mIsRelease || mIsPause || event == null) {
            return;
        }
        for (NikoNormalGiftView view : mViews) {
            // A busy banner that shows the same gift takes the event into its combo only if
            // appendGift accepts it; otherwise the next banner is tried, and then the queue.
            if (!view.isIdle() && view.getCurrentGift() != null && view.isSameGift(event) && view.appendGift(event)) {
                return;
            }
        }
        // Senders are compared with the signed-in user's udb id, so the user's own gifts go ahead
        // of the room's.
        if (event.senderUid == UserMgr.getInstance().getUserUdbId()) {
            mQueueSelf.add(event);
        } else {
            mQueue.add(event);
        }
        run();
    }

    /**
     * Shows queued gifts on the free banners.
     */
    private synchronized void run() {
        if (mIsRelease || mViewGroup == null) {
            return;
        }
        // Each idle banner gets one gift per pass, and banners still showing are skipped.
        for (NikoNormalGiftView view : mViews) {
            if (!view.isIdle()) {
                continue;
            }
            NikoPublicGiftEffectEvent next = !mQueueSelf.isEmpty() ? mQueueSelf.remove(0)
                    : !mQueue.isEmpty() ? mQueue.remove(0) : null;
            // Both queues are empty, so the remaining idle banners have nothing to show.
            if (next == null) {
                return;
            }
            view.setNormalGift(next, false);
        }
    }

    public synchronized void resume() {
        mIsPause = false;
    }

    /**
     * Drops the queued gifts; new ones are ignored until resume().
     */
    public synchronized void pause() {
        // Queued gifts are dropped rather than kept for resume().
        mIsPause = true;
        mQueue.clear();
        mQueueSelf.clear();
    }

    public synchronized void release() {
        if (mListenRoomGifts) {
            EventBusManager.unregister(this);
        }
        // Banners are released and removed from the group, and mIsRelease keeps add() and run()
        // from doing anything afterwards.
        mIsRelease = true;
        for (NikoNormalGiftView view : mViews) {
            view.release();
        }
        mViews.clear();
        mQueue.clear();
        mQueueSelf.clear();
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
        }
        mViewGroup = null;
    }
}

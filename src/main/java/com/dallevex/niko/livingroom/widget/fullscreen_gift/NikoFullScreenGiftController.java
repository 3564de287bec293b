/*
 * Queues full-screen gift effect events that arrive on the main thread from the event bus and
 * hands them one at a time to NikoFullScreenGiftView. The view reports visibility changes back
 * through its show listener, and every hide triggers poll, so the next queued gift plays when the
 * current one ends. init must run to register for events; destroy unregisters and stops further
 * polling. Gifts sent by the current user jump ahead of other users' gifts but keep their own
 * order.
 */
package com.dallevex.niko.livingroom.widget.fullscreen_gift;

import android.view.View;

import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import java.util.LinkedList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

final class NikoFullScreenGiftController {

    private final String TAG = "NikoFullScreenGiftController";

    private NikoFullScreenGiftView mVFullScreenGift;
    /**
     * Volatile because destroy may run on a different thread from the main-thread event delivery
     * and polling.
     */
    private volatile boolean isDestroy = false;


    /**
     * The view calls back on every real visibility change; only a hide pulls the next gift.
     */
    public NikoFullScreenGiftController(NikoFullScreenGiftView vFullScreenGift) {
        mVFullScreenGift = vFullScreenGift;
        //视图隐藏后播放队列中的下一个礼物
        mVFullScreenGift.setOnShowListener(isShow -> {
            if (!isShow) {
                poll();
            }
        });

    }

    void init() {
        isDestroy = false;
        EventBusManager.register(this);
    }

    void destroy() {
        isDestroy = true;
        EventBusManager.unregister(this);
    }

    void clearQueue() {
        mGiftList.clear();
    }

    private final LinkedList<PublicGiftEffectEvent> mGiftList = new LinkedList<>();


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PublicGiftEffectEvent gift) {
        if (mVFullScreenGift == null || isDestroy) {
            return;
        }
        // Treasure box gifts never enter this queue.
        if (GiftDataMgr.getInstance().isTreasureBoxGift(gift.propsItem)) {
            return;
        }
        KLog.info(TAG, "mIsCanShow:" + mVFullScreenGift.isCanShow() + " , gift = " + gift.toString());
        add(gift);
    }


    private void add(PublicGiftEffectEvent gift) {
        if (mVFullScreenGift != null && !mVFullScreenGift.isCanShow()) {//如果mIsCanShow为false Gift不走下去
            return;
        }
        // If the view is busy, or earlier gifts are still waiting, the gift is queued; otherwise
        // it is shown at once. An own gift goes after the run of own gifts at the head. For
        // example, [me, me, other] becomes [me, me, new, other], and [other] becomes [new, other].
        // Others' gifts go to the tail.
        if (mVFullScreenGift == null || mVFullScreenGift.getVisibility() == View.VISIBLE || mGiftList.size() != 0) {
            long myUid = UserMgr.getInstance().getUserUdbId();
            if (gift.senderUid == myUid) {
                //是我自己送出的礼物
                if (mGiftList.size() != 0) {
                    //如果队列不为空
                    if (mGiftList.get(0).senderUid == myUid) {
                        //队列中第一个礼物也是我送出的礼物

                        //从队列头开始，找出连送自己最后一个礼物的位置
                        int index = 0;
                        for (PublicGiftEffectEvent giftEffectEvent : mGiftList) {
                            if (giftEffectEvent.senderUid == myUid) {
                                index++;
                            } else {
                                break;
                            }
                        }

                        mGiftList.add(index, gift);
                    } else {
                        mGiftList.add(0, gift);
                    }
                } else {
                    mGiftList.add(0, gift);
                }

            } else {
                mGiftList.add(gift);
            }
            // poll only shows the head if the view is hidden, so while a gift is playing this just
            // leaves the new entry queued.
            poll();
        } else {
            if (mVFullScreenGift != null) {
                mVFullScreenGift.show(gift);
            }
        }
    }

    /**
     * Shows the head of the queue only when the controller is alive, the view exists, is not
     * visible, and is allowed to show, and the queue is not empty.
     */
    private void poll() {
        if (isDestroy) {
            return;
        }


        if (mVFullScreenGift == null || mVFullScreenGift.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!mVFullScreenGift.isCanShow()) {
            return;
        }

        if (FP.empty(mGiftList)) {
            return;
        }
        PublicGiftEffectEvent gift = mGiftList.poll();
        if (gift != null) {
            mVFullScreenGift.show(gift);
        }
    }
}

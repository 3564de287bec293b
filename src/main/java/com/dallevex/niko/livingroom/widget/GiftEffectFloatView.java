/*
 * Plays large-gift effects one at a time in a full-screen popup over the activity that does not
 * take touches. Once init registers this object, public gift events arrive through the event bus
 * on the main thread. Treasure-box gifts are dropped; other gifts are either shown at once or
 * queued in mGiftList, with the user's own gifts placed ahead of other users' gifts. When an
 * animation ends, onEnd dismisses the popup and polls the next gift. poll does nothing while
 * released, while setIsCanShow(false) is in effect, while the treasure box is open or while a gift
 * is showing.
 */
package com.dallevex.niko.livingroom.widget;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.common.widget.PathLottieView;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftEffectFloatView {
    private static final String TAG = GiftEffectFloatView.class.getName();
    private Activity mContext;
    private PopupWindow mFloatView;
    private GiftEffectLottieView mGiftEffectLottieView;

    /**
     * add keeps this order: the user's own gifts form a run at the front in arrival order, and all
     * other gifts follow in arrival order.
     */
    private final List<PublicGiftEffectEvent> mGiftList = new ArrayList<>();//大礼物动画队列

    /**
     * When false, incoming gifts are not queued and poll shows nothing; gifts already queued stay
     * in place.
     */
    private boolean mIsCanShow = true;

    private boolean isTreasureBoxShow = false;

    /**
     * Set by destroy and cleared by init. While it is true, poll shows nothing and add only
     * queues.
     */
    private volatile boolean isRelease = false;

    public GiftEffectFloatView(Activity context) {
        this.mContext = context;
        mGiftEffectLottieView = new GiftEffectLottieView(context);
        // The popup is not focusable and not touchable, so touches pass through to the activity
        // beneath.
        mFloatView = new PopupWindow(mGiftEffectLottieView, CommonUtil.getScreenWidth(context), ViewGroup.LayoutParams.MATCH_PARENT, false);
        mFloatView.setTouchable(false);
        mGiftEffectLottieView.setAnimationListener(new PathLottieView.OnAnimationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                // Dismissing before polling makes isShowing false, which poll requires before it
                // can show the next gift.
                dismiss();
                poll();
            }
        });
    }

    public void clearQueue() {
        dismiss();
        mGiftList.clear();
    }

    /**
     * 初始化方法，需要在合适的位置调用，与destroy成对调用
     */
    public void init() {
        isRelease = false;
        EventBusManager.register(this);
    }

    /**
     * 销毁Gift大礼物Float View
     */
    public void destroy() {
        isRelease = true;
        EventBusManager.unregister(this);
        dismiss();
    }

    public void onConfigurationChanged(boolean landscape) {
        mGiftEffectLottieView.onConfigurationChanged(landscape);
        // This dismisses without polling, so queued gifts wait for the next poll.
        dismiss();
    }

    public void setIsCanShow(boolean isCanShow) {
        mIsCanShow = isCanShow;

        if (!mIsCanShow) {
            dismiss();
        }
    }

    /**
     * 打开/关闭宝箱活动，当打开宝箱活动时，图层动画不可见
     * @param isTreasureBoxShow true：打开 false：关闭
     */
    public void setLivingRoomTreasureBoxShow(boolean isTreasureBoxShow) {
        // Only a real change acts, so repeated calls with the same value neither dismiss nor poll
        // again.
        if (this.isTreasureBoxShow != isTreasureBoxShow) {
            this.isTreasureBoxShow = isTreasureBoxShow;
            if (this.isTreasureBoxShow) {
                dismiss();
            } else {
                // Closing the box resumes the queue from its front.
                poll();
            }
        }
    }

    /**
     * 接收公聊区送礼，放入队列等待展示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublicGiftEffectEvent event) {
        KLog.info(TAG, "mIsCanShow:" + mIsCanShow + " , gift = " + event.toString());

        // This check comes before mIsCanShow, so treasure-box gifts are never queued.
        if (GiftDataMgr.getInstance().isTreasureBoxGift(event.propsItem)) {
            // 宝箱礼物不显示图层动画
            return;
        }

        if (mIsCanShow) {
            add(event);
        }
    }

    private void show(final PublicGiftEffectEvent publicGiftEffectEvent) {
        dismiss();
        // When the activity is finishing or destroyed, nothing is shown and this gift is dropped.
        if (!isActivityDestroyed()) {
            mGiftEffectLottieView.showPublicEffect(publicGiftEffectEvent);
            mFloatView.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void dismiss() {
        if (mFloatView.isShowing()) {
            mFloatView.dismiss();
        }
    }

    /**
     * activity是否销毁了
     * @return true: 销毁 false：未销毁
     */
    private boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return mContext.isFinishing() || mContext.isDestroyed();
        }
        return mContext.isFinishing();
    }

    /**
     * 添加到大礼物到队列中
     */
    private synchronized void add(PublicGiftEffectEvent event) {
        // With nothing showing and no treasure box open, the gift plays at once and skips the queue.
        if (!mFloatView.isShowing() && !isRelease && !isTreasureBoxShow) {
            show(event);
        } else {
            long userId = UserMgr.getInstance().getUserUdbId();
            // Example: with the queue [own A, own B, other C], a new own gift goes in at index 2,
            // giving [A, B, new, C]; with the queue [other C] it goes in at index 0.
            if (event.senderUid == userId) {
                int size = mGiftList.size();

                //如果队列中第一个是自己的礼物，则排在后面，位于所有已排序的自己的礼物的后面，否则排第一个
                if (size == 0 || mGiftList.get(0).senderUid != userId) {
                    mGiftList.add(0, event);
                } else {
                    int index = 0;
                    for (PublicGiftEffectEvent lottieEvent : mGiftList) {
                        if (lottieEvent.senderUid == userId) {
                            index++;
                        } else {
                            break;
                        }
                    }
                    mGiftList.add(index, event);
                }
            } else {
                // Gifts from other users always go to the back.
                mGiftList.add(event);
            }

            // Reached while the popup is showing, the treasure box is open or after release, so
            // this returns without showing anything; the queue moves on from onEnd or when resumed.
            poll();
        }
    }

    /**
     * 每次都从最前面拿一个展示
     */
    private synchronized void poll() {
        if (isRelease) {
            return;
        }

        if (!mIsCanShow) {
            return;
        }

        if (isTreasureBoxShow) {
            return;
        }

        if (mGiftList.size() == 0) {
            return;
        }

        if (mFloatView.isShowing()) {
            return;
        }
        // The try covers both removal and show, so if show throws, the stack trace is printed and
        // the removed gift is not retried.
        try {
            PublicGiftEffectEvent event = mGiftList.get(0);
            mGiftList.remove(0);
            show(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

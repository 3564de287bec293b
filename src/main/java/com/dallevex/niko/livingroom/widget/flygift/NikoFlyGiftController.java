/*
 * Connects a gift layout to the room's data and its event bus. init loads the room's gift image
 * list, fills the layout's drawable pool (falling back to bundled images) and, once the load
 * completes, registers for notices. Local sends and notices from other users both launch flights
 * through the layout. Each launch may also post a chat event carrying the drawable that was shown.
 * destroy undoes the registration and stops pending loads and timed bursts.
 */
package com.dallevex.niko.livingroom.widget.flygift;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.duowan.Show.SendHeartNotice;
import com.duowan.Show.SendHeartRes;
import com.duowan.Show.SenderInfo;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.SendFlyGiftBean;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.FlyGiftFileUtil;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

final class NikoFlyGiftController {

    private final String TAG = "NikoFlyGiftController";
    private LivingRoomModelImpl mLivingRoomModel;

    private NikoFlyGiftLayout mLayoutFlyGift;

    private long mRoomId;

    /**
     * Only the first local send that actually launches a gift posts a chat event; later local
     * sends just animate and notify the server.
     */
    private boolean isFirstClickFlyGift = true;

    private Disposable mGetFlyGiftResListDisposable;

    private CompositeDisposable mCompositeDisposable;

    public NikoFlyGiftController(NikoFlyGiftLayout mLayoutFlyGift) {
        mLivingRoomModel = new LivingRoomModelImpl();
        this.mLayoutFlyGift = mLayoutFlyGift;
        this.mCompositeDisposable = new CompositeDisposable();
    }

    @SuppressLint("RxSubscribeOnError")
    void init(long roomId) {
        // A reload for a new room drops the previous request, so a late result cannot overwrite
        // the new pool.
        if (mGetFlyGiftResListDisposable != null && !mGetFlyGiftResListDisposable.isDisposed()) {
            mGetFlyGiftResListDisposable.dispose();
        }
        mRoomId = roomId;
        final NikoFlyGiftController that = this;
        mGetFlyGiftResListDisposable = mLivingRoomModel.getFlyGiftResList(mRoomId)
                .onErrorReturn(new Function<Throwable, List<SendHeartRes>>() {
                    @Override
                    public List<SendHeartRes> apply(@NonNull Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                        return new ArrayList<>();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (mLayoutFlyGift.hasDestory()) {
                            KLog.error(TAG, "init but mLayoutFlyGift.hasDestory() = true ");
                            return;
                        }
                        EventBusManager.register(that);
                    }
                })
                .subscribe(new Consumer<List<SendHeartRes>>() {
                    @Override
                    public void accept(List<SendHeartRes> data) {
                        that.setupFlyGiftRes(data);
                    }
                });
    }

    void destroy() {
        EventBusManager.unregister(this);
        if (mGetFlyGiftResListDisposable != null && !mGetFlyGiftResListDisposable.isDisposed()) {
            mGetFlyGiftResListDisposable.dispose();
        }
        // clear() keeps the composite usable, unlike dispose().
        mCompositeDisposable.clear();
    }

    void sendFlyGift() {
        // A null drawable means no flight started (helper not ready, empty pool or 100 running),
        // and then nothing is sent to the server.
        Drawable drawable = mLayoutFlyGift.addGift();
        if (drawable != null) {
            mLivingRoomModel.sendFlyGift(mRoomId);
            if (isFirstClickFlyGift) {
                isFirstClickFlyGift = false;
                LivingRoomMessageEvent event = new LivingRoomMessageEvent();
                event.messageType = 14;
                event.flyGiftBean = new SendFlyGiftBean();
                event.flyGiftBean.senderInfo = new SenderInfo();
                // Guests get the localized guest name and uid 0.
                event.flyGiftBean.senderInfo.sNickName = UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserInfo().nickName
                        : ResourceUtils.getString(R.string.live_room_guest);
                event.flyGiftBean.senderInfo.lUid = UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserUdbId() : 0;
                event.flyGiftBean.senderInfo.iLevel = NikoUserLevelModel.getInstance().getLevel();
                if (UserMgr.getInstance().isLogged() && !FP.empty(UserMgr.getInstance().getUserInfo().privilegeList)) {
                    // Copied so later changes to the user's list do not alter the posted event.
                    event.flyGiftBean.senderInfo.vUserActivityPrivilegeList = new ArrayList<>(UserMgr.getInstance().getUserInfo().privilegeList);
                }
                event.flyGiftBean.flyGiftDrawable = drawable;
                EventBusManager.post(event);
            }
        }
    }

    private void setupFlyGiftRes(List<SendHeartRes> data) {
        if (FP.empty(data)) {
            // Falls back to four bundled images when the server list is empty or failed.
            mLayoutFlyGift.setGiftImagePool(new int[]{R.drawable.ic_fly_gift_1, R.drawable.ic_fly_gift_2, R.drawable.ic_fly_gift_3, R.drawable.ic_fly_gift_4});
        } else {
            String[] paths = new String[data.size()];
            for (int index = 0; index < paths.length; index++) {
                // Each resource maps to a local file path, and the paths are loaded from disk, not
                // from assets.
                paths[index] = FlyGiftFileUtil.getFlyGiftFilePath(mLayoutFlyGift.getContext(), data.get(index));
            }
            mLayoutFlyGift.setGiftImagePool(paths, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendFlyGiftReceive(final SendHeartNotice notice) {
        // The user's own notices are skipped, because the local send already animated the gift.
        if (notice.tUserInfo.lUid == UserMgr.getInstance().getUserUdbId()) {
            return;
        }

        KLog.info(TAG, "notice =%s", notice);
        int same = notice.iHeartNum;
        // A count of 0 or 1 launches a single gift at once.
        if (same <= 1) {
            sendFlyGiftToPublicChatList(mLayoutFlyGift.addGift(), notice);
        } else {
            final NikoFlyGiftController that = this;
            // Emits the values 0 to same-1, the first immediately and then one every 300 ms (count
            // 3 gives ticks at 0, 300 and 600 ms), delivered on the main thread because addGift
            // adds views.
            mCompositeDisposable.add(Observable.intervalRange(0, same, 0, 300, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            Drawable drawable = that.mLayoutFlyGift.addGift();
                            // Only the first tick posts to chat, so a burst yields one chat entry;
                            // if that first launch returns null, no entry is posted.
                            if (aLong == 0) {
                                that.sendFlyGiftToPublicChatList(drawable, notice);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            KLog.error(TAG, throwable);
                        }
                    }));
        }
    }

    private void sendFlyGiftToPublicChatList(Drawable drawable, SendHeartNotice notice) {
        if (drawable == null) {
            return;
        }

        // Notices flagged not to show in chat still fly but add no message.
        if (!notice.bShowOnMessage) {
            return;
        }

        // A negative uid is treated as a guest, and the notice's own nickname is overwritten.
        if (notice.tUserInfo.lUid < 0) {
            notice.tUserInfo.sNickName = ResourceUtils.getString(R.string.live_room_guest);
        }

        LivingRoomMessageEvent event = new LivingRoomMessageEvent();
        event.messageType = 14;
        event.flyGiftBean = new SendFlyGiftBean(notice.tUserInfo, drawable);
        EventBusManager.post(event);
    }

}

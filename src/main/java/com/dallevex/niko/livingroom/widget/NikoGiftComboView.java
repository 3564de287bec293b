/*
 * Shows the floating combo button for a gift that was just sent, so the user can send it again by
 * tapping or choose a quick combo of 10, 20, 50 or 99. setData must supply the gift and its target
 * before the view is attached, because onAttachedToWindow reads propsItem to load the icon, size
 * the countdown and build the CountDownFinishListener. Taps on the background are forwarded to the
 * countdown view, which calls back into the listener's onCombo to send. When the countdown ends,
 * the listener removes the view and publishes a finish event through NikoGiftViewMgr. The view
 * also removes itself when the player stops or starts loading, and on detach it publishes a -1
 * event.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.PropsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.gift.GiftDataEvent;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

/**
 * Function: 底部刷礼物的combo view
 */
public class NikoGiftComboView extends FrameLayout implements View.OnClickListener {

    private FragmentActivity mContext;
    private NikoGiftComboCountDownView giftComboCountDownView;
    private ImageView ivBG, ivGiftIcon;
    private PropsItem propsItem;
    private View vCombo, vFastGiftComboCount, vFastCombo10, vFastCombo20, vFastCombo50, vFastCombo99;
    /**
     * The room id read from LivingRoomManager at construction. It is passed to the finish event,
     * while sends go to targetRoomId.
     */
    private long roomId;

    private Disposable livingRoomPlayerStateDisposable;
    /**
     * Exists only between attach and detach; setData forwards target changes to it while it is
     * set.
     */
    private CountDownFinishListener mCountDownFinishListener;
    /**
     * 是否快捷礼物，快捷礼物固定刷1,值也固定为1
     */
    private boolean isFastGift;
    /**
     * 目标roomId
     */
    private long targetRoomId;
    /**
     * 目标udb
     */
    private long targetUdbId;

    public NikoGiftComboView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NikoGiftComboView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public NikoGiftComboView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        // The cast requires the view to be inflated with a FragmentActivity context; any other
        // context throws ClassCastException here.
        this.mContext = (FragmentActivity) mContext;
        roomId = LivingRoomManager.getInstance().getRoomId();
        LogUtils.d("NikoGiftComboView roomId = " + roomId);
        LayoutInflater.from(this.mContext).inflate(R.layout.living_room_combo_view, this, true);
        giftComboCountDownView = (NikoGiftComboCountDownView) findViewById(R.id.vCountDownView);
        ivBG = (ImageView) findViewById(R.id.ivBG);
        ivGiftIcon = (ImageView) findViewById(R.id.ivGiftIcon);
        vCombo = findViewById(R.id.vCombo);
        vFastGiftComboCount = findViewById(R.id.vFastGiftComboCount);
        vFastCombo10 = findViewById(R.id.vFastCombo10);
        vFastCombo20 = findViewById(R.id.vFastCombo20);
        vFastCombo50 = findViewById(R.id.vFastCombo50);
        vFastCombo99 = findViewById(R.id.vFastCombo99);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vFastCombo10 || id == R.id.vFastCombo20 || id == R.id.vFastCombo50 || id == R.id.vFastCombo99) {
            onClickQuickCombo(id);
        }
    }

    //快捷combo礼物
    private void onClickQuickCombo(int viewId) {
        // The selected count applies to every combo send, except fast gifts, which use 1. A quick
        // combo of 20 with count 5 sends 20 combos of 5 gifts each.
        int giftCount = isFastGift ? 1 : GiftDataMgr.getInstance().getSelectedGiftCount();
        int sendComboCount = 1;

        if (viewId == R.id.vFastCombo10) {
            sendComboCount = 10;
        } else if (viewId == R.id.vFastCombo20) {
            sendComboCount = 20;
        } else if (viewId == R.id.vFastCombo50) {
            sendComboCount = 50;
        } else if (viewId == R.id.vFastCombo99) {
            sendComboCount = 99;
        }
        // Tracks the count the user asked for, before it is reduced to what the balance can pay
        // for.
        NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_FASTSEND_COMBO_ROOM,"type",String.valueOf(sendComboCount));
        long vDiamond = PayManager.getInstance().getDiamondVip();
        long diamond = PayManager.getInstance().getDiamond();
        long gold = PayManager.getInstance().getGemStore();
        // The gem balance counts at roughly a third, rounded down. For example, gold 900 gives
        // 0.3333333 × 900 ≈ 299.99997, which becomes costGold 299.
        BigDecimal b = new BigDecimal(0.3333333);
        BigDecimal b2;
        b2 = new BigDecimal(gold);
        b = b.multiply(b2);
        long costGold = b.setScale(0, BigDecimal.ROUND_DOWN).longValue();

        KLog.info("GiftCombo diamond=" + diamond + " vDiamond=" + vDiamond + " costGold=" + costGold + " gold=" + gold);

        // The larger of the diamond total and costGold is the budget, divided by the price of one
        // combo. For example, 1000 diamonds, price 10 and count 5 allow 1000 / 50 = 20 combos.
        int canSendComboNum = (int) (Math.max(vDiamond + diamond, costGold) / (propsItem.fCostGold * giftCount));
        // If the user picks 99 but only 20 are affordable, a toast shows 20 and 20 are sent. When
        // none are affordable, no toast is shown.
        if (canSendComboNum < sendComboCount) {
            if(canSendComboNum >= 1) {
                ToastUtil.showLong(String.format(getResources().getString(R.string.niko_auto_combo_tips), String.valueOf(canSendComboNum)));
            }
            sendComboCount = canSendComboNum;
        }
        // Forces at least one combo, so a zero affordable count still attempts a single send.
        if (sendComboCount <= 1) {
            sendComboCount = 1;
        }

        // All combos go out in one call. Removing the view afterwards detaches it, which ends the
        // countdown and disposes the player subscription.
        LivingRoomUtil.giftConsume(targetRoomId, targetUdbId, mContext, propsItem, giftCount, sendComboCount, isFastGift, null);
        removeFromParent();
    }

    /**
     * Can run before or after attach. Before attach, the values are stored and handed to the
     * listener when it is created. After attach, they are pushed to the existing listener
     * directly.
     */
    public void setData(PropsItem item, boolean isFastGift, long targetRoomId, long targetUdbId) {
        propsItem = item;
        this.isFastGift = isFastGift;
        this.targetRoomId = targetRoomId;
        this.targetUdbId = targetUdbId;
        if (null != mCountDownFinishListener) {
            mCountDownFinishListener.setFastGift(isFastGift);
            mCountDownFinishListener.setTargetRoomId(targetRoomId);
            mCountDownFinishListener.setTargetUdbId(targetUdbId);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Full-screen gifts get no quick-combo row, only the single combo button.
        if (isFullGift()) {
            vFastGiftComboCount.setVisibility(GONE);
        } else {
            vFastGiftComboCount.setVisibility(VISIBLE);
        }
        // Player states arrive on the main thread. STOP or LOADING removes the combo so no sends
        // continue against a stopped stream.
        livingRoomPlayerStateDisposable = MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (state == LivingRoomPlayerStateMgr.State.STOP || state == LivingRoomPlayerStateMgr.State.LOADING) {
                        removeFromParent();
                    }
                }, throwable -> {
                    LogUtils.d("throwable=" + throwable);
                });
        // propsItem must be non-null here, so setData has to run before the view is added to a
        // window.
        ImageLoadManager.getInstance().with(mContext).url(propsItem.tPhoneResource.sIcon).into(ivGiftIcon);

        // Each background tap goes to the countdown view first. The pulse animation runs only
        // while attached.
        ivBG.setOnClickListener(v -> {
            if (null != giftComboCountDownView) {
                giftComboCountDownView.combo();
            }
            if (isAttachedToWindow()) {
                playClickScaleAnim();
            }
            if (isFastGift) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_FASTSEND_COMBO_ROOM, "type", "1");
            }

        });

        // The parent is captured at attach time, and countDownFinished later removes the view from
        // this parent.
        mCountDownFinishListener = new CountDownFinishListener(mContext, (ViewGroup) getParent(), this, roomId, propsItem);
        mCountDownFinishListener.setFastGift(isFastGift);
        mCountDownFinishListener.setTargetRoomId(targetRoomId);
        mCountDownFinishListener.setTargetUdbId(targetUdbId);
        giftComboCountDownView.setCountDownListener(mCountDownFinishListener);
        // The countdown length depends on the total price of one combo, using the same count rule
        // as sends.
        giftComboCountDownView.setCountdownTime(getComboTime(isFastGift ? 1 : GiftDataMgr.getInstance().getSelectedGiftCount(), propsItem));
        giftComboCountDownView.startCountDown();

        vFastCombo10.setOnClickListener(this);
        vFastCombo20.setOnClickListener(this);
        vFastCombo50.setOnClickListener(this);
        vFastCombo99.setOnClickListener(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != livingRoomPlayerStateDisposable && !livingRoomPlayerStateDisposable.isDisposed()) {
            livingRoomPlayerStateDisposable.dispose();
        }
        giftComboCountDownView.setCountDownListener(null);
        giftComboCountDownView = null;
        mCountDownFinishListener = null;
        GiftDataEvent giftDataEvent = new GiftDataEvent(-1);
        NikoGiftViewMgr.getInstance().getComboViewSubject().onNext(giftDataEvent);
        LogUtils.d("NikoGiftComboView onDetachedFromWindow" + hashCode());
    }


    /**
     * Pulses the combo label to 1.2× and back on both axes together, over 700 ms.
     */
    private void playClickScaleAnim() {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(vCombo, "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(vCombo, "scaleY", 1.0f, 1.2f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimatorX).with(objectAnimatorY);
        animatorSet.setDuration(700);
        animatorSet.start();
    }

    /**
     * The price is cast to int before it is multiplied by count. Totals that match no tier,
     * including values below 1, keep the default of 3. For example, price 20 × count 5 = 100 falls
     * in 100–499 and gives 6.
     */
    private int getComboTime(int count, PropsItem item) {
        int giftMoney = (int) item.fCostGold * count;
        int comboTime = 3;

        if (giftMoney >= 1 && giftMoney <= 9) {
            comboTime = 3;
        } else if (giftMoney >= 10 && giftMoney <= 49) {
            comboTime = 4;
        } else if (giftMoney >= 55 && giftMoney <= 99) {
            comboTime = 5;
        } else if (giftMoney >= 100 && giftMoney <= 499) {
            comboTime = 6;
        } else if (giftMoney >= 500) {
            comboTime = 7;
        }
        return comboTime;
    }

    private void removeFromParent() {
        // The attachment check keeps this from running during teardown. The player callback and
        // quick combos both call it.
        if (getParent() != null && isAttachedToWindow()) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
        }
    }

    /**
     * Sends a combo for every count-down combo event and, when the countdown expires, removes the
     * combo view and announces the finished combo. Target ids and the fast flag are set after
     * construction through the setters.
     */
    public static class CountDownFinishListener implements NikoGiftComboCountDownView.OnCountDownFinishListener {
        private ViewGroup parent;
        private View comboView;
        private FragmentActivity activity;
        private PropsItem propsItem;
        private long roomId;

        private boolean isFastGift;
        /**
         * 目标roomId
         */
        private long targetRoomId;
        /**
         * 目标udb
         */
        private long targetUdbId;

        public CountDownFinishListener(FragmentActivity activity, ViewGroup viewGroup, View comboView, long roomId, PropsItem propsItem) {
            this.parent = viewGroup;
            this.comboView = comboView;
            this.activity = activity;
            this.propsItem = propsItem;
            this.roomId = roomId;
        }

        void setFastGift(boolean fastGift) {
            isFastGift = fastGift;
        }

        public void setTargetRoomId(long targetRoomId) {
            this.targetRoomId = targetRoomId;
        }

        public void setTargetUdbId(long targetUdbId) {
            this.targetUdbId = targetUdbId;
        }

        @Override
        public void countDownFinished() {
            // Does nothing if the parent has already left the window, so no event is published for
            // a screen that is gone.
            if (parent == null || comboView == null || !parent.isAttachedToWindow()) {
                return;
            }
            parent.removeView(comboView);
            // The gift view state is reset to STATE_NONE before the finish event is emitted, so
            // subscribers see the cleared state.
            NikoGiftViewMgr.getInstance().getGiftViewState().setPropertiesValue(NikoGiftViewMgr.STATE_NONE);

            GiftDataEvent giftComboDataEvent = new GiftDataEvent(1);
            giftComboDataEvent.mPropsItem = propsItem;
            giftComboDataEvent.isFastGift = isFastGift;
            giftComboDataEvent.roomId = roomId;
            // Uses the same first-effect test as isFullGift: effect type 1001 marks the event full
            // screen, and an empty effect list marks it half screen.
            if (null != propsItem.vEffectInfo && propsItem.vEffectInfo.size() > 0) {
                giftComboDataEvent.isFullScrGift = propsItem.vEffectInfo.get(0).iEffectType == 1001;
            } else {//新增的礼物默认都是半屏的
                giftComboDataEvent.isFullScrGift = false;
            }
            NikoGiftViewMgr.getInstance().getComboViewSubject().onNext(giftComboDataEvent);
        }

        @Override
        public void onCombo(int num) {
            // Reads the shared selected count at each combo, so a change to the selection during a
            // combo applies to later sends. The num argument is not used.
            int giftCount = isFastGift ? 1 : GiftDataMgr.getInstance().getSelectedGiftCount();
            // Each combo event sends exactly one combo of giftCount gifts.
            LivingRoomUtil.giftConsume(targetRoomId, targetUdbId, activity, propsItem, giftCount, 1, isFastGift, null);
        }
    }

    /**
     * 是全屏礼物
     */
    private boolean isFullGift() {
        // Only the first effect entry decides. A null item or empty list counts as not full
        // screen.
        if (propsItem != null && propsItem.vEffectInfo != null && propsItem.vEffectInfo.size() > 0) {
            return propsItem.vEffectInfo.get(0).iEffectType == 1001;
        }
        return false;
    }

    public FrameLayout.LayoutParams createVideoRoomLayouParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored bottom-right. In video rooms, non-full-screen gifts sit dp35 above the bottom,
        // while full-screen gifts use zero margins.
        layoutParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        if(isFullGift()){
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp0) ;
            layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp0);

        }else{
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp35) ;
            layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp0);
        }

        return layoutParams;
    }

    public FrameLayout.LayoutParams createAudioRoomLayouParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored bottom-right with dp0 margins in both branches, so audio rooms place the view
        // the same way for either gift type.
        layoutParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        if(isFullGift()){
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp0) ;
            layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp0);

        }else{
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp0) ;
            layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp0);
        }
        return layoutParams;
    }
}

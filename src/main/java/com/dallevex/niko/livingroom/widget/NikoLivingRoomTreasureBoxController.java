/*
 * Shows a treasure-box widget inside a living-room view group and drives it from server state. An
 * inner model fetches the box state once through a Retrofit service, then listens for pushed
 * updates on the event bus, and turns each response into emissions on four subjects: box count,
 * progress pair, status with an origin flag, and a dismiss delay. The controller subscribes to
 * these in its constructor and lazily inflates, updates or removes the box view. It also queues
 * the lottery effect, fall-down and result dialogs, and runs a 5-second post-dialog countdown and
 * a delayed auto-removal timer. Callers construct the controller, call init to start loading, and
 * call destroy to stop timers, remove the view and complete every subject.
 */
package com.dallevex.niko.livingroom.widget;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.NikoDialogQueueManager;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.Show.PropsItem;
import com.duowan.Show.TreasureBoxReq;
import com.duowan.Show.TreasureBoxRsp;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.controler.VideoActivityEntranceControler;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;
import com.dallevex.niko.livingroom.serviceapi.api.NikoLivingRoomTreasureBoxService;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class NikoLivingRoomTreasureBoxController {
    public static final String WEB_INSTRUCTIONS_URL = "https://m.app.example/activity/1273";
    /**
     * 320 dp converted to pixels once when the class loads; passed to the listener, together with
     * the instructions address, when the box is tapped.
     */
    public static final int WEB_INSTRUCTIONS_HEIGHT = CommonUtil.dp2px(320);

    /**
     * Seconds shown by the countdown after a lottery effect dialog closes; the display format in
     * startCountdown fits only single-digit values.
     */
    private static final int TIME_COUNT_DOWN = 5;

    public static final int TREASURE_BOX_TYPE = 0;
    public static final int TREASURE_BOX_TYPE_SMALL = 1;
    /**
     * Limits the box-type ints given to showTreasureBoxDialog; in setupBoxUrl,
     * TREASURE_BOX_TYPE_SMALL selects the small fallback drawable and any other value the regular
     * one. Checked at source level only.
     */
    @IntDef({TREASURE_BOX_TYPE, TREASURE_BOX_TYPE_SMALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TreasureBoxType {
    }

    private final String TAG = "NikoLivingRoomTreasureBoxController";

    private final TreasureBoxModel mModel;
    private final ViewGroup mViewGroup;
    private final boolean isAnchor;

    /**
     * Queue that all dialogs here are shown through; every dismiss listener calls its dismiss()
     * when a queued dialog closes.
     */
    private final NikoDialogQueueManager mDialogQueueManager;
    private final FragmentManager mFragmentManager;
    private TreasureBoxViewHolder mViewHolder;
    private OnWebInstructionsShowListener mOnWebInstructionsShowListener;

    /**
     * Emits true when a lottery status starts, and false when a lottery ends, a dialog closes or
     * the box is removed; readers get it through getInLotterySubject, which drops repeated values.
     */
    private final Subject<Boolean> mInLotterySubject = PublishSubject.create();

    /**
     * Handle for the post-dialog countdown; replaced on each start and disposed on stop or
     * destroy.
     */
    private Disposable mCountdownDisposable;
    /**
     * Handle for the auto-removal timer armed from the model's dismiss delay.
     */
    private Disposable mDismissCountdownDisposable;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    public NikoLivingRoomTreasureBoxController(NikoDialogQueueManager dialogQueueManager,
                                               FragmentManager fragmentManager,
                                               ViewGroup viewGroup, boolean isAnchor,
                                               long anchorUdbId) {
        this.mDialogQueueManager = dialogQueueManager;
        this.mFragmentManager = fragmentManager;
        this.mViewGroup = viewGroup;
        this.isAnchor = isAnchor;
        this.mModel = new TreasureBoxModel(anchorUdbId);

        // Count -1 removes the widget, 0 keeps it but hides the number, and any other value shows
        // it, e.g. 3 displays "3". The model subscribed to this subject earlier in its own
        // constructor, so getCurrentBoxCount already holds the new value here.
        mModel.getBoxCountSubject().subscribe(integer -> {
            if (integer == TreasureBoxModel.BOX_COUNT_NONE) {
                removeTreasureBox();
            } else if (integer == 0) {
                getTreasureBox().mTvCount.setVisibility(View.GONE);
            } else {
                getTreasureBox().mTvCount.setVisibility(View.VISIBLE);
                getTreasureBox().mTvCount.setText(String.valueOf(integer));
            }
        });

        // The filter keeps a progress update from re-inflating the view through getTreasureBox
        // after the box was removed. A pair of (456, 2000) sets max 2000, progress 456 and the
        // text "456/2000".
        mModel.getProgressSubject().filter(pair -> mModel.getCurrentBoxCount() != TreasureBoxModel.BOX_COUNT_NONE)
                .subscribe(pair -> {
                    getTreasureBox().mProgressBar.setMax(pair.second);
                    getTreasureBox().mProgressBar.setProgress(pair.first);
                    getTreasureBox().mTvProgress.setText(pair.first + "/" + pair.second);
                });

        // pair.first is a TreasureBoxModel status; pair.second is true when it came from the
        // initial API call rather than a push.
        mModel.getStatusSubject().subscribe(pair -> setupStatus(pair.first, pair.second));

        // Every emission cancels a pending auto-removal; a positive value in milliseconds arms a
        // new one, while 0 only cancels.
        mModel.getDismissCountdownSubject().subscribe(renewalFee -> {
            KLog.info("dismiss countdown:" + renewalFee);
            stopDismissCountdown();
            if (renewalFee > 0) {
                startDismissCountdown(renewalFee);
            }
        });

    }

    /**
     * Starts the request for the current box state; nothing is shown until it answers.
     */
    public void init() {
        mModel.init();
    }

    /**
     * removeTreasureBox runs before the model is destroyed because it emits on the model's count
     * subject and on the in-lottery subject, which must still be open to deliver.
     */
    public void destroy() {
        stopCountdown();
        stopDismissCountdown();
        removeTreasureBox();
        mInLotterySubject.onComplete();
        mModel.destroy();
    }

    /**
     * Reads the model's last count emission, not whether a view is attached.
     */
    public boolean isTreasureBoxShowing() {
        return mModel.getCurrentBoxCount() != TreasureBoxModel.BOX_COUNT_NONE;
    }

    /**
     * Maps each count emission to whether a box should show; being a PublishSubject underneath, it
     * gives a late subscriber no current value.
     */
    public Observable<Boolean> getTreasureBoxShowSubject() {
        return mModel.getBoxCountSubject().map(integer -> integer != TreasureBoxModel.BOX_COUNT_NONE);
    }

    public Observable<Boolean> getInLotterySubject() {
        return mInLotterySubject.distinctUntilChanged();
    }

    /**
     * Goes through getTreasureBox, so it inflates and attaches a hidden box view if none exists
     * yet.
     */
    public void changeMarginAndGravity(VideoActivityEntranceControler controler) {
        getTreasureBox().mItemView.setLayoutParams(controler.createLPRight1(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutParamsInAudioRoom(FrameLayout.LayoutParams layoutParams) {
        getTreasureBox().mItemView.setLayoutParams(layoutParams);
    }

    public void setOnWebInstructionsShowListener(OnWebInstructionsShowListener onWebInstructionsShowListener) {
        this.mOnWebInstructionsShowListener = onWebInstructionsShowListener;
    }

    /**
     * Lazily inflates the layout, keeps it hidden until setupStatus makes it visible, and attaches
     * it. Every view access goes through here, so touching a field after removal creates a fresh
     * view. Taps forward the instructions address and height to the listener when one is set.
     */
    private TreasureBoxViewHolder getTreasureBox() {
        if (mViewHolder == null) {
            mViewHolder = new TreasureBoxViewHolder(LayoutInflater.from(mViewGroup.getContext()).inflate(R.layout.niko_layout_living_room_treasure_box, mViewGroup, false));
            mViewHolder.mItemView.setVisibility(View.GONE);
            mViewHolder.attach(mViewGroup);

            mViewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnWebInstructionsShowListener != null) {
                        mOnWebInstructionsShowListener.onWebInstructionsShow(WEB_INSTRUCTIONS_URL, WEB_INSTRUCTIONS_HEIGHT);
                    }
                }
            });

        }
        return mViewHolder;
    }

    /**
     * mViewHolder is nulled before cleanBoxCount because its -1 emission calls back into this
     * method through the constructor's count subscriber; the null check then ends the recursion,
     * and only the false emission repeats.
     */
    private void removeTreasureBox() {
        if (mViewHolder != null) {
            mViewHolder.detach(mViewGroup);
            mViewHolder = null;
            mModel.cleanBoxCount();
        }
        mInLotterySubject.onNext(false);
    }

    /**
     * For every status it makes the view visible and reloads its image, then picks which labels
     * show. Lottery statuses build an effect dialog. When one exists, the effect, fall-down and
     * result dialogs are queued in that order; otherwise the in-lottery stream is reset to false.
     */
    private void setupStatus(@TreasureBoxModel.Status int status, boolean isFromApi) {
        KLog.info("status:" + status + ",isFromApi:" + isFromApi);
        // Clears any auto-removal timer; handleTreasureBoxRsp emits the new dismiss delay after
        // the status, so a positive delay is re-armed right after this.
        stopDismissCountdown();
        getTreasureBox().mItemView.setVisibility(View.VISIBLE);
        setupBoxUrl();
        NikoLivingRoomTreasureBoxAnimDialog animDialog = null;
        switch (status) {
            case TreasureBoxModel.STATUS_FIRST_LOTTERY: {
                mInLotterySubject.onNext(true);
                TreasureBoxRsp treasureBoxRsp = mModel.getCurrentTreasureBoxRsp();
                // A pushed first lottery plays the gift named by lGiftId, credited to the sender
                // in the response, as one item with combo 1. The initial API load has no sender,
                // so a null event is passed instead.
                if (!isFromApi) {
                    getTreasureBox().mTvProgress.setVisibility(View.GONE);
                    getTreasureBox().mProgressBar.setVisibility(View.GONE);
                    getTreasureBox().mTvCountDown.setVisibility(View.GONE);

                    // The gift id is narrowed from long to int for the lookup.
                    PropsItem propsItem = GiftDataMgr.getInstance().getGiftInfo((int) treasureBoxRsp.lGiftId);
                    PublicGiftEffectEvent event = new PublicGiftEffectEvent();
                    event.propsItem = propsItem;
                    event.giftEffectInfoList =propsItem.vEffectInfo ;
                    event.giftName = propsItem.sPropsName;
                    event.count = 1;
                    event.comboCount = 1;
                    event.senderName = treasureBoxRsp.sNickname;
                    event.senderUid = treasureBoxRsp.lUdbUserId;
                    event.senderPrivilege = treasureBoxRsp.vUserActivityPrivilegeList;
                    event.senderAvatar = treasureBoxRsp.sAvatarUrl;
                    event.sendTimestamp = 0;

                     animDialog = NikoLivingRoomTreasureBoxAnimDialog.newEffectInstance(event);

                } else {
                    getTreasureBox().mTvProgress.setVisibility(View.GONE);
                    getTreasureBox().mProgressBar.setVisibility(View.GONE);
                    getTreasureBox().mTvCountDown.setVisibility(View.GONE);
                    animDialog = NikoLivingRoomTreasureBoxAnimDialog.newEffectInstance(null);
                }
                break;
            }
            case TreasureBoxModel.STATUS_RENEWAL_FEE:
                mInLotterySubject.onNext(false);
                getTreasureBox().mTvProgress.setVisibility(View.VISIBLE);
                getTreasureBox().mProgressBar.setVisibility(View.VISIBLE);
                getTreasureBox().mTvCountDown.setVisibility(View.GONE);
                break;
            case TreasureBoxModel.STATUS_SECOND_LOTTERY:
                mInLotterySubject.onNext(true);
                getTreasureBox().mTvProgress.setVisibility(View.GONE);
                getTreasureBox().mProgressBar.setVisibility(View.GONE);
                getTreasureBox().mTvCountDown.setVisibility(View.GONE);
                animDialog = NikoLivingRoomTreasureBoxAnimDialog.newEffectInstance(null);
                break;
            // If the model also sent count -1, the count subscriber already removed the box, and
            // the getTreasureBox calls above re-inflated it, so it is removed again here.
            case TreasureBoxModel.STATUS_NONE:
                mInLotterySubject.onNext(false);
                getTreasureBox().mTvProgress.setVisibility(View.GONE);
                getTreasureBox().mProgressBar.setVisibility(View.GONE);
                getTreasureBox().mTvCountDown.setVisibility(View.GONE);
                if (mModel.getCurrentBoxCount() == TreasureBoxModel.BOX_COUNT_NONE) {
                    removeTreasureBox();
                }
                break;
        }
        if (animDialog != null) {
            // Closing the effect dialog notifies the queue and starts the 5-second countdown,
            // which ends by clearing the count after a second lottery with no boxes left.
            animDialog.setOnDismissListener(dialog -> {
                if (mDialogQueueManager != null) {
                    mDialogQueueManager.dismiss();
                }
                startCountdown(TIME_COUNT_DOWN);
            });
            animDialog.show(0, mDialogQueueManager, mFragmentManager, null);

            NikoLivingRoomTreasureBoxAnimDialog treasure_dialog = NikoLivingRoomTreasureBoxAnimDialog.newFallDownInstance();
            // Once a second lottery leaves no boxes, closing the fall-down dialog removes the
            // widget.
            treasure_dialog.setOnDismissListener(dialog -> {
                if (mDialogQueueManager != null) {
                    mDialogQueueManager.dismiss();
                }
                if (mModel.getCurrentStatus() != null
                        && mModel.getCurrentStatus().first == TreasureBoxModel.STATUS_SECOND_LOTTERY
                        && mModel.getCurrentBoxCount() == TreasureBoxModel.BOX_COUNT_NONE) {
                    removeTreasureBox();
                }
            });
            treasure_dialog.show(5, mDialogQueueManager, mFragmentManager, null);

            // The result dialog's dismiss listener sets the in-lottery stream back to false.
            showTreasureBoxDialog(mModel.getCurrentTreasureBoxRsp().iType);
        } else {
            mInLotterySubject.onNext(false);
        }
    }

    /**
     * Chooses how to draw the box from the response's address. An empty value or the literal text
     * "null" uses a built-in drawable. .png, .jpg, .jpeg and any unknown suffix load through
     * Glide, with the same fallback on error. .zip or .rar play a Lottie animation from a local
     * gift resource if its file exists. iType picks the regular or small drawable. It reads the
     * model's current response, so a response must have arrived.
     */
    private void setupBoxUrl() {
        String url = mModel.getCurrentTreasureBoxRsp().sUrl;

        LogUtils.i("url:" + url);

        if (!TextUtils.isEmpty(url)
                && !"null".equalsIgnoreCase(url)) {
            if (url.endsWith(".png")
                    || url.endsWith(".jpg")
                    || url.endsWith(".jpeg")) {
                Glide.with(getTreasureBox().mItemView.getContext())
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            // On load failure, shows the built-in drawable that matches iType.
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (mModel.getCurrentTreasureBoxRsp().iType != TREASURE_BOX_TYPE_SMALL) {
                                    getTreasureBox().mVLottie.setImageResource(R.drawable.ic_living_room_treasure_box);
                                    getTreasureBox().mVLottie.setVisibility(View.VISIBLE);
                                } else {
                                    getTreasureBox().mVLottie.setImageResource(R.drawable.ic_living_room_small_treasure_box);
                                    getTreasureBox().mVLottie.setVisibility(View.VISIBLE);
                                }

                                // Returning true keeps Glide from replacing the fallback image
                                // with its error drawable.
                                return true;
                            }

                            // Returning false lets Glide set the loaded drawable on the view
                            // itself.
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                return false;
                            }
                        })
                        .into(getTreasureBox().mVLottie);
            } else if (url.endsWith(".zip")
                    || url.endsWith(".rar")) {
                GiftAnimationEffectPath animation = GiftResourceUtil.getGiftAnimationEffectPath(url);
                // Plays the animation only if the resource is already stored locally; otherwise
                // falls back to the static drawable.
                if (animation != null && animation.isFileExist()) {
                    animation.bindToLottieView(getTreasureBox().mVLottie);
                    // -1 repeats the animation without end.
                    getTreasureBox().mVLottie.setRepeatCount(-1);
                } else {
                    if (mModel.getCurrentTreasureBoxRsp().iType != TREASURE_BOX_TYPE_SMALL) {
                        getTreasureBox().mVLottie.setImageResource(R.drawable.ic_living_room_treasure_box);
                        getTreasureBox().mVLottie.setVisibility(View.VISIBLE);
                    } else {
                        getTreasureBox().mVLottie.setImageResource(R.drawable.ic_living_room_small_treasure_box);
                        getTreasureBox().mVLottie.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Addresses without a known suffix are still tried as images.
                Glide.with(getTreasureBox().mItemView.getContext())
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (mModel.getCurrentTreasureBoxRsp().iType != TREASURE_BOX_TYPE_SMALL) {
                                    getTreasureBox().mVLottie.setImageResource(R.drawable.ic_living_room_treasure_box);
                                    getTreasureBox().mVLottie.setVisibility(View.VISIBLE);
                                } else {
                                    getTreasureBox().mVLottie.setImageResource(R.drawable.ic_living_room_small_treasure_box);
                                    getTreasureBox().mVLottie.setVisibility(View.VISIBLE);
                                }
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(getTreasureBox().mVLottie);
            }
        } else {
            if (mModel.getCurrentTreasureBoxRsp().iType != TREASURE_BOX_TYPE_SMALL) {
                getTreasureBox().mVLottie.setImageResource(R.drawable.ic_living_room_treasure_box);
                getTreasureBox().mVLottie.setVisibility(View.VISIBLE);
            } else {
                getTreasureBox().mVLottie.setImageResource(R.drawable.ic_living_room_small_treasure_box);
                getTreasureBox().mVLottie.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the anchor id, the anchor flag and the current follow state to the result dialog;
     * closing it notifies the queue and reports the lottery as over.
     */
    private void showTreasureBoxDialog(@TreasureBoxType int type) {
        NikoLivingRoomTreasureBoxDialog dialog = NikoLivingRoomTreasureBoxDialog.newInstance(
                LivingRoomManager.getInstance().getAnchorId(), isAnchor,
                LivingRoomManager.getInstance().getIsFollow().getPropertiesValue(), type);
        dialog.setOnDismissListener(dlg -> {
            if (mDialogQueueManager != null) {
                mDialogQueueManager.dismiss();
            }
            mInLotterySubject.onNext(false);
        });
        dialog.show(mDialogQueueManager, mFragmentManager, null);
    }

    /**
     * intervalRange emits 1 to countdown, one per second after a 1 s delay, and map turns each
     * into remaining seconds. With 5, the text shows 00:05 on subscribe, then 00:04 down to 00:00.
     * Ticks run on the io scheduler and move to the main thread before touching views. On
     * completion the label hides, and the model clears the count if a second lottery left no
     * boxes.
     */
    private void startCountdown(int countdown) {
        stopCountdown();
        mCountdownDisposable = Observable.intervalRange(1, countdown, 1L, 1L, TimeUnit.SECONDS, Schedulers.io())
                .map(l -> countdown - l)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    getTreasureBox().mTvProgress.setVisibility(View.GONE);
                    getTreasureBox().mProgressBar.setVisibility(View.GONE);
                    getTreasureBox().mTvCountDown.setVisibility(View.VISIBLE);
                    getTreasureBox().mTvCountDown.setText("00:0" + countdown);
                })
                .doOnComplete(() -> {
                    getTreasureBox().mTvCountDown.setVisibility(View.GONE);
                    mModel.cleanBoxCountFromSecondLottery();
                })
                .subscribe(
                        c -> getTreasureBox().mTvCountDown.setText("00:0" + String.valueOf(c)),
                        throwable -> KLog.error(TAG, throwable)
                );
    }

    /**
     * Does nothing when no countdown was started or it already ended.
     */
    private void stopCountdown() {
        if (mCountdownDisposable != null && !mCountdownDisposable.isDisposed()) {
            mCountdownDisposable.dispose();
        }
    }

    /**
     * Waits countDown milliseconds, e.g. 180000 gives three minutes. The box is then removed only
     * if the latest count is -1 or 0; any other count lets the timer lapse with no effect.
     */
    private void startDismissCountdown(long countDown) {
        stopDismissCountdown();
        mDismissCountdownDisposable = Observable.timer(countDown, TimeUnit.MILLISECONDS, Schedulers.io())
                .filter(l -> mModel.getCurrentBoxCount() == TreasureBoxModel.BOX_COUNT_NONE
                        || mModel.getCurrentBoxCount() == 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        l -> {
                            KLog.info("dismiss!!!");
                            removeTreasureBox();
                        },
                        throwable -> KLog.error(TAG, throwable)
                );
    }

    private void stopDismissCountdown() {
        if (mDismissCountdownDisposable != null && !mDismissCountdownDisposable.isDisposed()) {
            mDismissCountdownDisposable.dispose();
        }
    }


    /**
     * Holds the views of one inflated box layout; the root gets a fixed id so attach and detach
     * can find it in the parent.
     */
    private static class TreasureBoxViewHolder {
        View mItemView;
        NiMoAnimationView mVLottie;
        TextView mTvCountDown;
        TextView mTvCount;
        ProgressBar mProgressBar;
        TextView mTvProgress;

        public TreasureBoxViewHolder(View itemView) {
            this.mItemView = itemView;
            this.mItemView.setId(R.id.niko_living_room_treasure);
            this.mVLottie = itemView.findViewById(R.id.v_lottie);
            this.mTvCountDown = itemView.findViewById(R.id.tv_countdown);
            this.mTvCount = itemView.findViewById(R.id.tv_count);
            this.mTvProgress = itemView.findViewById(R.id.tv_treasurebox_progress);
            this.mProgressBar = itemView.findViewById(R.id.pb_treasurebox);
        }

        /**
         * Swaps out a different view that carries the box id before adding this one; if this view
         * is already found, nothing changes.
         */
        public void attach(ViewGroup viewGroup) {
            View v = viewGroup.findViewById(R.id.niko_living_room_treasure);
            if (null == v || !v.equals(mItemView)) {
                viewGroup.removeView(v);
                viewGroup.addView(mItemView);
            }
        }

        /**
         * Removes the view carrying the box id, whichever holder created it.
         */
        public void detach(ViewGroup viewGroup) {
            View v = viewGroup.findViewById(R.id.niko_living_room_treasure);
            if (null != v) {
                viewGroup.removeView(v);
            }
        }
    }

    /**
     * Keeps the latest server response and turns the initial fetch and each pushed update into
     * emissions on four subjects that the controller listens to.
     */
    private static class TreasureBoxModel {
        /**
         * Count value meaning no box exists, unlike 0, which means a box is shown without a
         * number.
         */
        public static final int BOX_COUNT_NONE = -1;

        public static final int STATUS_NONE = 0;
        public static final int STATUS_FIRST_LOTTERY = 1;
        public static final int STATUS_RENEWAL_FEE = 2;
        public static final int STATUS_SECOND_LOTTERY = 3;

        @IntDef({STATUS_NONE, STATUS_FIRST_LOTTERY, STATUS_RENEWAL_FEE, STATUS_SECOND_LOTTERY})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Status {
        }

        private final String TAG = "TreasureBoxModel";

        private long mAnchorUdbId;
        private TreasureBoxRsp mTreasureBoxRsp;
        /**
         * Collects the four subjects so destroy can complete them together.
         */
        private List<Subject> mSubjectList;

        private PublishSubject<Integer> mBoxCountSubject;
        private PublishSubject<Pair<Integer, Integer>> mProgressSubject;
        private PublishSubject<Pair<Integer, Boolean>> mStatusSubject;
        private PublishSubject<Long> mRenewalFeeCountdownSubject;

        /**
         * Mirrors the last status emission; null until the first one.
         */
        private Pair<Integer, Boolean> mCurrentStatus;
        /**
         * Mirrors the last count emission; it starts at 0, which differs from BOX_COUNT_NONE,
         * until a count arrives.
         */
        private int mCurrentBoxCount;

        private NikoLivingRoomTreasureBoxService mApiService;
        private Disposable mGetTreasureBoxDisposable;

        @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
        public TreasureBoxModel(long anchorUdbId) {
            this.mAnchorUdbId = anchorUdbId;
            this.mSubjectList = new ArrayList<>();
            this.mBoxCountSubject = PublishSubject.create();
            this.mSubjectList.add(mBoxCountSubject);
            this.mProgressSubject = PublishSubject.create();
            this.mSubjectList.add(mProgressSubject);
            this.mStatusSubject = PublishSubject.create();
            this.mSubjectList.add(mStatusSubject);
            this.mRenewalFeeCountdownSubject = PublishSubject.create();
            this.mSubjectList.add(mRenewalFeeCountdownSubject);

            this.mApiService = RetrofitManager.getInstance().get(NikoLivingRoomTreasureBoxService.class);

            // These subscriptions are made before any controller subscription, so the mirrors are
            // updated before the controller's handlers read them.
            mBoxCountSubject.subscribe(integer -> mCurrentBoxCount = integer);
            mStatusSubject.subscribe(statusBooleanPair -> {
                mCurrentStatus = statusBooleanPair;
            });
        }

        /**
         * Cancels a pending fetch, stops receiving pushes and completes the subjects, after which
         * their onNext calls are ignored.
         */
        public void destroy() {
            if (mGetTreasureBoxDisposable != null && !mGetTreasureBoxDisposable.isDisposed()) {
                mGetTreasureBoxDisposable.dispose();
            }
            EventBusManager.unregister(this);
            if (!FP.empty(mSubjectList)) {
                for (Subject subject : mSubjectList) {
                    subject.onComplete();
                }
                mSubjectList.clear();
            }
        }

        /**
         * Disposes an earlier request before issuing a new one with the current user and anchor
         * id. The event bus registration comes only after a successful response, so pushes reach
         * this model only once mTreasureBoxRsp is set; on failure the error is logged and no
         * pushes are received.
         */
        public void init() {
            if (mGetTreasureBoxDisposable != null && !mGetTreasureBoxDisposable.isDisposed()) {
                mGetTreasureBoxDisposable.dispose();
            }
            mGetTreasureBoxDisposable = mApiService.getTreasureBox(
                    new TreasureBoxReq(UdbUtil.createRequestUserId(), mAnchorUdbId))
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(
                            treasureBoxRsp -> {
                                KLog.info(TAG, treasureBoxRsp.toString());
                                mTreasureBoxRsp = treasureBoxRsp;
                                handleTreasureBoxRsp(true);
                                EventBusManager.register(this);
                            },
                            throwable -> KLog.error(TAG, throwable)
                    );
        }

        //处理推送
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTreasureBoxEvent(TreasureBoxRsp treasureBox) {
            // lUserGiftId 0 marks a progress-only push: count and progress fields are copied into
            // the stored response and re-emitted, leaving status and timers untouched. Any other
            // value replaces the stored response and runs the full handling as a push.
            if (treasureBox.lUserGiftId == 0) {
                mTreasureBoxRsp.iNum = treasureBox.iNum;
                mTreasureBoxRsp.iTreasureChargeNum = treasureBox.iTreasureChargeNum;
                mTreasureBoxRsp.iTreasureMaxTargetNum = treasureBox.iTreasureMaxTargetNum;
                mBoxCountSubject.onNext(mTreasureBoxRsp.iNum);
                mProgressSubject.onNext(Pair.create(mTreasureBoxRsp.iTreasureChargeNum, mTreasureBoxRsp.iTreasureMaxTargetNum));
            } else {
                KLog.info(TAG, treasureBox.toString());
                mTreasureBoxRsp = treasureBox;
                handleTreasureBoxRsp(false);
            }
        }

        /**
         * Emission order matters: count, then progress, then status, then dismiss delay. The
         * progress filter reads the new count, and setupStatus cancels the timer that the last
         * emission may re-arm.
         */
        private void handleTreasureBoxRsp(boolean isFromApi) {
            // One award: the status is first lottery when iStatus is 1, otherwise renewal fee; the
            // dismiss delay is 0, so no auto-removal is armed.
            if (mTreasureBoxRsp.iAwardNum == 1) {
                mBoxCountSubject.onNext(mTreasureBoxRsp.iNum);
                mProgressSubject.onNext(Pair.create(mTreasureBoxRsp.iTreasureChargeNum, mTreasureBoxRsp.iTreasureMaxTargetNum));

                // With iStatus 0, the stored limit becomes 180000 ms, three minutes; it stays in
                // the stored response, while this branch itself emits a delay of 0.
                if (mTreasureBoxRsp.iStatus == 0) {
                    mTreasureBoxRsp.lLimitTime = 180000;
                }
                mStatusSubject.onNext(Pair.create(mTreasureBoxRsp.iStatus == 1 ? STATUS_FIRST_LOTTERY : STATUS_RENEWAL_FEE, isFromApi));

                mRenewalFeeCountdownSubject.onNext(0L);
            } else if (mTreasureBoxRsp.iAwardNum == 2 & mTreasureBoxRsp.iHasAward == 0) {
                mBoxCountSubject.onNext(mTreasureBoxRsp.iNum);
                mProgressSubject.onNext(Pair.create(mTreasureBoxRsp.iTreasureChargeNum, mTreasureBoxRsp.iTreasureMaxTargetNum));
                mStatusSubject.onNext(Pair.create(STATUS_RENEWAL_FEE, isFromApi));
                mRenewalFeeCountdownSubject.onNext(mTreasureBoxRsp.lLimitTime);
                if (mTreasureBoxRsp.lLimitTime == 0 && mTreasureBoxRsp.iNum == 0) {
                    mTreasureBoxRsp.iNum = TreasureBoxModel.BOX_COUNT_NONE;
                    mBoxCountSubject.onNext(mTreasureBoxRsp.iNum);
                }
            } else if (mTreasureBoxRsp.iAwardNum == 2 && mTreasureBoxRsp.iHasAward == 1) {
                mStatusSubject.onNext(Pair.create(mTreasureBoxRsp.iStatus == 1 ? STATUS_SECOND_LOTTERY : STATUS_NONE, isFromApi));

                mRenewalFeeCountdownSubject.onNext(0L);
            } else {//无进行中的宝箱，不显示任何东西
                // Emitting -1 removes the widget before the STATUS_NONE emission arrives.
                mBoxCountSubject.onNext(TreasureBoxModel.BOX_COUNT_NONE);
                mStatusSubject.onNext(Pair.create(STATUS_NONE, isFromApi));

                mRenewalFeeCountdownSubject.onNext(0L);
            }
        }

        public Subject<Integer> getBoxCountSubject() {
            return mBoxCountSubject;
        }

        public Subject<Pair<Integer, Integer>> getProgressSubject() {
            return mProgressSubject;
        }

        public Subject<Pair<Integer, Boolean>> getStatusSubject() {
            return mStatusSubject;
        }

        public Subject<Long> getDismissCountdownSubject() {
            return mRenewalFeeCountdownSubject;
        }

        public Pair<Integer, Boolean> getCurrentStatus() {
            return mCurrentStatus;
        }

        public int getCurrentBoxCount() {
            return mCurrentBoxCount;
        }

        public TreasureBoxRsp getCurrentTreasureBoxRsp() {
            return mTreasureBoxRsp;
        }

        /**
         * Writes -1 into the stored response as well, so cleanBoxCountFromSecondLottery and other
         * readers see no box; the emission makes the controller remove the widget.
         */
        public void cleanBoxCount() {
            if (mTreasureBoxRsp != null) {
                mTreasureBoxRsp.iNum = BOX_COUNT_NONE;
            }
            mBoxCountSubject.onNext(BOX_COUNT_NONE);
        }

        /**
         * Clears only when the last status is second lottery and the stored count is 0; e.g. a
         * second lottery with 2 boxes left keeps the widget.
         */
        public void cleanBoxCountFromSecondLottery() {
            if (mCurrentStatus != null
                    && mCurrentStatus.first == STATUS_SECOND_LOTTERY
                    && mTreasureBoxRsp.iNum == 0) {
                cleanBoxCount();
            }
        }

        /*test data*/
        Single<TreasureBoxRsp> createTestTreasureBoxRsp() {
            TreasureBoxRsp treasureBoxRsp = new TreasureBoxRsp();
            treasureBoxRsp.iHasAward = 1;
            treasureBoxRsp.iAwardNum = 1;
            treasureBoxRsp.iStatus = 1;
            treasureBoxRsp.sUrl = null;//宝箱url
            treasureBoxRsp.iNum = 1;//宝箱数量
            treasureBoxRsp.iTreasureChargeNum = 456;//宝箱进度条数值
            treasureBoxRsp.iTreasureMaxTargetNum = 2000;//宝箱进度条最大值
            treasureBoxRsp.iIsFollow = 0;

            treasureBoxRsp.lLimitTime = 1;//宝箱续费限制毫秒
            treasureBoxRsp.lGiftId = 65;
            treasureBoxRsp.sNickname = "asdasd";
            treasureBoxRsp.sAvatarUrl = null;
            treasureBoxRsp.lUdbUserId = 1;

            return Single.just(new TreasureBoxRsp());
        }

        /**
         * Clones the stored response, switches it to the two-award, not-yet-taken case, and sets
         * lUserGiftId to 1 so onTreasureBoxEvent takes the full-handling path when the post is
         * delivered.
         */
        void handleRenewalFeeStatusByTest() {
            TreasureBoxRsp treasureBoxRsp = (TreasureBoxRsp) mTreasureBoxRsp.clone();
            treasureBoxRsp.iAwardNum = 2;
            treasureBoxRsp.iHasAward = 0;
            treasureBoxRsp.lUserGiftId = 1;

            EventBusManager.post(treasureBoxRsp);
        }

    }

    /**
     * Receives the instructions address and its height in pixels when the box is tapped.
     */
    public interface OnWebInstructionsShowListener {
        void onWebInstructionsShow(String url, int height);
    }
}

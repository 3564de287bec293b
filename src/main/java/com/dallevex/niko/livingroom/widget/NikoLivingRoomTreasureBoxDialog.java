/*
 * Dialog that lets a viewer open a treasure box in a live room. It starts in a ready state that
 * shows the anchor's avatar. After a login check, a click on the button sends a lottery request;
 * if the user is neither the anchor nor already following, it first follows the anchor. The
 * response moves mMode to win or lose, and the same views are resized and refilled for that
 * result; a click in either result state dismisses. The dialog closes itself 10 seconds after it
 * is shown, and the dismiss listener receives the current follow flag.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.NikoDialogQueueManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duowan.Show.TreasureBoxUserAwardReq;
import com.duowan.Show.TreasureBoxUserAwardRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.NikoLivingRoomTreasureBoxService;
import com.dallevex.niko.payment.balance.BalanceUpdater;
import com.dallevex.niko.ui.dialog.LoadingDialog;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.monitor.NikoFollowCollector;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.widget.CenterImageSpan;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class NikoLivingRoomTreasureBoxDialog extends FixedDialogFragment {
    /**
     * Bundle keys written by newInstance and read back in onViewCreated; if one side changes
     * without the other, the reader silently falls back to its defaults.
     */
    private static final String ARGS_KEY_ISANCHOR = "isanchor";
    private static final String ARGS_KEY_ISFOLLOW = "isfollow";
    private static final String ARGS_KEY_ANCHOR_ID = "anchorid";
    private static final String ARGS_KEY_TYPE = "type";

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    @BindView(R.id.iv_treasure_box)
    ImageView mIvTreasureBox;

    @BindView(R.id.group_avatar)
    Group mGroupAvatar;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.tv_content)
    TextView mTvContent;

    @BindView(R.id.tv_btn)
    TextView mTvBtn;

    @BindView(R.id.guide_h)
    Guideline mGuidelineHori;

    @BindView(R.id.v_bg)
    View mVBg;

    private final String TAG = "NikoLivingRoomTreasureBoxDialog";

    /**
     * Button states. clickBtn acts only on READY, WIN and LOSE; any other value falls to its
     * default branch and the click does nothing.
     */
    private final int MODE_READY = 1;
    private final int MODE_LOADING = 2;
    private final int MODE_WIN = 3;
    private final int MODE_LOSE = 4;

    private int mMode = MODE_READY;

    /**
     * Subscription of the running lottery or follow-then-lottery request. It is disposed before a
     * new request starts and in onDestroyView, so no callback runs after the view is gone.
     */
    private Disposable mDisposable;

    private boolean isAnchor;
    private long mAnchorId;
    /**
     * Starts from the argument and becomes true once the follow-then-draw path gets a lottery
     * response. The dismiss listener receives it.
     */
    private boolean isFollow;
    @NikoLivingRoomTreasureBoxController.TreasureBoxType
    private int mType;

    /**
     * Callback given to callers through setOnDismissListener, so they learn whether the anchor
     * ended up followed.
     */
    public interface OnDismissListener {

        void onDismiss(boolean isFollowAnchor);
    }

    private OnDismissListener mDismissListener;

    /**
     * Kept in a field so that removeCallbacks in startDismissDelay and stopDismissDelay matches
     * the same instance that was posted.
     */
    private final Runnable mDismissRunnable = () -> dismiss();

    public static NikoLivingRoomTreasureBoxDialog newInstance(long anchorId, boolean isAnchor, boolean isFollow, @NikoLivingRoomTreasureBoxController.TreasureBoxType int type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGS_KEY_ISANCHOR, isAnchor);
        bundle.putBoolean(ARGS_KEY_ISFOLLOW, isFollow);
        bundle.putLong(ARGS_KEY_ANCHOR_ID, anchorId);
        bundle.putInt(ARGS_KEY_TYPE, type);
        NikoLivingRoomTreasureBoxDialog fragment = new NikoLivingRoomTreasureBoxDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With a queue manager the dialog is offered to the queue, which decides when it appears.
     * Without one it shows at once, tolerating a lost instance state.
     */
    public void show(NikoDialogQueueManager queueManager, FragmentManager fragmentManager, String tag) {
        if (queueManager == null) {
            showAllowingStateLoss(fragmentManager, tag);
        } else {
            queueManager.offer(fragmentManager, this, tag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_living_room_treasure_box, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The auto-dismiss timer starts when the dialog is shown, not when the view is created, so
        // the 10 seconds count from when the user can see it.
        getDialog().setOnShowListener(dialog -> startDismissDelay());
        Bundle bundle = getArguments();
        // With no arguments the fields keep their defaults: not anchor, not following, anchor id
        // 0, type 0.
        if (bundle != null) {
            isAnchor = bundle.getBoolean(ARGS_KEY_ISANCHOR, false);
            isFollow = bundle.getBoolean(ARGS_KEY_ISFOLLOW, false);
            mAnchorId = bundle.getLong(ARGS_KEY_ANCHOR_ID, 0L);
            mType = bundle.getInt(ARGS_KEY_TYPE, 0);

        }
        // Must run after the arguments are read, because the ready text depends on isAnchor.
        setupDrawReadyUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fixes the window width to dp296 and lets the height wrap its content; the dialog's
        // window is available by onStart.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dp296), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        // The loading dialog is hidden here only when a request is still pending. A finished
        // request has already hidden it in its own callback.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            LoadingDialog.hide();
        }
        stopDismissDelay();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener gets isFollow as it stands at dismissal, including an update made by a
        // successful follow-then-draw.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(isFollow);
        }
    }

    @OnClick(R.id.tv_btn)
    public void clickBtn() {
        // A user who is not logged in goes to login and the mode stays unchanged, so they must tap
        // again after logging in.
        if (!UserMgr.getInstance().isLogged()) {
            LoginActivity.launch(getActivity(), 0, new Bundle());
            return;
        }
        switch (mMode) {
            case MODE_READY:
                startLottery();
                break;
            case MODE_WIN:
            case MODE_LOSE:
                dismiss();
                break;
            default:
                break;
        }

    }

    private void startLottery() {
        // Loading is shown before the request. Both callbacks of either chain hide it, and
        // onDestroyView hides it if the request is still pending.
        LoadingDialog.show(getContext());
        // Drops any earlier request, so only the latest response updates the UI.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The anchor and existing followers draw directly. Everyone else must follow successfully
        // before the draw request is sent.
        if (isAnchor || isFollow) {
            mDisposable = RetrofitManager.getInstance().get(NikoLivingRoomTreasureBoxService.class).lottery(new TreasureBoxUserAwardReq(UdbUtil.createRequestUserId(), mAnchorId))
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe((TreasureBoxUserAwardRsp treasureBoxUserAwardRsp) -> {
                        LogUtils.i(treasureBoxUserAwardRsp);
                        LoadingDialog.hide();
                        // Result rule: iNum 0 and iAwardNum 0 means a loss. iNum above 0 is a
                        // diamond win that shows iNum with a diamond icon. Anything else is an
                        // item win shown as title and count. Example: iNum 0, iAwardNum 3,
                        // iActiveTime 24 shows "24h <title> x3".
                        if (treasureBoxUserAwardRsp.iNum == 0 && treasureBoxUserAwardRsp.iAwardNum == 0) {
                            mMode = MODE_LOSE;
                            setupLosePrizeUI();
                        } else if (treasureBoxUserAwardRsp.iNum > 0) {
                            mMode = MODE_WIN;
                            setupWinPrizeUI(treasureBoxUserAwardRsp.sTitle, treasureBoxUserAwardRsp.iAwardNum, treasureBoxUserAwardRsp.iActiveTime, treasureBoxUserAwardRsp.iNum);

                            // Only diamond wins change the balance. The purchase layer is told the
                            // amount and the balance is refreshed immediately.
                            PayManager.getInstance().notifyDiamondChange(treasureBoxUserAwardRsp.iNum);
                            BalanceUpdater.getInstance().updateBalanceNow();
                        } else {
                            mMode = MODE_WIN;
                            setupWinPrizeUI(treasureBoxUserAwardRsp.sTitle, treasureBoxUserAwardRsp.iAwardNum, treasureBoxUserAwardRsp.iActiveTime, 0);
                        }

                    }, throwable -> {
                        // On failure the mode stays READY, so after the toast the same button can
                        // start another draw.
                        LoadingDialog.hide();
                        KLog.error(TAG, throwable);
                        ToastUtil.showShort(R.string.try_again);
                        "Follow Failure".equalsIgnoreCase(throwable.getMessage());
                    });
        } else {
            // Start of the follow latency that is reported to the follow collector once the
            // response arrives.
            long startTime = System.currentTimeMillis();
            mDisposable = FollowMgr.followAnchor(mAnchorId, UserMgr.getInstance().getUserUdbId()).flatMap(followAnchorRsp -> {
                NikoFollowCollector nikoFollowCollector = NikoMonitorManager.getInstance().getNikoFollowCollector();
                long endTime = System.currentTimeMillis();
                // Status 200 counts as a followed anchor. Any other status posts a failed follow
                // event and ends the chain with an error, so the error callback runs and no draw
                // request is made.
                if (followAnchorRsp.iStatus == 200) {
                    postFollowEvent(true, true, mAnchorId);
                    FollowMgr.reportFollow(mAnchorId, true, true, "", "treasure_box");
                    // The reported code is "0" for success here and "2" for failure below, each
                    // sent with the raw status and the elapsed milliseconds.
                    nikoFollowCollector.reportDeltaTime(endTime - startTime, "0", followAnchorRsp.iStatus);
                    // The lottery result is converted with toObservable so it can be returned from
                    // flatMap alongside Observable.error in the failure branch.
                    return RetrofitManager.getInstance().get(NikoLivingRoomTreasureBoxService.class)
                            .lottery(new TreasureBoxUserAwardReq(UdbUtil.createRequestUserId(), mAnchorId))
                            .toObservable()
                            .compose(RxThreadComposeUtil.applySchedulers());
                } else {
                    postFollowEvent(true, false, mAnchorId);
                    FollowMgr.reportFollow(mAnchorId, true, true, "", "treasure_box");
                    nikoFollowCollector.reportDeltaTime(endTime - startTime, "2", followAnchorRsp.iStatus);
                    return Observable.error(new RuntimeException("Follow Failure"));
                }
            }).subscribe((TreasureBoxUserAwardRsp treasureBoxUserAwardRsp) -> {
                LogUtils.i(treasureBoxUserAwardRsp);
                LoadingDialog.hide();
                // Reached only after the follow returned 200. Setting the flag makes a later draw
                // skip the follow and tells the dismiss listener the anchor is now followed.
                isFollow = true;
                if (treasureBoxUserAwardRsp.iNum == 0 && treasureBoxUserAwardRsp.iAwardNum == 0) {
                    mMode = MODE_LOSE;
                    setupLosePrizeUI();
                } else if (treasureBoxUserAwardRsp.iNum > 0) {
                    mMode = MODE_WIN;
                    setupWinPrizeUI(treasureBoxUserAwardRsp.sTitle, treasureBoxUserAwardRsp.iAwardNum, treasureBoxUserAwardRsp.iActiveTime, treasureBoxUserAwardRsp.iNum);

                    PayManager.getInstance().notifyDiamondChange(treasureBoxUserAwardRsp.iNum);
                    BalanceUpdater.getInstance().updateBalanceNow();
                } else {
                    mMode = MODE_WIN;
                    setupWinPrizeUI(treasureBoxUserAwardRsp.sTitle, treasureBoxUserAwardRsp.iAwardNum, treasureBoxUserAwardRsp.iActiveTime, 0);
                }

            }, throwable -> {
                LoadingDialog.hide();
                KLog.error(TAG, throwable);
                ToastUtil.showShort(R.string.try_again);
                "Follow Failure".equalsIgnoreCase(throwable.getMessage());
            });
        }
    }

    /**
     * Posts a follow event on the event bus. isFollow is the action and isSuccess is its outcome;
     * both callers here pass true for the action.
     */
    private void postFollowEvent(boolean isFollow, boolean isSuccess, long uid) {
        NikoLivingRoomFollowEvent event = new NikoLivingRoomFollowEvent();
        event.isFollow = isFollow;
        event.anchorId = uid;
        event.isSuccess = isSuccess;
        EventBusManager.post(event);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mDismissListener = onDismissListener;
    }

    /**
     * gapValue is the item count and expireTime the hours prefix. A dimondNum of 0 selects the
     * item text; any other value selects the diamond text. The guideline moves to dp72, the avatar
     * group is hidden, and the box size and image depend on whether mType is the small type.
     */
    private void setupWinPrizeUI(String prizeName, int gapValue, int expireTime, int dimondNum) {
        mGuidelineHori.setGuidelineBegin(getResources().getDimensionPixelSize(R.dimen.dp72));
        mGroupAvatar.setVisibility(View.GONE);
        mIvTreasureBox.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams boxLayoutParams = (ViewGroup.MarginLayoutParams) mIvTreasureBox.getLayoutParams();
        if (mType != NikoLivingRoomTreasureBoxController.TREASURE_BOX_TYPE_SMALL) {
            boxLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp167);
            boxLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp128);
            mIvTreasureBox.setLayoutParams(boxLayoutParams);
            mIvTreasureBox.setImageResource(R.drawable.ic_living_room_win_price);
        } else {
            boxLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp120);
            boxLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp120);
            mIvTreasureBox.setLayoutParams(boxLayoutParams);
            mIvTreasureBox.setImageResource(R.drawable.ic_living_room_small_treasure_box_win);
        }
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.niko_treasure_box_dialog_title_win_price);
        mTvTitle.setTextColor(Color.parseColor("#ff5364"));
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (dimondNum == 0) {
            // The hours prefix is omitted when expireTime is 0. For example, prize "Rose" with
            // count 2 gives "Rose x2", or "24h Rose x2" when expireTime is 24.
            String prizePart = ((expireTime == 0 ? "" : (expireTime + "h ")) + prizeName + " x" + gapValue);
            String fullContent = getString(R.string.niko_treasure_box_dialog_content_win_price, prizePart);
            // Finds where the format string placed the argument so that only that part is
            // coloured. The first occurrence is used.
            int start = fullContent.indexOf(prizePart);
            content.append(fullContent);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5364")), start, start + prizePart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            String diamond = String.valueOf(dimondNum);
            String fullContent = getString(R.string.niko_treasure_box_dialog_content_win_price, diamond);
            int start = fullContent.indexOf(diamond);
            content.append(fullContent);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5364")), start, start + diamond.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The placeholder text "diamond" is drawn as the diamond icon, because the image span
            // covers all of its characters. The drawable needs its bounds set to its intrinsic
            // size before the span can draw it.
            SpannableString diamondSpan = new SpannableString("diamond");
            Drawable diamondDrawable = ContextCompat.getDrawable(getContext(), R.drawable.gift_dialog_bottom_diamond);
            diamondDrawable.setBounds(0, 0, diamondDrawable.getIntrinsicWidth(), diamondDrawable.getIntrinsicHeight());
            diamondSpan.setSpan(new CenterImageSpan(diamondDrawable), 0, diamondSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content.append(diamondSpan);
        }
        mTvContent.setText(content);
        mTvBtn.setText(R.string.ok);
        mTvBtn.setBackgroundResource(R.drawable.niko_btn_bg_base);
        mVBg.setBackgroundResource(R.drawable.niko_bg_dialog_common);
    }

    /**
     * Same layout as a win but with the guideline at dp36, a closed box image sized by mType, a
     * blue title and different button and background drawables.
     */
    private void setupLosePrizeUI() {
        mGuidelineHori.setGuidelineBegin(getResources().getDimensionPixelSize(R.dimen.dp36));
        mGroupAvatar.setVisibility(View.GONE);
        mIvTreasureBox.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams boxLayoutParams = (ViewGroup.MarginLayoutParams) mIvTreasureBox.getLayoutParams();
        if (mType != NikoLivingRoomTreasureBoxController.TREASURE_BOX_TYPE_SMALL) {
            boxLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp96);
            boxLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp96);
            mIvTreasureBox.setLayoutParams(boxLayoutParams);
            mIvTreasureBox.setImageResource(R.drawable.ic_living_room_treasure_box);
        } else {
            boxLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp120);
            boxLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp120);
            mIvTreasureBox.setLayoutParams(boxLayoutParams);
            mIvTreasureBox.setImageResource(R.drawable.ic_living_room_small_treasure_box_lose);
        }
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.niko_treasure_box_dialog_title_lose_price);
        mTvTitle.setTextColor(Color.parseColor("#7B8DF1"));
        mTvContent.setText(R.string.niko_treasure_box_dialog_content_lose_price);
        mTvBtn.setText(R.string.ok);
        mTvBtn.setBackgroundResource(R.drawable.niko_btn_bg_daily_task_prize_lv4);
        mVBg.setBackgroundResource(R.drawable.niko_bg_dialog_common_2);
    }

    /**
     * Initial state: the avatar is shown, the box and title are hidden, and the button reads as a
     * draw action. Non-anchors see two lines of text, anchors only the first.
     */
    private void setupDrawReadyUI() {
        mGuidelineHori.setGuidelineBegin(getResources().getDimensionPixelSize(R.dimen.dp37));
        mGroupAvatar.setVisibility(View.VISIBLE);
        mIvTreasureBox.setVisibility(View.GONE);

        mTvTitle.setVisibility(View.GONE);
        mTvBtn.setText(R.string.niko_draw_price);

        if (!isAnchor) {
            String part1 = getString(R.string.niko_treasure_box_dialog_content_ready_1);
            String part2 = getString(R.string.niko_treasure_box_dialog_content_ready_2);
            SpannableStringBuilder content = new SpannableStringBuilder();
            content.append(part1);
            content.append("\n");
            content.append(part2);
            content.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 16)), 0, part1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Adding 1 skips the newline. For example, if part1 has 10 characters, 16sp covers 0
            // to 10, the newline sits at 10, and 14sp runs from 11 to the end.
            content.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 14)), part1.length() + 1, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTvContent.setText(content);
        } else {
            mTvContent.setText(R.string.niko_treasure_box_dialog_content_ready_1);
        }

        // The avatar comes from the current room info; with no room or an empty URL, the
        // placeholder is shown instead.
        RoomBean roomBean = LivingRoomManager.getInstance().getRoomInfo().getValue();
        if (roomBean != null && !TextUtils.isEmpty(roomBean.getAnchorAvatarUrl())) {
            ImageLoadManager.getInstance().with(getContext())
                    .url(roomBean.getAnchorAvatarUrl(), RequestConfig.UrlSize.SMALL)
                    .asCircle()
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mIvAvatar);

        } else {
            mIvAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
        }
        mVBg.setBackgroundResource(R.drawable.niko_bg_dialog_common);
    }

    private void startDismissDelay() {
        View view = getView();
        if (view != null) {
            // Removing first means repeated shows keep a single pending dismiss. With no view,
            // nothing is scheduled.
            view.removeCallbacks(mDismissRunnable);
            view.postDelayed(mDismissRunnable, 10 * 1000);
        }
    }

    private void stopDismissDelay() {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(mDismissRunnable);
        }
    }


}

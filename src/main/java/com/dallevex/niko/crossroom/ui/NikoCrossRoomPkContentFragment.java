/*
 * Runs the overlay shown during a cross-room PK: a plugin bar, a countdown animation, a treasure
 * chest, a runaway banner, a lose badge and two child fragments, all inside one ConstraintLayout.
 * The presenter drives it through the INikoCrossRoomPkContentView methods, most of which
 * null-check the bound view before acting. User taps go back out through the plugin and chest
 * listeners to rank dialogs, user cards and reward requests. A main-thread EventBus event starts
 * the countdown, and a keyboard helper created in onAttach hides the whole layout while the soft
 * keyboard is open.
 */
package com.dallevex.niko.crossroom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.PkFanScore;
import com.duowan.Show.PkRoomScore;
import com.duowan.Show.RecvPkRewardRsp;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoPkStartCountDownEvent;
import com.dallevex.niko.crossroom.presenter.NikoCrossRoomPkContentPresenter;
import com.dallevex.niko.crossroom.view.INikoCrossRoomPkContentView;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomPkPlugin;
import com.dallevex.niko.crossroom.widget.NikoLivingRoomCRPKRankListDialog;
import com.dallevex.niko.crossroom.widget.NikoLivingRoomCRPKRankView;
import com.dallevex.niko.crossroom.widget.NikoPkResultDialog;
import com.dallevex.niko.crossroom.widget.NikoTreasureChestWidget;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.NikoSoftKeyboardStateHelper;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoCrossRoomPkContentFragment extends BaseFragment<INikoCrossRoomPkContentView, NikoCrossRoomPkContentPresenter> implements INikoCrossRoomPkContentView {
    /**
     * Bundle key for the video height; newInstance writes it and initViewsAndEvents reads it to
     * place the bottom guideline.
     */
    private static final String PARAM_VIDEO_HEIGHT = "video_height";

    @BindView(R.id.main_pager)
    ConstraintLayout mMainPager;
    @BindView(R.id.fl_pk_plugin)
    NikoCrossRoomPkPlugin mCrossRoomPkPlugin;
    @BindView(R.id.v_lottie_countdown_pk)
    NiMoAnimationView mAnimPkCountDown;
    @BindView(R.id.guid_line_bottom)
    Guideline mGuideLineBottom;
    @BindView(R.id.treasure_chest_widget)
    NikoTreasureChestWidget mTreasureChestWidget;
    @BindView(R.id.cross_room_anchor_run_away)
    LinearLayout mLlAnchorRunAway;

    /**
     * Holds the most recently opened rank dialog so onDestroy can close it; each
     * showPkRankListDialog call replaces it.
     */
    private NikoLivingRoomCRPKRankListDialog mPKRankListDialog;
    /**
     * Lose badge added to mMainPager at runtime; while it is non-null, showLoseIcon does nothing,
     * so at most one badge exists at a time.
     */
    private ImageView mIvLoseIcon;
    /**
     * Created in onAttach only when an activity is present and destroyed in onDetach, so it can be
     * null in between.
     */
    private NikoSoftKeyboardStateHelper mNikoSoftKeyboardStateHelper;

    /**
     * Puts videoHeight into the arguments; initViewsAndEvents throws when a fragment has no
     * arguments, so instances should come from here.
     */
    public static NikoCrossRoomPkContentFragment newInstance(int videoHeight) {
        NikoCrossRoomPkContentFragment nikoCrossRoomPkContentFragment = new NikoCrossRoomPkContentFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_VIDEO_HEIGHT, videoHeight);
        nikoCrossRoomPkContentFragment.setArguments(args);
        return nikoCrossRoomPkContentFragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_cross_room_pk_content;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public NikoCrossRoomPkContentPresenter createPresenter() {
        return new NikoCrossRoomPkContentPresenter();
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Closes the rank dialog and stops the countdown so neither keeps running after the fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPKRankListDialog();
        closePKCountDownAnim();
    }

    /**
     * If there is no activity the keyboard helper is not created, which is why onDetach
     * null-checks it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() == null)
            return;

        mNikoSoftKeyboardStateHelper = new NikoSoftKeyboardStateHelper(getActivity());
        mNikoSoftKeyboardStateHelper.setOnKeyboardStateListener(new NikoSoftKeyboardStateHelper.OnKeyboardStateListener() {
            @Override
            public void onStateChanged(NikoSoftKeyboardStateHelper.KeyboardState state, int softHeight) {
                // mMainPager can be null when keyboard changes arrive while the views are not
                // bound, for example after the binder's unbind has cleared the field.
                if (mMainPager == null)
                    return;
                // Showing the keyboard hides the whole overlay and hiding it restores it; any
                // other state leaves visibility unchanged.
                switch (state) {
                    case SHOW:
                        mMainPager.setVisibility(View.GONE);
                        break;
                    case HIDDEN:
                        mMainPager.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mNikoSoftKeyboardStateHelper != null) {
            mNikoSoftKeyboardStateHelper.destroy();
        }
    }

    @Override
    protected void initViewsAndEvents() {
        mCrossRoomPkPlugin.setListener(mPkPluginListener);
        mAnimPkCountDown.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback can arrive after the fragment is removed or its views are
                // unbound, so it only hides the view when both checks pass.
                if (isAdded() && mAnimPkCountDown != null) {
                    mAnimPkCountDown.setVisibility(View.GONE);
                }
            }
        });

        // Arguments are set only by newInstance; without them there is no video height, so setup
        // stops here.
        if (getArguments() == null) {
            throw new RuntimeException("The arguments is null !");
        }

        // getInt returns 0 when the key is missing; setGuidelineBegin takes pixels, so a value of
        // 600 places the guideline 600 px below the layout's top.
        int videoHeight = getArguments().getInt(PARAM_VIDEO_HEIGHT);
        mGuideLineBottom.setGuidelineBegin(videoHeight);

        // 默认隐藏 PK 动画
        hideCrossRoomPkAnimation();

        // Forwards a chest open to the presenter as udb id, reward anchor uid, then
        // winner-or-loser uid, in that order; pkId is not passed.
        mTreasureChestWidget.setListener(new NikoTreasureChestWidget.Listener() {
            @Override
            public void openTreasureChest(long winOrLoserUdbId, long winOrLoserUdbUid, long pkId, long rewardAnchorUdbUid) {
                presenter.recvPkReward(winOrLoserUdbId, rewardAnchorUdbUid, winOrLoserUdbUid);
            }
        });
    }

    /**
     * Finds the child fragment that sits in the given container; if there is none, nothing
     * happens. commitNowAllowingStateLoss applies the show at once, even after state is saved.
     */
    private void showFragment(int fragmentId) {
        FragmentManager manger = getChildFragmentManager();
        Fragment f = manger.findFragmentById(fragmentId);
        if (f == null) {
            return;
        }

        FragmentTransaction transaction = manger.beginTransaction();
        transaction.show(f);
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Unlike showFragment, the hide is queued with commitAllowingStateLoss and runs later on the
     * main thread rather than immediately.
     */
    private void hideFragment(int fragmentId) {
        FragmentManager manger = getChildFragmentManager();
        Fragment f = manger.findFragmentById(fragmentId);
        if (f == null) {
            return;
        }

        manger.beginTransaction().hide(f).commitAllowingStateLoss();
    }

    @Override
    public void showPkIconView() {
        showFragment(R.id.pk_icon_view);
    }

    @Override
    public void hidPkIconView() {
        hideFragment(R.id.pk_icon_view);
    }

    @Override
    public void showCrossRoomPkAnimation() {
        // 显示 PK 动画
        showFragment(R.id.pk_animation);
    }

    @Override
    public void hideCrossRoomPkAnimation() {
        // 隐藏 PK 动画
        hideFragment(R.id.pk_animation);
    }

    /**
     * Pushes the current room and anchor ids from LivingRoomManager before showing, so the plugin
     * always reflects the room being watched; isReset goes straight to the plugin.
     */
    @Override
    public void showCrossRoomPkPlugin(boolean isReset) {
        if (mCrossRoomPkPlugin != null) {
            mCrossRoomPkPlugin.setRoomInfo(LivingRoomManager.getInstance().getRoomId(), LivingRoomManager.getInstance().getAnchorId());
            mCrossRoomPkPlugin.setVisibility(View.VISIBLE, isReset);
        }
    }

    @Override
    public void hideCrossRoomPkPlugin() {
        if (mCrossRoomPkPlugin != null) {
            mCrossRoomPkPlugin.setVisibility(View.GONE);
        }
    }

    /**
     * Clicking the PK value opens the rank dialog for the chosen side; clicking a top avatar opens
     * that user's card tagged with the source "pk_plugin".
     */
    private NikoCrossRoomPkPlugin.Listener mPkPluginListener = new NikoCrossRoomPkPlugin.Listener() {
        @Override
        public void onClickPkValue(boolean isThisRoomTeamRed, boolean isOtherAnchor) {
            showPkRankListDialog(isThisRoomTeamRed, isOtherAnchor);
        }

        @Override
        public void onClickPkTopAvatar(long uid) {
            LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(), uid, "pk_plugin", true);
        }
    };

    /**
     * Without cross-room info from the PK controller there is nothing to rank, so the call logs
     * and returns. Otherwise a new dialog is built from that info on each call, and tapping a fan
     * opens that fan's user card.
     */
    private void showPkRankListDialog(boolean isThisRoomTeamRed, boolean isOtherAnchor) {
        if (NikoAnchorPKController.getInstance().getNikoCrossRoomInfo() == null) {
            KLog.error("LivingRoom-->CrossRoomInfo is  null");
            return;
        }
        mPKRankListDialog = new NikoLivingRoomCRPKRankListDialog(getContext(), NikoAnchorPKController.getInstance().getNikoCrossRoomInfo(), isThisRoomTeamRed, isOtherAnchor);
        mPKRankListDialog.setOnItemClickListener(new NikoLivingRoomCRPKRankView.OnItemClickListener() {
            @Override
            public void onItemClick(PkFanScore item) {
                LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(), item.lUid, "LiveRoomPkRank", true);
            }
        });
        mPKRankListDialog.show();
    }

    private void dismissPKRankListDialog() {
        if (mPKRankListDialog != null) {
            mPKRankListDialog.close();
        }
    }


    /**
     * Runs on the main thread because it touches views. Any running or visible countdown is
     * cancelled first, so a repeated event restarts from the beginning. An empty asset name only
     * cancels and starts nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NikoPkStartCountDownEvent event) {
        if (mAnimPkCountDown.isAnimating() || mAnimPkCountDown.getVisibility() == View.VISIBLE) {
            mAnimPkCountDown.cancelAnimation();
        }
        if (!TextUtils.isEmpty(event.mAnimFileAssetName)) {
            mAnimPkCountDown.setAnimation(event.mAnimFileAssetName);
            mAnimPkCountDown.setVisibility(View.VISIBLE);
            mAnimPkCountDown.playAnimation();
        }
    }

    /**
     * Null-checked because the binder's unbind may already have cleared the field when onDestroy
     * runs.
     */
    private void closePKCountDownAnim() {
        if (mAnimPkCountDown != null) {
            mAnimPkCountDown.cancelAnimation();
        }
    }

    /**
     * Packs both rooms' scores, names, avatars and privilege lists into the result dialog's
     * builder. The dialog is shown on this fragment's own FragmentManager, not the child manager,
     * under the dialog's class name as tag.
     */
    @Override
    public void showCrossRoomPkResultDialog(NikoPkResultDialog.State state, boolean thisRoomTeamRed, PkRoomScore anchorsThisRoom, String nicknameThisRoom, String avatarThisRoom,
                                            PkRoomScore anchorsOtherRoom, String nicknameOtherRoom, String avatarOtherRoom,
                                            List<UserActivityPrivilege> privilegeListThisRoom, List<UserActivityPrivilege> privilegeListOtherRoom) {
        NikoPkResultDialog.newInstance(NikoPkResultDialog.Builder.build()
                .setState(state)
                .setThisRoomRed(thisRoomTeamRed)
                .setAnchorsThisRoom(anchorsThisRoom)
                .setNicknameThisRoom(nicknameThisRoom)
                .setAvatarThisRoom(avatarThisRoom)
                .setAnchorsOtherRoom(anchorsOtherRoom)
                .setNicknameOtherRoom(nicknameOtherRoom)
                .setAvatarOtherRoom(avatarOtherRoom)
                .setPrivilegeListThisRoom(privilegeListThisRoom)
                .setPrivilegeListOtherRoom(privilegeListOtherRoom))
                .show(getFragmentManager(), NikoPkResultDialog.class.getSimpleName());
    }

    @Override
    public void showAnchorRunAwayTips() {
        if (mLlAnchorRunAway != null) {
            mLlAnchorRunAway.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAnchorRunAwayTips() {
        if (mLlAnchorRunAway != null) {
            mLlAnchorRunAway.setVisibility(View.GONE);
        }
    }

    /**
     * false pins the badge to the left edge, the side of this room.
     */
    @Override
    public void showThisRoomLoseIcon() {
        showLoseIcon(false);
    }

    @Override
    public void showOtherRoomLoseIcon() {
        // true pins the badge to the right edge, the side of the other room.
        showLoseIcon(true);
    }

    /**
     * Gives up if there is no context, the layout is unbound, or a badge already exists. The
     * view's id is its hashCode because ConstraintSet constraints are keyed by view id. For
     * otherRoom true the badge sits at the top-right corner, offset by the dp8 dimension from the
     * top and right edges, at its own wrapped size.
     */
    private void showLoseIcon(boolean otherRoom) {
        Context context = getContext();
        if (context == null)
            return;

        if (mMainPager == null)
            return;

        if (mIvLoseIcon != null)
            return;

        mIvLoseIcon = new ImageView(context);
        mIvLoseIcon.setImageResource(R.drawable.niko_cross_room_pk_result_lose_icon);
        mIvLoseIcon.setId(mIvLoseIcon.hashCode());
        mMainPager.addView(mIvLoseIcon);
        int marginPx = context.getResources().getDimensionPixelOffset(R.dimen.dp8);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.connect(mIvLoseIcon.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginPx);
        if (otherRoom) {
            constraintSet.connect(mIvLoseIcon.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, marginPx);
        } else {
            constraintSet.connect(mIvLoseIcon.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, marginPx);
        }
        constraintSet.constrainHeight(mIvLoseIcon.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainWidth(mIvLoseIcon.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.applyTo(mMainPager);
    }

    /**
     * Removes the badge and clears the field so that a later showLoseIcon can add a fresh one.
     */
    @Override
    public void dismissLoseIcon() {
        if (mMainPager == null)
            return;

        if (mIvLoseIcon == null)
            return;

        mMainPager.removeView(mIvLoseIcon);
        mIvLoseIcon = null;
    }

    /**
     * The chest methods below each forward to mTreasureChestWidget and skip the call if that view
     * is unbound.
     */
    @Override
    public void showTreasureChest(int level) {
        if (mTreasureChestWidget != null) {
            mTreasureChestWidget.showTreasureChest(level);
        }
    }

    @Override
    public void hideTreasureChest(boolean isShowEcplise) {
        if (mTreasureChestWidget != null) {
            mTreasureChestWidget.hideTreasureChest(isShowEcplise);
        }
    }

    /**
     * Logs the winner data and then hands it to the widget; chest opens return through the
     * listener set in initViewsAndEvents.
     */
    @Override
    public void showTreasureChestOfWinner(long crossRoomId, long pkId, long winUserUdbId, long winUserRoomId, long loserUdbId) {
        LogUtils.d("LivingRoom-->showTreasureChestOfWinner:"
                + ",crossRoomId=" + crossRoomId + ",pkId=" + pkId + ",winUserUdbId=" + winUserUdbId + ",winUserRoomId=" + winUserRoomId + ",loserUdbId=" + loserUdbId);
        if (mTreasureChestWidget != null) {
            mTreasureChestWidget.showTreasureChestOfWinner(crossRoomId, pkId, winUserUdbId, winUserRoomId, loserUdbId);
        }
    }

    @Override
    public void updateTreasureChestLevel(int level) {
        if (mTreasureChestWidget != null) {
            mTreasureChestWidget.updateTreasureChestLevel(level);
        }
    }

    /**
     * reward's fields are read for the log before any check, so reward must be non-null.
     */
    @Override
    public void showTreasureChestRewardDialog(RecvPkRewardRsp reward) {
        LogUtils.d("LivingRoom-->showTreasureChestRewardDialog:" + "reward.iRewardRate=" + reward.iRewardRate + " reward.lRewardCoins=" + reward.lRewardCoins);
        if (mTreasureChestWidget != null) {
            mTreasureChestWidget.showTreasureChestRewardDialog(reward);
        }
    }

    /**
     * The code is appended only when it is zero or more: code 5 gives "Failed, please try
     * again.5", while -1 gives the message with nothing appended.
     */
    @Override
    public void openTreasureChestRewardFailed(int errorCode) {
        KLog.error("LivingRoom-->openTreasureChestRewardFailed:", " errorCode=" + errorCode);
        ToastUtil.showLong("Failed, please try again." + (errorCode >= 0 ? String.valueOf(errorCode) : ""));
    }
}

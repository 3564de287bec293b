/*
 * Shows a bonus icon with a score progress bar and level badge and, when a viewer other than the
 * anchor taps it, asks the presenter to query the user's bonus status. The view methods it
 * implements show that status as the icon or as waiting, opening, success, failure or
 * burst-animation dialogs. Every dialog lives in this fragment's child fragment manager. The burst
 * animation dialog clears opening and waiting dialogs when shown and opens an opening dialog when
 * dismissed. Lottie resources load asynchronously, with each subscription handed to addDisposable.
 */
package com.dallevex.niko.livingroom.widget.burst;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.NikoDialogQueueManager;

import com.duowan.Show.LiveRoomBonusCartoon;
import com.duowan.Show.LiveRoomBonusPrize;
import com.duowan.Show.QueryLiveRoomBonusStatusRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.resouces.NikoLivingRoomBurstResourceManager;
import com.dallevex.niko.livingroom.widget.burst.presenter.NikoLivingRoomBurstPresenter;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.view.ui.FragmentLifecycleCallbacksAdapter;

import java.util.List;

/**
 * 爆米花界面的Fragment
 */
public class NikoLivingRoomBurstFragment extends BaseFragment<INikoLivingRoomBurstView, NikoLivingRoomBurstPresenter> implements INikoLivingRoomBurstView, View.OnClickListener {
    public static NikoLivingRoomBurstFragment newInstance() {
        return new NikoLivingRoomBurstFragment();
    }

    private NiMoAnimationView mVLottie;
    private TextView mTvProgress;
    private ProgressBar mProgressBar;
    private TextView mTvLevel;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_layout_living_room_burst;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        // The root starts hidden and is revealed only by showLivingRoomBurstIcon, so nothing shows
        // before a status arrives.
        mRootView.setVisibility(View.GONE);
        mVLottie = (NiMoAnimationView) findViewById(R.id.v_lottie);
        // The icon loops forever; bindLottieView uses isAnimating to avoid rebinding while that
        // loop runs.
        mVLottie.setRepeatCount(ValueAnimator.INFINITE);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        // The whole root is the tap target handled in onClick.
        mRootView.setOnClickListener(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public NikoLivingRoomBurstPresenter createPresenter() {
        return new NikoLivingRoomBurstPresenter();
    }


    @Override
    public void onClick(View v) {
        if (mRootView == v) {
            // Taps in quick succession are dropped, so a burst of taps sends one status query.
            if (RxClickUtils.isFastClick()) {
                return;
            }

            long userId = UserMgr.getInstance().getUserId();
            long anchorId = LivingRoomManager.getInstance().getAnchorId();
            // When the viewer is the room's anchor, the tap does nothing: no query and no tracking
            // event.
            if (userId == anchorId) {
                return;
            }

            presenter.queryLiveRoomBonusUserStatus();
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_LOTTERY_CLICK);
        }
    }

    /**
     * 展示爆米花动画
     *
     * @param queryLiveRoomBonusStatusRsp 结果
     */
    @Override
    public void showBurstAnimation(QueryLiveRoomBonusStatusRsp queryLiveRoomBonusStatusRsp) {
        // Without both a cartoon URL and its MD5 there is nothing to load, so the dialog opens at
        // once with a null animation path.
        if (TextUtils.isEmpty(queryLiveRoomBonusStatusRsp.sCartoonUrl) || TextUtils.isEmpty(queryLiveRoomBonusStatusRsp.sCartoonUrlMd5)) {
            showBurstAnimation(null, queryLiveRoomBonusStatusRsp);
            return;
        }
        LiveRoomBonusCartoon liveRoomBonusCartoon = new LiveRoomBonusCartoon();
        liveRoomBonusCartoon.sCartoonUrl = queryLiveRoomBonusStatusRsp.sCartoonUrl;
        liveRoomBonusCartoon.sCartoonUrlMd5 = queryLiveRoomBonusStatusRsp.sCartoonUrlMd5;
        // The 2 is passed to the resource manager unchanged. On success the dialog gets the loaded
        // path. On failure it falls back to a null path, so the dialog still appears.
        addDisposable(NikoLivingRoomBurstResourceManager.getInstance().loadLottieAnimationResource(liveRoomBonusCartoon, 2, (giftAnimationEffectPath) -> {
            KLog.info("showBurstAnimation giftAnimationEffectPath json is " + giftAnimationEffectPath.json + ",imagesFolder is " + giftAnimationEffectPath.imagesFolder);
            showBurstAnimation(giftAnimationEffectPath, queryLiveRoomBonusStatusRsp);
        }, throwable -> {
            showBurstAnimation(null, queryLiveRoomBonusStatusRsp);
            KLog.error(throwable.getMessage());
        }));
    }

    /**
     * Builds the animation dialog and wires its lifecycle. Showing it clears other burst dialogs.
     * Dismissing it opens the opening dialog for the same response.
     */
    private void showBurstAnimation(@Nullable GiftAnimationEffectPath giftAnimationEffectPath, QueryLiveRoomBonusStatusRsp queryLiveRoomBonusStatusRsp) {
        NikoLivingRoomBurstAnimDialog nikoLivingRoomBurstAnimDialog = NikoLivingRoomBurstAnimDialog.newInstance(giftAnimationEffectPath);
        nikoLivingRoomBurstAnimDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dismissOtherDialog();
            }
        });
        nikoLivingRoomBurstAnimDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NikoBurstOpeningDialog.newInstance(getChildFragmentManager(), queryLiveRoomBonusStatusRsp);
                // Watches direct children only (false) as they detach. Once none remain, it
                // dismisses the shared dialog queue and unregisters itself, so it does not keep
                // firing for later dialogs.
                getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacksAdapter() {
                    @Override
                    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        // The count is taken before super runs; a size of 0 means the last child
                        // fragment has left.
                        int size = fm.getFragments().size();
                        KLog.info("onFragmentDetached is " + size);
                        super.onFragmentDetached(fm, f);
                        if (size == 0) {
                            NikoDialogQueueManager nikoDialogQueueManager = NikoDialogQueueManager.getInstance();
                            if (nikoDialogQueueManager != null) {
                                nikoDialogQueueManager.dismiss();
                            }
                            getChildFragmentManager().unregisterFragmentLifecycleCallbacks(this);
                        }
                    }
                }, false);
            }
        });
        // Display goes through NikoDialogQueueManager, with the class simple name as the fragment
        // tag.
        nikoLivingRoomBurstAnimDialog.show(NikoDialogQueueManager.getInstance(), getChildFragmentManager(), NikoLivingRoomBurstAnimDialog.class.getSimpleName());
    }

    /**
     * Removes every NikoBurstOpeningDialog and NikoBurstWaitingDialog in one transaction. Other
     * children, such as the animation dialog that triggered this, are kept.
     */
    private void dismissOtherDialog() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof NikoBurstOpeningDialog) {
                fragmentTransaction.remove(fragment);
            } else if (fragment instanceof NikoBurstWaitingDialog) {
                fragmentTransaction.remove(fragment);
            }
        }
        // commitAllowingStateLoss lets the removal run even after the fragment state is saved; in
        // that case the removal is not kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 展示等待弹窗
     */
    @Override
    public void showWaitingDialog(int totalNum, String icon, String iconMd5) {
        NikoBurstWaitingDialog.newInstance(getChildFragmentManager(), totalNum, icon, iconMd5);
    }

    /**
     * 展示开奖中弹窗
     */
    @Override
    public void showOpeningDialog(QueryLiveRoomBonusStatusRsp rsp) {
        NikoBurstOpeningDialog.newInstance(getChildFragmentManager(), rsp);
    }

    /**
     * 展示开奖结果-成功弹窗
     *
     * @param prize 奖品
     */
    @Override
    public void showResultSucceedDialog(long bonusId, int iLevel, LiveRoomBonusPrize prize) {
        NikoBurstSucceedDialog.newInstance(getChildFragmentManager(), bonusId, iLevel, prize);
    }

    /**
     * 展示开奖结果-失败弹窗
     */
    @Override
    public void showResultFailedDialog() {
        NikoBurstFailedDialog.newInstance(getChildFragmentManager());
    }

    /**
     * 显示爆米花图标
     */
    @Override
    public void showLivingRoomBurstIcon(QueryLiveRoomBonusStatusRsp queryLiveRoomBonusStatusRsp) {
        // The icon is bound first. The text then shows the raw score over the top score, for
        // example 30/120.
        bindLottieView(mVLottie, queryLiveRoomBonusStatusRsp.getSIconUrl(), queryLiveRoomBonusStatusRsp.getSIconUrlMd5());
        StringBuilder builder = new StringBuilder();
        builder.append(queryLiveRoomBonusStatusRsp.iScore);
        builder.append("/");
        builder.append(queryLiveRoomBonusStatusRsp.iTopScore);
        mTvProgress.setText(builder);
        int max = 100;
        // Integer math that multiplies before dividing keeps precision. A score of 30 with a top
        // of 120 gives 30*100/120 = 25 on a 0–100 scale.
        int progress = queryLiveRoomBonusStatusRsp.iScore * max / queryLiveRoomBonusStatusRsp.iTopScore;
        mProgressBar.setProgress(progress);
        // The badge shows only for level 2 and up. Its text is set even when hidden.
        mTvLevel.setVisibility(queryLiveRoomBonusStatusRsp.iLevel <= 1 ? View.GONE : View.VISIBLE);
        mTvLevel.setText(String.valueOf(queryLiveRoomBonusStatusRsp.iLevel));
        mRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses how to show the icon by URL. A .zip or .rar URL is loaded as a Lottie package and
     * bound. Any other non-empty URL goes to the image loader. An empty URL makes the view
     * INVISIBLE, so it keeps its space.
     */
    private void bindLottieView(NiMoAnimationView lottieAnimationView, String url, String md5) {
        // While an animation runs, the icon is left as it is, so repeated status updates neither
        // restart nor swap it.
        if (lottieAnimationView.isAnimating()) {
            return;
        }
        if (!CommonUtil.isEmpty(url) && (url.endsWith(".zip") || url.endsWith(".rar"))) {
            LiveRoomBonusCartoon liveRoomBonusCartoon = new LiveRoomBonusCartoon();
            liveRoomBonusCartoon.sCartoonUrl = url;
            liveRoomBonusCartoon.sCartoonUrlMd5 = md5;
            addDisposable(NikoLivingRoomBurstResourceManager.getInstance().loadLottieAnimationResource(liveRoomBonusCartoon, 0, (giftAnimationEffectPath) -> {
                KLog.info("bindLottieView giftAnimationEffectPath json is " + giftAnimationEffectPath.json + ",imagesFolder is " + giftAnimationEffectPath.imagesFolder);
                giftAnimationEffectPath.bindToLottieView(lottieAnimationView);
                // The view becomes visible only after binding succeeds. On failure only the error
                // is logged and visibility is unchanged.
                lottieAnimationView.setVisibility(View.VISIBLE);
            }, throwable -> {
                KLog.error(throwable.getMessage());
            }));
        } else if (!CommonUtil.isEmpty(url)) {
            ImageLoadManager.getInstance().with(lottieAnimationView.getContext()).url(url).into(lottieAnimationView);
            lottieAnimationView.setVisibility(View.VISIBLE);
        } else {
            lottieAnimationView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 藏起互动道具图标
     */
    @Override
    public void dismissLivingRoomBurstIcon() {
        mRootView.setVisibility(View.GONE);
    }
}

/*
 * Builds and drives the broadcaster's overlay for a live video room: a three-page pager whose
 * middle page holds the chat list, gift and banner widgets, the top bar, link-mic and cross-room
 * buttons, and the anchor's camera and beauty controls. getPageView(position 1) creates every view
 * and controller that the other methods later read, so the cross-room, PK, guide and chat-height
 * methods expect that page to have been built first. Cross-room state lives in the
 * NikoAnchorPKController singleton: this fragment reads it on clicks, follows it through a status
 * stream to restyle the cross-room icon, and starts invitations through it. The presenter calls
 * back through the view interface to add or remove the PK fragment, show invitation dialogs and
 * shift the chat list in right-to-left layouts. Widget pause, resume and teardown follow the
 * fragment's own lifecycle callbacks.
 */
package com.dallevex.niko.broadcast.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.CrossInvitaUpMcRsp;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.NikoLivingRoomActivitiesModel;
import com.dallevex.niko.activityentrace.controler.VideoActivityEntranceControler;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveContentFragmentBase;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.presenter.NikoAnchorLiveVideoContentPresenter;
import com.dallevex.niko.broadcast.view.INikoAnchorLiveVideoContentView;
import com.dallevex.niko.common.utils.widgetlifecycle.WidgetLifecycleManager;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomVideoInfoBean;
import com.dallevex.niko.crossroom.bean.NikoPenddingInviteeInfo;
import com.dallevex.niko.crossroom.ui.NikoCrossRoomPkContentFragment;
import com.dallevex.niko.crossroom.util.NikoCrossRoomDialogUtil;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomIconView;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomInvitedDialog;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomNormalDialog;
import com.dallevex.niko.crossroom.widget.NikoLinkAnchorListDialog;
import com.dallevex.niko.crossroom.widget.NikoPkInvitedDialog;
import com.dallevex.niko.dailytask.DailyTaskEventProxy;
import com.dallevex.niko.dailytask.DailyTaskMgr;
import com.dallevex.niko.dailytask.NikoDailyTaskView;
import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.presenter.LivingRoomCountryRankController;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.NikoLivingRoomFriendStartLivingViewHolder;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomEnterNoticeView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomPublicGiftView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomTopView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomTreasureBoxController;
import com.dallevex.niko.livingroom.widget.content.LivingRoomImButtonView;
import com.dallevex.niko.livingroom.widget.flygift.NikoFlyGiftLayout;
import com.dallevex.niko.livingroom.widget.fullscreen_gift.NikoFullScreenGiftView;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoAnchorLivingAwardController;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoLivingRoomBannerView;
import com.dallevex.niko.livingroom.widget.luckypool.NikoLuckyPoolView;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoNormalGiftViewGroup;
import com.dallevex.niko.livingroom.widget.sharedraw.NikoAudioRoomShareButton;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageAnimViewGroup;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

public class NikoAnchorLiveContentFragmentVideo extends NikoAnchorLiveContentFragmentBase<INikoAnchorLiveVideoContentView, NikoAnchorLiveVideoContentPresenter> implements INikoAnchorLiveVideoContentView, View.OnTouchListener {
    private static final String TAG = NikoAnchorLiveContentFragmentVideo.class.getName();
    /**
     * Holds the page-1 widgets registered in getPageView (normal gifts, broadcast banner, enter
     * notice, lucky pool, full-screen gift, payment barrage) so onResume, onPause and
     * onDestroyView can drive them as one group.
     */
    private final WidgetLifecycleManager mWidgetLifecycleManager = new WidgetLifecycleManager();
    private ImageView mLinkMicListIv;
    private FrameLayout mWebWindowPanel;

    private NikoLivingRoomTopView mNikoLivingRoomTopView;
    private NikoLivingRoomEnterNoticeView mEnterNoticeView;
    private NikoPaymentBarrageAnimViewGroup mLayoutPaymentBarrageAnim;
    private NikoNormalGiftViewGroup mLayoutNormalGift;
    private NikoFlyGiftLayout mLayoutFlyGift;
    private NikoFullScreenGiftView mVFullScreenGift;
    private NikoLivingRoomBannerView mLayoutBroadcast;
    private NikoLuckyPoolView mVLuckyPool;
    private NikoLivingRoomTreasureBoxController mTreasureBoxController;
    private NikoAudioRoomShareButton vShareDrawButton;
    private LinearLayout mBottomPanelContainer;
    private NikoAnchorLivingAwardController mLivingAwardController;
    private View mLinkMicGuide; //连麦引导气泡View
    private FrameLayout mBubbleLayer;
    private RelativeLayout mPageView;
    private LivingRoomPublicMessageView mPublicMessageView;
    /**
     * Chat list height in pixels used when no PK info is shown; set to 240dp when page 1 is built,
     * and set again lazily by changePublicMessageHeight if it is still zero.
     */
    private int mPublicMessageDefaultHeight;
    private TextView mLinkMicCount;
    private LivingRoomCountryRankController mCountryRankController;
    private NikoDailyTaskView mDailyTaskView;
    private NikoCrossRoomIconView mNikoCrossRoomIconView;
    private LivingRoomImButtonView mBtnIm;
    private View mFlLinkMicBtn;
    private DailyTaskEventProxy dailyTaskEventMgr;
    /**
     * Last known follow state of the anchor, written both by the follow-status request and by the
     * LivingRoomManager follow stream, each time just before the top view is refreshed.
     */
    private boolean mIsFollowAnchor;

    private VideoActivityEntranceControler mLivingRoomActivitiesPresenter;
    /**
     * Container that showPkFragment adds to mPageView to host the PK fragment; hidePkFragment
     * removes it and sets this back to null.
     */
    private FrameLayout mFlPkView;
    /**
     * Enter-notice view's bottom margin captured before the first PK layout change, so
     * hidePkFragment can put the view back where it was.
     */
    private int mOldEnterNoticeViewTopMargin;

    /**
     * Handles a tap on the friend-is-live notice in the chat: opens the anchor list dialog, then
     * logs both the reminder click and the panel-open source.
     */
    private View.OnClickListener mOnFriendLivingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLinkAnchorListDialog();
            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_REMIND2_CLICK);
            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_PANEL_SHOW, "form", "remind2");
        }
    };

    /**
     * Handles "invite this friend" from a friend-started-live item in the chat, choosing between a
     * direct invitation, a toast, or a confirm dialog based on the current cross-room and PK
     * state.
     */
    private NikoLivingRoomFriendStartLivingViewHolder.Listener mOnFriendStartLivingClickListener = new NikoLivingRoomFriendStartLivingViewHolder.Listener() {
        @Override
        public void onClick(String friendName, String avatarUrl, long friendUdbId, long friendRoomId, List<UserActivityPrivilege> friendPrivilegeList) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_REMIND1_CLICK);
            NikoAnchorPKController.CrossRoomStatus status = NikoAnchorPKController.getInstance().getCrossRoomStatus();
            // NONE, INVITED_FAILED and LEAVING count as idle, so any other status means a
            // cross-room session is in progress and the anchor must be warned before a new
            // invitation is sent.
            if (status != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE
                    && status != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITED_FAILED
                    && status != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_LEAVING) {
                // A running PK blocks switching partners outright; only a toast is shown.
                if (NikoAnchorPKController.getInstance().getPKStatus() != NikoAnchorPKController.PKStatus.PK_NONE) {
                    ToastUtil.showShort(R.string.niko_cross_room_invited_failed_tips);
                } else if (NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().getOtherRoomCrossPkUser().lRoomId == friendRoomId) {
                    ToastUtil.showShort(R.string.niko_cross_room_linking_line);
                } else {
                    // Asks the anchor to confirm dropping the current session and starting a new
                    // one with this friend.
                    NikoCrossRoomDialogUtil.showCrossRoomCancelConfirmAndStartNewConfirmDialog(getFragmentManager(), new NikoCrossRoomNormalDialog.Listener() {
                        @Override
                        public void onPositiveButtonClick(View view) {
                            // Status is read again because it may have changed while the dialog
                            // was open; the branches below act on that fresh value.
                            NikoAnchorPKController.CrossRoomStatus currentStatus = NikoAnchorPKController.getInstance().getCrossRoomStatus();
                            // An outgoing invitation still pending is cancelled first, and the new
                            // invitation goes out right away.
                            if (currentStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITING) {
                                NikoAnchorPKController.getInstance().cancelInviting(null, null);
                                inviteAnchor(friendName, avatarUrl, friendUdbId, friendRoomId, friendPrivilegeList);
                            } else if (currentStatus != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE
                                    && currentStatus != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITED_FAILED
                                    && currentStatus != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_LEAVING) {
                                // Only a connected session is stopped here; other busy states such
                                // as JOINING or WAITING leave the confirm click with no effect.
                                if (currentStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
                                    NikoAnchorPKController.getInstance().requestStopCrossRoom();
                                    // the new invitation is sent once the current cross room has stopped
                                    NikoAnchorPKController.getInstance().setPenddingInviteeInfo(new NikoPenddingInviteeInfo(friendName, avatarUrl, friendUdbId, friendRoomId, friendPrivilegeList));
                                }
                            } else {
                                // The session ended while the dialog was open, so the friend can
                                // be invited at once.
                                inviteAnchor(friendName, avatarUrl, friendUdbId, friendRoomId, friendPrivilegeList);
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onNegativeButtonClick(View view) {

                        }
                    });
                }
            } else {
                // Idle state: invite without any confirmation.
                inviteAnchor(friendName, avatarUrl, friendUdbId, friendRoomId, friendPrivilegeList);
            }
        }
    };


    /**
     * Creates the fragment with the room and anchor ids stored in its arguments under "room_id"
     * and "anchor_id".
     */
    public static NikoAnchorLiveContentFragmentVideo newInstance(long liveRoomId, long anchorId) {
        Bundle args = new Bundle();
        args.putLong("room_id", liveRoomId);
        args.putLong("anchor_id", anchorId);
        NikoAnchorLiveContentFragmentVideo fragment = new NikoAnchorLiveContentFragmentVideo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setRoomId(mRoomId);
    }


    @Override
    public NikoAnchorLiveVideoContentPresenter createPresenter() {
        return new NikoAnchorLiveVideoContentPresenter();
    }


    @Override
    protected void onFirstUserVisible() {
        // The fragment depends on the ids from newInstance, so starting it without arguments fails
        // fast instead of loading data for an unknown room.
        if (getArguments() == null) {
            throw new RuntimeException("The arguments must be not null!");
        }
        // Each step here runs once, when the page first becomes visible: the follow state is
        // requested, room activity entrances are loaded, and the follow stream is subscribed.
        getFollowStatusAndCount(mAnchorId);
        getActivitiesPresenter().requestLivingActivities(mAnchorId, mRoomId);
        // The award controller is created only once, and its disposable is handed to the fragment
        // so it is released together with the fragment's other subscriptions.
        if (mLivingAwardController == null) {
            mLivingAwardController = new NikoAnchorLivingAwardController(getActivity());
            addDisposable(mLivingAwardController.getDisposable());
        }
        // Keeps the follow button in sync with follow changes published through LivingRoomManager;
        // errors are dropped without any UI change.
        addDisposable(LivingRoomManager.getInstance().getIsFollow()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean follow) throws Exception {
                        mIsFollowAnchor = follow;
                        mNikoLivingRoomTopView.updateFollowUI(true, mIsFollowAnchor);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }


    /**
     * Lazily creates the activity-entrance controller on first use, bound to the
     * flActivityEntrance frame. It takes whatever mPanelMgr holds at that moment, and mPanelMgr is
     * assigned in getPageView for page 1.
     */
    private VideoActivityEntranceControler getActivitiesPresenter() {
        if (mLivingRoomActivitiesPresenter == null) {
            mLivingRoomActivitiesPresenter = new VideoActivityEntranceControler(getActivity(),
                    (FrameLayout) findViewById(R.id.flActivityEntrance), getChildFragmentManager(), mPanelMgr);
            mLivingRoomActivitiesPresenter.attachView(this, getChildFragmentManager());
        }
        return mLivingRoomActivitiesPresenter;
    }


    public void onGuideLayerVisibilityChanged(boolean visible) {
        // Entrances are treated as loading while the guide layer shows or the pager is off the
        // main page; for example, visible=false with current item 2 still passes true, and only
        // visible=false on item 1 passes false.
        getActivitiesPresenter().onLoadingStatusChanged(visible || mPager.getCurrentItem() != 1);
    }


    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // While a bottom panel is open the cross-room icon's tip is hidden, and it comes back when
        // the panel closes; stream errors are only logged.
        addDisposable(mPanelMgr.getPanelVisiabitySubject().subscribe(isVisiable -> {
            if (NikoAnchorLiveContentFragmentVideo.this.mNikoCrossRoomIconView != null) {
                NikoAnchorLiveContentFragmentVideo.this.mNikoCrossRoomIconView.changeTipViewStatus(!isVisiable);
            }
        }, consumer -> {
            KLog.error(consumer.getMessage());
        }));
        // Sets up the treasure box after the base views exist; it reads mWebWindowPanel and
        // mPanelMgr as they are at this call.
        initTreasureBoxCtrl();
    }

    @Override
    public void showPkFragment() {
        // Adding a fragment needs a live context, activity and fragment manager, so the call is
        // ignored once the fragment is detached.
        if (getContext() == null || getActivity() == null || getFragmentManager() == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        // At most one PK fragment exists at a time; a repeat call while one is attached changes
        // nothing.
        if (fragmentManager.findFragmentByTag(NikoCrossRoomPkContentFragment.class.getSimpleName()) != null) {
            return;
        }
        mFlPkView = new FrameLayout(getContext());
        // The container gets its hash code as a view id so the transaction below can target it
        // with replace.
        int fragmentViewId = mFlPkView.hashCode();
        mFlPkView.setId(fragmentViewId);
        NikoCrossRoomVideoInfoBean info = NikoAnchorPKController.getInstance().getPkWidgetMarginTop(null);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        mPageView.getLocationOnScreen(location);
        // PK top margin is given in screen coordinates, so the page's own screen offset is
        // subtracted and the system padding added back; e.g. topMargin 300, page at y=80 and
        // padding 24 give 300 - 80 + 24 = 244.
        params.topMargin = info.topMargin - location[1] + NikoAnchorPKController.getInstance().getFitSystemPaddingTop();
        // indexOfChild returns -1 when the enter-notice view is not a child, and addView with -1
        // appends at the end; otherwise the container is inserted just below the notice view in
        // drawing order.
        int targetIndex = Math.max(-1, mPageView.indexOfChild(mEnterNoticeView));
        mPageView.addView(mFlPkView, targetIndex, params);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        NikoCrossRoomPkContentFragment fragment = NikoCrossRoomPkContentFragment.newInstance(info.videoHeight);
        transaction.replace(fragmentViewId, fragment, NikoCrossRoomPkContentFragment.class.getSimpleName());
        // Commits synchronously, and without a state-saved check, so the fragment is attached
        // before the margins below are computed.
        transaction.commitNowAllowingStateLoss();

        // The original margin must be captured before changeEnterNoticeViewTopMargin overwrites
        // it.
        initEnterNoticeViewTopMargin();
        // Bottom margin is the space left under the PK video plus 32dp; e.g. page height 1800, top
        // 244 and video 600 leave 956, and with 32dp = 96px the result is 1052.
        int marginBottom = (mPageView.getHeight() - (params.topMargin + info.videoHeight)) + DensityUtil.dip2px(getContext(), 32f);
        changeEnterNoticeViewTopMargin(marginBottom);

        LogUtils.d("PkFragment->marginBottom=" + marginBottom
                + " info.videoHeight=" + info.videoHeight
                + " params.topMargin=" + params.topMargin
                + " marginBottom=" + marginBottom
                + " mPageView.getHeight()=" + mPageView.getHeight()
                + " location[1]=" + location[1]
                + " FitSystemPaddingTo=" + NikoAnchorPKController.getInstance().getFitSystemPaddingTop());
    }

    /**
     * Writes the given value into the enter-notice view's bottom margin and reapplies the layout
     * params so the view is laid out again.
     */
    private void changeEnterNoticeViewTopMargin(int marginBottom) {
        android.widget.RelativeLayout.LayoutParams enterNoticeViewLp = (android.widget.RelativeLayout.LayoutParams) mEnterNoticeView.getLayoutParams();
        enterNoticeViewLp.bottomMargin = marginBottom;
        mEnterNoticeView.setLayoutParams(enterNoticeViewLp);
    }

    private void initEnterNoticeViewTopMargin() {
        android.widget.RelativeLayout.LayoutParams enterNoticeViewLp = (android.widget.RelativeLayout.LayoutParams) mEnterNoticeView.getLayoutParams();
        // Stores the current bottom margin only while nothing is stored yet, so later calls made
        // while the PK layout is active keep the first value.
        if (mOldEnterNoticeViewTopMargin == 0) {
            mOldEnterNoticeViewTopMargin = enterNoticeViewLp.bottomMargin;
        }
    }

    /**
     * Re-places the lucky pool (only if it is visible) and the treasure box using the entrance
     * controller's layout, so they follow the entrance column after cross-room layout changes.
     */
    private void changeLuckyDownTopMargin() {
        if (mVLuckyPool != null && mVLuckyPool.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams luckyLP = (FrameLayout.LayoutParams) mVLuckyPool.getLayoutParams();
            // The lucky pool takes a fresh params object from createLPRight1 rather than editing
            // its existing one.
            mVLuckyPool.setLayoutParams(getActivitiesPresenter().createLPRight1());
        }
        if (mTreasureBoxController != null) {
            mTreasureBoxController.changeMarginAndGravity(getActivitiesPresenter());
        }
    }

    public void changePublicMessageHeight(int crossRoomPkInfoHeight) {
        // Fallback for when this runs before page 1 has set the default height.
        if (mPublicMessageDefaultHeight == 0) {
            mPublicMessageDefaultHeight = DensityUtil.dip2px(getActivity(), 240);
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPublicMessageView.getLayoutParams();
        // A zero PK height means no PK info is shown, so the fixed default is restored.
        if (crossRoomPkInfoHeight != 0) {
            // The list fills what is left of the screen; e.g. display 2000, bottom panel 150, PK
            // info 700 and status bar 60 give 2000 - 150 - 700 - 60 = 1090px.
            layoutParams.height = DensityUtil.getDisplayHeight(getActivity()) - mBottomPanelContainer.getHeight() - crossRoomPkInfoHeight - StatusBarUtil.getStatusBarHeight(getActivity());
        } else {
            layoutParams.height = mPublicMessageDefaultHeight;
        }
        mPublicMessageView.setLayoutParams(layoutParams);
        LogUtils.d("changePublicMessageHeight->height=" + crossRoomPkInfoHeight
                + " mNikoLivingRoomTopView.getBottom()=" + mNikoLivingRoomTopView.getBottom()
                + " mBottomPanelContainer.getHeight()=" + mBottomPanelContainer.getHeight()
                + " layoutParams.height" + layoutParams.height);
    }

    @Override
    public void hidePkFragment() {
        // The fragment removal commits synchronously, and the container view is removed right
        // after it.
        FragmentManager fragmentManager = getFragmentManager();
        // A detached fragment has no manager, so fragment removal is skipped, while the container
        // and margin cleanup below still run.
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(NikoCrossRoomPkContentFragment.class.getSimpleName());
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
        }
        if (mFlPkView != null) {
            mPageView.removeView(mFlPkView);
            mFlPkView = null;
        }
        // Records the margin first in case no PK was ever shown, then writes the stored value back
        // to undo the PK offset.
        initEnterNoticeViewTopMargin();
        changeEnterNoticeViewTopMargin(mOldEnterNoticeViewTopMargin);

    }

    @Override
    public void showOldVersionDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        NikoCrossRoomDialogUtil.showCrossRoomOldVersionDialog(fragmentManager, null);

    }

    private void showLinkAnchorListDialog() {
        showLinkAnchorListDialog(false);
    }

    private void showLinkAnchorListDialog(boolean goToSetting) {
        // Devices without link-mic support get a toast and never see the anchor list.
        if (!MediaSDKWrapper.getInstance().isSupportLinkMic()) {
            ToastUtil.showLong(R.string.device_can_not_support_link_mic);
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        // The tag check stops the list from being stacked twice when opened from several entry
        // points.
        if (fragmentManager.findFragmentByTag("link_anchor_list_tag") == null) {
            NikoLinkAnchorListDialog.newInstance(mRoomId, mAnchorId, goToSetting)
                    .show(fragmentManager, "link_anchor_list_tag");
            // Runs the show transaction immediately so that the tag is findable, and a quick
            // second call is ignored.
            fragmentManager.executePendingTransactions();
        }
    }

    private void inviteAnchor(String friendName, String friendAvatar, long friendUdbId, long friendRoomId, List<UserActivityPrivilege> pendantList) {
        // Sending goes through the PK controller; a successful response needs no UI work here, and
        // failures are only logged.
        NikoAnchorPKController.getInstance().inviteAnchor(friendName, friendAvatar, friendUdbId, friendRoomId, pendantList, new Consumer<CrossInvitaUpMcRsp>() {
            @Override
            public void accept(CrossInvitaUpMcRsp crossInvitaUpMcRsp) {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                KLog.error(TAG, throwable);
            }
        });
    }

    @Override
    public void showCrossRoomInviteDialog(String avatar, String nickName, List<UserActivityPrivilege> pendantList, int timeOut) {
        // A detached fragment cannot show the dialog, so the incoming invitation is ignored here.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // The dialog shows the inviter's avatar, name and privilege pendants, and closes by itself
        // after timeOut; each way of closing maps to a presenter call.
        NikoCrossRoomInvitedDialog.newInstance(NikoCrossRoomInvitedDialog.Builder.build()
                .setAvatar(avatar)
                .setmNickName(nickName)
                .setTimeOut(timeOut)
                .setPrivilegeList(pendantList)
                .setListener(new NikoCrossRoomInvitedDialog.Listener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        KLog.info(TAG, "CrossRoom-->接收到跨房邀请,点击了同意");
                        // While this anchor is already linking or crossing, accepting needs a
                        // second confirm that replaces the current session; declining that confirm
                        // rejects the invitation.
                        if (presenter.isLinkingCrossing()) {
                            NikoCrossRoomDialogUtil.showCrossRoomCancelConfirmAndStartNewConfirmDialog(getFragmentManager(), new NikoCrossRoomNormalDialog.Listener() {
                                @Override
                                public void onNegativeButtonClick(View view) {
                                    presenter.rejectInvite();
                                }

                                @Override
                                public void onPositiveButtonClick(View view) {
                                    presenter.acceptInvite();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            // Not busy, so the invitation is accepted directly.
                            presenter.acceptInvite();
                        }
                        KLog.info(TAG, "LivingRoom-->接收到跨房邀请,点击了同意");
                        NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BEINVITED_WINDOW, "click", "accept");
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        KLog.info(TAG, "LivingRoom-->接收到跨房邀请,点击了拒绝");
                        presenter.rejectInvite();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BEINVITED_WINDOW, "click", "refuse");
                    }

                    @Override
                    public void onDismissAuto() {
                        KLog.info(TAG, "LivingRoom-->忽略了跨房邀请");
                        // The invitation timed out without a choice, which the presenter handles
                        // separately from an explicit reject.
                        presenter.ignoreInvite();
                    }
                })).show(getFragmentManager(), NikoCrossRoomInvitedDialog.class.getName());
    }

    @Override
    public void dismissCrossRoomInviteDialog() {
        // Closes the invitation dialog by its class, for example when the inviter cancels or the
        // presenter resolves it elsewhere.
        dismissFragmentDialog(NikoCrossRoomInvitedDialog.class);
    }

    @Override
    public void showDuetInvitationNotiConfirmDialog() {
        // Returns silently when detached, since the dialog needs a fragment manager.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Confirms before the anchor turns off duet invitations; "setting" opens the anchor list
        // in settings mode, and "cancel" is only logged.
        NikoCrossRoomDialogUtil.showDuetInvitationNotiConfirmDialog(fragmentManager, new NikoCrossRoomNormalDialog.Listener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onNegativeButtonClick(View view) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_CLOSEINFO_TOOLTIP, "click", "cancel");
            }

            @Override
            public void onPositiveButtonClick(View view) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_CLOSEINFO_TOOLTIP, "click", "setting");
                showLinkAnchorListDialog(true);//传true的意思是去设置
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The daily-task proxy is created only when page 1 is built, hence the null check before
        // unregistering its events.
        if (dailyTaskEventMgr != null) {
            dailyTaskEventMgr.unregisterEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-1 widgets resume and pause together with the fragment, so their animations and
        // timers stop while it is paused.
        mWidgetLifecycleManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWidgetLifecycleManager.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //没有绑定窗口生命周期的控件生命周期手动管理
        mWidgetLifecycleManager.destroyDefault();
        // Each controller is created lazily or only with page 1, so every one is null-checked
        // before release.
        if (mLayoutFlyGift != null) {
            mLayoutFlyGift.destroy();
        }
        if (mTreasureBoxController != null) {
            mTreasureBoxController.destroy();
        }
        if (mPanelMgr != null) {
            mPanelMgr.onDetach();
        }
        if (mLivingRoomActivitiesPresenter != null) {
            mLivingRoomActivitiesPresenter.detachView();
        }
        if (mCountryRankController != null) {
            mCountryRankController.onDestroy();
        }
        // The daily-task manager is disposed when the view goes, matching the task view created on
        // page 1.
        DailyTaskMgr.getInstance().dispose();
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // Only the show-anchor-friends event is handled; any other event code is ignored.
        if (eventCenter.getEventCode() == EventCodeConst.EVENT_LIVING_SHOW_ANCHOR_FRIENDS_LIST) {
            showLinkAnchorListDialog();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Any new touch on the main page clears a failed-invitation status back to NONE, which
            // resets the cross-room icon through the status stream.
            if (NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITED_FAILED) {
                NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE);
            }
        }
        // Returns false so the touch is not consumed and the page's children and the pager still
        // receive it.
        return false;
    }

    @Override
    public void doCrossRoomClick() {
        NikoAnchorPKController.CrossRoomStatus status = NikoAnchorPKController.getInstance().getCrossRoomStatus();
        // Cross-room button logic: busy states show the connecting dialog, while idle or failed
        // states open the anchor list.
        switch (status) {
            case CROSS_ROOM_INVITING:
            case CROSS_ROOM_JOINING:
            case CROSS_ROOM_WAITING:
            case CROSS_ROOM_SUCCEED:
                NikoCrossRoomDialogUtil.showCrossRoomConnectingDialog(getFragmentManager());
                break;
            // Resets the failed status and then falls through into the NONE branch, so a click
            // after a failure also opens the list.
            case CROSS_ROOM_INVITED_FAILED:
                NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE);
            case CROSS_ROOM_NONE:
                showLinkAnchorListDialog();
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_PANEL_SHOW, "form", "button");
                // The click type is read after the list is opened: "inviting" if an invitation is
                // pending, "connecting" if a cross room is active, otherwise "other".
                String type = "other";
                if (NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITING) {
                    type = "inviting";
                } else if (NikoAnchorPKController.getInstance().isCrossRoom()) {
                    type = "connecting";
                }
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_STATUSBUTTON_CLICK, "type", type);
                break;
            default:
        }
    }

    /**
     * 切换摄像头
     */
    void switchCamera() {
        // Camera switching is handed to the host listener; the click is tracked even when no
        // listener is set.
        if (mListener != null) {
            mListener.switchCamera();
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_CHANGE_CAMERA_CLICK);
    }


    @Override
    public void showLinkMicListDialog() {
        // The button is tracked and the list opened only when a host listener exists.
        if (mListener != null) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_BUTTON);
            mListener.showLinkMicListDialog();
        }
    }

    void toggleBeautySettings() {
        // Beauty settings are owned by the host listener, so this does nothing without one.
        if (mListener != null) {
            mListener.toggleBeautySettings();
        }
    }

    /**
     * @param anchorId 获取主播关注状态和关注数
     */
    private void getFollowStatusAndCount(long anchorId) {
        // Without a logged-in user the request is sent with self id 1.
        long selfId = 1L;
        if (UserMgr.getInstance().isLogged()) {
            selfId = UserMgr.getInstance().getUserUdbId();
        }
        addDisposable(FollowMgr.getFollowStatusAndCount(anchorId, selfId)
                .subscribe(new Consumer<FollowOptionResponse>() {
                    @Override
                    public void accept(FollowOptionResponse response) throws Exception {
                        // Only a 200 response updates the state; it refreshes the follow button
                        // and publishes the value to LivingRoomManager. Errors leave the UI
                        // unchanged.
                        if (response.code == 200) {
                            mIsFollowAnchor = response.data.isFollow;
                            mNikoLivingRoomTopView.updateFollowUI(true, mIsFollowAnchor);
                            LivingRoomManager.getInstance().setIsFollow(mIsFollowAnchor);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    public void setLinkMicQueueListSize(int size) {
        // Zero hides the badge with INVISIBLE, which keeps its layout space; e.g. size 3 shows "3"
        // and size 0 hides it.
        if (size == 0) {
            mLinkMicCount.setVisibility(View.INVISIBLE);
        } else {
            mLinkMicCount.setText(String.valueOf(size));
            mLinkMicCount.setVisibility(View.VISIBLE);
        }
    }

    public void showLinkMicGuide() {
        // Inflated with the bubble layer as parent for correct layout params, but not attached, so
        // the explicit addView below attaches it exactly once.
        mLinkMicGuide = LayoutInflater.from(getContext()).inflate(R.layout.layout_anchor_link_mic_guide_button, mBubbleLayer, false);
        mBubbleLayer.addView(mLinkMicGuide);
        // Positioning waits for a layout pass so that the guide and the button report real sizes
        // and screen positions.
        mBubbleLayer.post(() -> {
            // The fragment may have detached before the posted task runs.
            if (getContext() == null) {
                return;
            }
            // With the link-mic button hidden there is nothing to point at, so the guide is hidden
            // too.
            if (mLinkMicListIv.getVisibility() != View.VISIBLE) {
                mLinkMicGuide.setVisibility(View.GONE);
                return;
            }
            int xy[] = new int[2];
            int targetViewWidth = mLinkMicListIv.getWidth();
            int targetViewHeight = mLinkMicListIv.getHeight();
            mLinkMicListIv.getLocationOnScreen(xy);
            int width = mLinkMicGuide.getWidth();
            int height = mLinkMicGuide.getHeight();
            // Centers the guide horizontally on the button; e.g. button x=900, width 120 and guide
            // width 300 give 900 + (120 - 300)/2 = 810.
            int left = (int) (xy[0] + (targetViewWidth - width) / 2f);
            // Places the guide one button height above the button, moved up by the status bar;
            // e.g. y=1700, height 120 and status bar 60 give 1520.
            int top = xy[1] - targetViewHeight - SystemUI.getStatusBarHeight();
            LogUtils.d("left=" + left + " targetViewWidth=" + targetViewWidth + " width=" + width + " targetViewLocation[0]=" + xy[0]);
            mLinkMicGuide.setX(left);
            mLinkMicGuide.setY(top);
        });
    }

    public void hideLinkMicGuide() {
        if (mLinkMicGuide != null) {
            mLinkMicGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPkInviteDialog(String punishment, int countDownTime) {
        // The punishment text and countdown go to the dialog as arguments under "punishment" and
        // "count_down".
        Bundle extras = new Bundle();
        extras.putString("punishment", punishment);
        extras.putInt("count_down", countDownTime);
        showFragmentDialog(NikoPkInvitedDialog.class, extras);
    }

    @Override
    public void hidePkInviteDialog() {
        dismissFragmentDialog(NikoPkInvitedDialog.class);
    }

    @Override
    public void startCrossRoom() {
        // On cross-room start the RTL chat anchoring is switched and the lucky pool and treasure
        // box are re-placed; endCrossRoom reverses the anchoring.
        updateRtlPublicMessageView(true);
        changeLuckyDownTopMargin();
    }

    @Override
    public void endCrossRoom() {
        updateRtlPublicMessageView(false);
        changeLuckyDownTopMargin();
    }

    private void updateRtlPublicMessageView(boolean add) {
        // Runs only in right-to-left layouts, and only when the chat list sits directly inside a
        // ConstraintLayout.
        if (LanguageUtil.isRTL() && mPublicMessageView != null) {
            ViewParent parent = mPublicMessageView.getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                ConstraintSet constraintSet = new ConstraintSet();
                // Cloning copies the layout's current constraints, so only the two horizontal
                // anchors changed below differ when the set is applied.
                constraintSet.clone(constraintLayout);
                // During a cross room the list is pinned to the parent's right edge and its left
                // anchor is set to UNSET; afterwards the two sides are swapped back.
                if (add) {
                    constraintSet.connect(mPublicMessageView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID
                            , ConstraintSet.RIGHT, 0);
                    constraintSet.connect(mPublicMessageView.getId(), ConstraintSet.LEFT, ConstraintSet.UNSET
                            , ConstraintSet.LEFT, 0);
                } else {
                    constraintSet.connect(mPublicMessageView.getId(), ConstraintSet.RIGHT, ConstraintSet.UNSET
                            , ConstraintSet.RIGHT, 0);
                    constraintSet.connect(mPublicMessageView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID
                            , ConstraintSet.LEFT, 0);
                }
                // Applying the set updates the list's constraints in the live layout.
                constraintSet.applyTo(constraintLayout);
            }
        }
    }

    private void initDailyTask() {
        // The daily-task view lives inside the top view, so the top view must already be found on
        // page 1.
        mDailyTaskView = mNikoLivingRoomTopView.findViewById(R.id.dailyTaskView);
        mDailyTaskView.setAnchor(true);
        mDailyTaskView.setFragmentManager(getChildFragmentManager());
        dailyTaskEventMgr = new DailyTaskEventProxy(this, true);
        dailyTaskEventMgr.setDialogQueueManager(mDialogQueueManager);
        dailyTaskEventMgr.setPanelMgr(mPanelMgr);
        // The proxy receives its dialog queue and panel manager before registering, so events
        // arriving after registration can use both.
        dailyTaskEventMgr.registerEvent();
    }

    private void initShareDraw(View root) {
        vShareDrawButton = root.findViewById(R.id.vShareDrawButton);
        // Configures the share-draw button for the anchor side of this room.
        vShareDrawButton.setIsAnchor(true);
        vShareDrawButton.setAnchorId(mAnchorId);
        vShareDrawButton.setRoomId(mRoomId);
        vShareDrawButton.setFragmentManager(getFragmentManager());
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    private void initTreasureBoxCtrl() {
        // Creates the treasure box only once; both subscriptions below end when the fragment's
        // view is destroyed.
        if (mTreasureBoxController == null) {
            mTreasureBoxController = new NikoLivingRoomTreasureBoxController(mDialogQueueManager,
                    getChildFragmentManager(), mWebWindowPanel,
                    true,
                    mAnchorId);
            mTreasureBoxController.setOnWebInstructionsShowListener((content, weight) -> mPanelMgr.showBottomPanel("NikoLivingRoomTreasureBoxController", weight, content));
            // While a lottery is running the full-screen gift is suppressed, and combo views are
            // cleared on each change.
            mTreasureBoxController.getInLotterySubject()
                    .compose(getRxFragmentLifeManager().<Boolean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(inLottery -> {
                        if (mVFullScreenGift != null) {
                            mVFullScreenGift.setCanShow(!inLottery);
                        }
                        LivingRoomUtil.clearComboView(getActivity());
                    }, LogUtils::i);
            // init runs before the first margin placement; the controller is then placed next to
            // the activity entrances.
            mTreasureBoxController.init();
            mTreasureBoxController.changeMarginAndGravity(getActivitiesPresenter());
            mTreasureBoxController.getTreasureBoxShowSubject()
                    .compose(getRxFragmentLifeManager().<Boolean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(booleanList -> {
                        if (booleanList) {
                            mTreasureBoxController.changeMarginAndGravity(getActivitiesPresenter());
                        }
                        NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(4, booleanList);
                    }, LogUtils::i);
        }
    }


    @Override
    protected void doKeyboardShowOrHide(boolean isShow, int offset) {

    }

    @Override
    public int getPageCount() {
        // Fixed at three pages: an empty page, the main anchor page and the public gift page.
        return 3;
    }

    @Override
    public View getPageView(ViewGroup container, int position) {
        // Page 0 is a blank full-size view, which leaves the live video below uncovered.
        if (position == 0) {
            View pageView = new View(getActivity());
            container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return pageView;
        } else if (position == 1) {
            // Page 1 is the main anchor page; every field used by the cross-room, chat and guide
            // methods is assigned here.
            View pageView = LayoutInflater.from(getActivity()).inflate(R.layout.niko_anchor_living_pager_item_main, container, false);

            mPublicMessageView = pageView.findViewById(R.id.public_message_view);
            mPublicMessageView.setOnSenderClickListener(mOnSenderClickListener);
            mPublicMessageView.setOnFriendLivingClickListener(mOnFriendLivingClickListener);
            mPublicMessageView.setOnFriendStartLivingClickListener(mOnFriendStartLivingClickListener);
            // Default chat height in pixels, 240dp, used when no PK info is shown.
            mPublicMessageDefaultHeight = DensityUtil.dip2px(getActivity(), 240);
            mBottomPanelContainer = pageView.findViewById(R.id.layout_bottom_panel);
            mWebWindowPanel = pageView.findViewById(R.id.bottom_panel);
            // The panel manager is created here around the bottom panel view, so anything that
            // reads mPanelMgr gets this instance only after page 1 is built.
            mPanelMgr = new LivingRoomBottomPanelMgr(getActivity(), mWebWindowPanel);
            mPageView = pageView.findViewById(R.id.root_page_view);
            mLinkMicCount = pageView.findViewById(R.id.txt_link_mic_count);
            mBtnIm = pageView.findViewById(R.id.layout_im);

            //跨房挑战
            initShareDraw(pageView);
            mLinkMicListIv = pageView.findViewById(R.id.btn_link_mic_list);
            mFlLinkMicBtn = pageView.findViewById(R.id.fl_link_mic);
            mNikoCrossRoomIconView = pageView.findViewById(R.id.btn_cross_room);
            // Without link-mic support both the link-mic and cross-room buttons are removed from
            // layout.
            if (!MediaSDKWrapper.getInstance().isSupportLinkMic()) {
                mFlLinkMicBtn.setVisibility(View.GONE);
                mNikoCrossRoomIconView.setVisibility(View.GONE);
            }
            mBubbleLayer = pageView.findViewById(R.id.fl_bubble_layer);
            mNikoCrossRoomIconView.bindParentView(mBubbleLayer);
            mNikoCrossRoomIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doCrossRoomClick();
                }
            });
            mNikoLivingRoomTopView = pageView.findViewById(R.id.living_room_top_view);
            mEnterNoticeView = pageView.findViewById(R.id.enter_notice_view);
            mEnterNoticeView.setIsAnchor(true);
            mLayoutPaymentBarrageAnim = pageView.findViewById(R.id.layout_payment_barrage_anim);
            mCountryRankController = new LivingRoomCountryRankController(mNikoLivingRoomTopView.diamondPanel(), true);
            mLayoutNormalGift = pageView.findViewById(R.id.layout_normal_gift);
            mVFullScreenGift = pageView.findViewById(R.id.v_fullscreen_gift);
            mLayoutBroadcast = pageView.findViewById(R.id.layout_level_upgrade_broadcast);
            mVLuckyPool = pageView.findViewById(R.id.v_lucky_pool_countdown);
            mVLuckyPool.setRoomId(mRoomId);
            // Each time the lucky pool appears, it and the treasure box are re-placed; its
            // visibility is reported to the activities model as weight entry 1.
            mVLuckyPool.setOnShowListener(new NikoLuckyPoolView.OnShowListener() {
                @Override
                public void onShow(boolean show) {
                    if (show) {
                        changeLuckyDownTopMargin();
                    }
                    NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(1, show);
                }
            });
            mWidgetLifecycleManager.add(mLayoutNormalGift);
            mWidgetLifecycleManager.add(mLayoutBroadcast);
            mWidgetLifecycleManager.add(mEnterNoticeView);
            mWidgetLifecycleManager.add(mVLuckyPool);
            mWidgetLifecycleManager.add(mVFullScreenGift);
            mWidgetLifecycleManager.add(mLayoutPaymentBarrageAnim);
            // Initializes the registered widgets only after all of them have been added.
            mWidgetLifecycleManager.initDefault();
            mNikoLivingRoomTopView.setOnTopViewClickListener(mOnTopViewClickListener);
            mNikoLivingRoomTopView.setOnViewerItemClickListener(mOnViewerItemClickListener);
            mNikoLivingRoomTopView.setRoomInfo(mRoomId, mAnchorId);
            mNikoLivingRoomTopView.setIsAnchor(true);
            initDailyTask();
            // Restyles the cross-room icon for each status change, on the threads set by
            // applySchedulers; statuses without a case leave the icon unchanged.
            addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject()
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(new Consumer<NikoAnchorPKController.CrossRoomStatus>() {
                        @Override
                        public void accept(NikoAnchorPKController.CrossRoomStatus status) throws Exception {
                            if (mNikoCrossRoomIconView == null) {
                                return;
                            }
                            switch (status) {
                                case CROSS_ROOM_NONE:
                                    mNikoCrossRoomIconView.changeState(NikoCrossRoomIconView.CrossRoomIconState.NORMAL);
                                    // Link-mic is offered again once no cross room is active, and
                                    // hidden again on success.
                                    mFlLinkMicBtn.setVisibility(View.VISIBLE);
                                    break;
                                case CROSS_ROOM_INVITING:
                                    mNikoCrossRoomIconView.changeState(NikoCrossRoomIconView.CrossRoomIconState.INVITING);
                                    break;
                                case CROSS_ROOM_INVITED_FAILED:
                                    NikoCrossRoomInfo crossRoomInfo = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
                                    // Without cross-room info the failure reason is unknown, so
                                    // the icon is left unchanged.
                                    if (crossRoomInfo == null) {
                                        return;
                                    }
                                    // A failure reason of 0 selects the second failure tip string;
                                    // any other value selects the first.
                                    int failedRes = crossRoomInfo.getCrossRoomFailedReason() == 0 ? R.string.niko_cross_room_icon_tips_failed2 : R.string.niko_cross_room_icon_tips_failed;
                                    mNikoCrossRoomIconView.setFailedRes(failedRes);
                                    mNikoCrossRoomIconView.changeState(NikoCrossRoomIconView.CrossRoomIconState.FAILED);
                                    break;
                                case CROSS_ROOM_SUCCEED:
                                    mNikoCrossRoomIconView.changeState(NikoCrossRoomIconView.CrossRoomIconState.SUCCESS);
                                    mFlLinkMicBtn.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    }));
            // Lets this fragment's onTouch watch touches on the main page in order to clear a
            // failed-invitation status.
            pageView.setOnTouchListener(this);

            mLinkMicListIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLinkMicListDialog();
                }
            });
            mBtnIm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBtnIm(mBtnIm);
                }
            });
            View btnSwitchCamera = pageView.findViewById(R.id.btn_switch_camera);
            View btnBeauty = pageView.findViewById(R.id.btn_beauty);
            // Audio rooms have no camera, so both the switch and beauty buttons are removed.
            if (!LivingRoomManager.getInstance().isAudioLiveRoom()) {
                btnSwitchCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchCamera();
                    }
                });
                btnBeauty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleBeautySettings();
                    }
                });
                // mListener is read without a null check here, so it must be set before page 1 of
                // a video room is built.
                btnBeauty.setVisibility(mListener.isBeautyEnable() ? View.VISIBLE : View.INVISIBLE);
            } else {
                btnSwitchCamera.setVisibility(View.GONE);
                btnBeauty.setVisibility(View.GONE);
            }
            pageView.findViewById(R.id.btn_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSoftInput();
                    NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_SEND_MESSAGE_CLICK, "character", "streamer");
                }
            });

            mLayoutFlyGift = pageView.findViewById(R.id.layout_flygift);
            mLayoutFlyGift.setRoomId(mRoomId, true);
            // The fly-gift layout is given a null target view before init.
            mLayoutFlyGift.setTargetView(null);
            mLayoutFlyGift.init();


            // The page is added to the pager's container here, as the pager's adapter contract
            // requires.
            container.addView(pageView);
            return pageView;
        } else {
            // Remaining positions show the public gift view.
            NikoLivingRoomPublicGiftView view = new NikoLivingRoomPublicGiftView(getContext());
            container.addView(view);
            return view;
        }
    }
}

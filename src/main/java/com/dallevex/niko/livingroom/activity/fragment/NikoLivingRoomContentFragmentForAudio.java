/*
 * Runs the audience side of an audio living room: it wires the top, info and bottom containers,
 * the gift and barrage widgets, daily tasks, activity entrances, the treasure box and the audio PK
 * fragment. Taps in the bottom container go through a login check and an audio-permission check to
 * the view model's mic requests. The view model's LiveData then drive the queue panel state, the
 * mute button and the isMute flag. mRoomState is shared by setGameState, onResume and
 * adaptiveGame, and adaptiveGame resizes the message area from it. onCreate must build
 * mLayoutSizeHelper and initViewsAndEvents must build mPanelManager before the code that reads
 * them.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.NikoDialogQueueManager;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.NikoLivingRoomActivitiesModel;
import com.dallevex.niko.activityentrace.controler.AudioActivityEntranceControler;
import com.dallevex.niko.audio_pk.fragment.NikoAudioPkContentFragment;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.broadcast.activity.audio.viewer.NikoAudioViewerListAudienceDialog;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.utils.widgetlifecycle.WidgetLifecycleManager;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.dailytask.DailyTaskEventProxy;
import com.dallevex.niko.dailytask.DailyTaskMgr;
import com.dallevex.niko.dailytask.LiveType;
import com.dallevex.niko.dailytask.NikoDailyTaskView;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.im.liveim.NikoLiveImDialogFragment;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomContentFragment;
import com.dallevex.niko.livingroom.activity.fragment.viewmodels.NikoLivingRoomFragmentForAudioViewModel;
import com.dallevex.niko.livingroom.event.NikoOnFocusAnchorClickEvent;
import com.dallevex.niko.livingroom.focus_guide.FocusGuideMgr;
import com.dallevex.niko.livingroom.game.GameContainerView;
import com.dallevex.niko.livingroom.game.NikoLivingRoomGameDialog;
import com.dallevex.niko.livingroom.game.zilch.Zilch;
import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudioRoomEventHelper;
import com.dallevex.niko.livingroom.presenter.LivingRoomCountryRankController;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomContentPresenterImpl;
import com.dallevex.niko.livingroom.utils.LayoutSizeHelper;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.view.INikoLivingRoomContentView;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomBottomContainer;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomInfoContainer;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomQueuePanel;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomTopContainer;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomEnterNoticeView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomTreasureBoxController;
import com.dallevex.niko.livingroom.widget.NikoViewerListDialog;
import com.dallevex.niko.livingroom.widget.content.LivingRoomImButtonView;
import com.dallevex.niko.livingroom.widget.fullscreen_gift.NikoFullScreenGiftView;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoAnchorLivingAwardController;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoLivingRoomBannerView;
import com.dallevex.niko.livingroom.widget.luckypool.NikoLuckyPoolView;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoNormalGiftViewGroup;
import com.dallevex.niko.livingroom.widget.sharedraw.NikoAudioRoomShareButton;
import com.dallevex.niko.multimedia_chat.util.NikoMediaCallPermissionHelper;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageAnimViewGroup;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageController;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Lint is silenced for Rx subscriptions whose Disposable is neither stored nor paired with
 * addDisposable, such as the treasure box subscriptions that rely on bindUntilEvent instead.
 */
@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
public class NikoLivingRoomContentFragmentForAudio extends NikoBaseLivingRoomContentFragment<INikoLivingRoomContentView,
        NikoLivingRoomContentPresenterImpl> implements INikoLivingRoomContentView {

    // Used as the KLog tag in onClickIm and in the treasure box start-up error handler.
    static final String TAG = "NikoLivingRoomContentFragmentForAudio";

    public interface Listener {
        void onFinisViewsAndEvents();
    }

    // Created in onFirstUserVisible and handed to the daily task proxy and the treasure box
    // controller; onDestroyView releases the shared instance once and nulls this field so it is
    // not released twice.
    NikoDialogQueueManager mDialogQueueManager;
    // Scoped to this fragment through ViewModelProviders.of(this) in initAudioViewModel;
    // onDestroyView calls it without a null check, so initAudioViewModel must have run before the
    // view is destroyed.
    NikoLivingRoomFragmentForAudioViewModel mViewModel;
    // Taken from the bottom container; its state moves among STATE_IDLE, STATE_WAITING and
    // STATE_ON_MIC only through the view model observers and the reset in initViewsAndEvents.
    NikoAudioRoomQueuePanel mNikoAudioRoomQueuePanel;
    // Hosts the bottom web panels inside mWebWindowPanel; it is created before initDailyTask and
    // initActivityEntance so both receive a non-null manager, and onBackPress lets it consume the
    // back key first.
    LivingRoomBottomPanelMgr mPanelManager;
    // Built lazily on first use by either the queue panel tap or sendUpMicRequest, and then shared
    // by both paths.
    NikoMediaCallPermissionHelper mPermissionHelper;
    // Registered in initDailyTask and unregistered in onDestroy.
    DailyTaskEventProxy dailyTaskEventMgr;
    // showPkFragment inserts the PK container into this root, and hidePkFragment removes it again.
    @BindView(R.id.root_page_view)
    ConstraintLayout mRootView;

    @BindView(R.id.enter_notice_view)
    NikoLivingRoomEnterNoticeView mEnterNoticeView;

    @BindView(R.id.v_lucky_pool_countdown)
    NikoLuckyPoolView mVLuckyPool;

    @BindView(R.id.info_view_container)
    NikoAudioRoomInfoContainer mAudioRoomInfoContainer;
    @BindView(R.id.public_message_view)
    LivingRoomPublicMessageView mPublicMessageView;
    @BindView(R.id.v_fullscreen_gift)
    NikoFullScreenGiftView mVFullScreenGift;//全站礼物
    @BindView(R.id.layout_normal_gift)
    NikoNormalGiftViewGroup mLayoutNormalGift;
    @BindView(R.id.layout_payment_barrage_anim)
    NikoPaymentBarrageAnimViewGroup mLayoutPaymentBarrageAnim;//付费弹幕动画

    @BindView(R.id.layout_game_content)
    GameContainerView mGameContainerView;

    @BindView(R.id.bottom_panel_container)
    NikoAudioRoomBottomContainer mAudioRoomBottomContainer;
    @BindView(R.id.top_view_container)
    NikoAudioRoomTopContainer mAudioRoomTopContainer;
    @BindView(R.id.layout_level_upgrade_broadcast)
    NikoLivingRoomBannerView mBannerView;
    @BindView(R.id.flActivityEntrance)
    FrameLayout mflActivityEntrance;

    // Created in initActivityEntance; it also supplies the layout params of the treasure box
    // entrance, and onDestroyView destroys it.
    private AudioActivityEntranceControler mAudioActivityEntranceControler;
    private long mLastGiftConsumeTime = -1;
    // Fetched from the bottom container; the mic observers toggle its visibility, selection and
    // clickability.
    ImageView mBtnMute;

    NikoAudioRoomShareButton vShareDrawButton;

    // Built in onCreate; gives the public message height for each room state and the PK plugin top
    // margin.
    LayoutSizeHelper mLayoutSizeHelper;
    // Non-null only while a PK container added by showPkFragment is attached; hidePkFragment
    // removes it and clears the field.
    FrameLayout mFlPkView;

    // Shown while the soft keyboard is open and hidden again when it closes, in
    // doKeyboardShowOrHide.
    @BindView(R.id.im_blur_view)
    FrameLayout mBlurView;

    @BindView(R.id.bottom_panel)
    FrameLayout mWebWindowPanel;

    @BindView(R.id.dailyTaskView)
    NikoDailyTaskView mDailyTaskView;

    @BindView(R.id.fl_bubble_layer)
    FrameLayout mBubbleLayer;

    // Holds the most recent down-mic confirmation so onDestroyView or a PK-stop event can dismiss
    // it while it is still showing.
    private NikoNormalDialog mCloseRoomDialog;

    // Created at most once, in initTreasureBoxCtrl, and destroyed in onDestroyView.
    private NikoLivingRoomTreasureBoxController mTreasureBoxController;
    // True when the user has switched their mic audio off; every leave-mic path and a new mic seat
    // reset it to false, and the speak-change observer reads it.
    boolean isMute;

    // Created only on first visibility; its disposable is tied to the fragment through
    // addDisposable.
    NikoAnchorLivingAwardController mLivingAwardController;
    // Bound to the info container's diamond panel in initViewsAndEvents and destroyed in
    // onDestroy.
    LivingRoomCountryRankController mCountryRankController;

    // Groups six display widgets so resume, pause, initDefault and destroyDefault are forwarded to
    // all of them at once.
    WidgetLifecycleManager mWidgetLifecycleManager = new WidgetLifecycleManager();

    // The arguments Bundle is empty; the room and anchor ids used here are the inherited mRoomId
    // and mAnchorId fields.
    public static NikoLivingRoomContentFragmentForAudio newInstance() {
        NikoLivingRoomContentFragmentForAudio fragment = new NikoLivingRoomContentFragmentForAudio();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    // The double-click event is logged only when doFollowRequest actually sent a follow; that is,
    // the user was not already following, was logged in and the presenter accepted the request.
    @Override
    public void doDoubleClick() {
        if (doFollowRequest("", true)) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DOUBLE_CLICK_FOLLOW, "double click", "双击");
        }
    }

    @Override
    public NikoLivingRoomContentPresenterImpl createPresenter() {
        return new NikoLivingRoomContentPresenterImpl();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_audio_room_content_pager_item;
    }

    // Runs when the page first becomes visible: it sets up the award controller (only once), the
    // dialog queue, the follow status (only when logged in), the stream-state listener and the
    // payment barrage controller, and finally asks the presenter for the audio PK status.
    @Override
    protected void onFirstUserVisible() {
        if (mLivingAwardController == null) {
            mLivingAwardController = new NikoAnchorLivingAwardController(getActivity());
            addDisposable(mLivingAwardController.getDisposable());
        }

        mDialogQueueManager = NikoDialogQueueManager.init(getContext());
        getFollowStatusAndCount();
        listenStreamState();
        NikoPaymentBarrageController.getInstance().init(mRoomId, mAnchorId);

        presenter.onEventAudioPKStatus();
    }

    // Player states arrive on the main thread. PLAYING tells the focus guide the user entered the
    // anchor's room. LOADING blocks full-screen gifts and drops their queue, and any other state
    // lets them show again. When the state stream completes, the focus guide is switched to the
    // current anchor and room.
    private void listenStreamState() {
        addDisposable(MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    FocusGuideMgr.getInstance().switchRoom(mAnchorId, mRoomId);
                })
                .subscribe(state -> {
                    if (state == LivingRoomPlayerStateMgr.State.PLAYING) {
                        FocusGuideMgr.getInstance().enterRoom(mAnchorId);
                    }

                    // LOADING both blocks new full-screen gifts and clears the ones already
                    // queued, so gifts from before the reload are not played afterwards.
                    boolean isLoading = state == LivingRoomPlayerStateMgr.State.LOADING;
                    if (mVFullScreenGift != null) {
                        mVFullScreenGift.setCanShow(!isLoading);
                        if (isLoading) {
                            mVFullScreenGift.clearQueue();
                        }
                    }
                }, e -> KLog.error(e.getMessage())));
    }


    @Override
    protected void onLiveStreamLoading() {
    }

    // Runs every time the stream reaches playing, so the barrage controller is re-initialised for
    // the current room and anchor even after onFirstUserVisible already did so.
    @Override
    protected void onLiveStreamPlaying() {
        showPaymentBarrageGuideTips();
        NikoPaymentBarrageController.getInstance().init(mRoomId, mAnchorId);
    }

    @Override
    protected void onLiveStreamFirstRender() {

    }

    @Override
    protected void onLiveStreamError() {
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
    }

    @Override
    protected void onLiveStreamEnd() {
    }

    private void initPublicMessageView() {
        mPublicMessageView.setOnSenderClickListener(mOnSenderClickListener);
    }

    @Override
    public void dismissDialogs() {
    }

    // super runs first so the base class has prepared its views and fields. The queue panel and
    // mBtnMute are fetched before initAudioViewModel because its observers write to both.
    // mPanelManager exists before initDailyTask and initActivityEntance pass it on.
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        initPublicMessageView();

        mPanelManager = new LivingRoomBottomPanelMgr(getActivity(), mWebWindowPanel);

        mAudioRoomTopContainer.setIsAnchor(false);
        // Tapping a viewer avatar opens that user's data card through the parent fragment manager.
        mAudioRoomTopContainer.setOnViewerItemClickListener(userInfo -> {
            LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), userInfo.lUserId, "follow_liveroom_userdata", 2, true);
        });
        // Opens the viewer list as an audience member; onDestroy dismisses this same dialog class.
        mAudioRoomTopContainer.setOnTopViewClickListener(() -> {
            Bundle bundle = new Bundle();
            bundle.putLong("room_id", mRoomId);
            bundle.putLong("anchor_id", mAnchorId);
            bundle.putBoolean("is_anchor", false);
            showFragmentDialog(NikoViewerListDialog.class, bundle);
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_AUDIENCE_LIST_CLICK);
        });
        mAudioRoomInfoContainer.setIsAnchor(false);
        mAudioRoomInfoContainer.setRoomInfo(mRoomId, mAnchorId);
        mAudioRoomInfoContainer.setInfoContainerClickListener(new NikoAudioRoomInfoContainer.OnInfoContainerClickListener() {
            @Override
            public void onHeatViewClick() {
            }

            @Override
            public void showDataCardClick() {
                LivingRoomUtil.showUserDataCardDialogOfReportAnchor(getChildFragmentManager(), mAnchorId, "follow_liveroom_userdata", LivingRoomManager.getInstance().getLivingRoomType());
            }

            // The follow is not sent here; an event is posted with animation turned off, and the
            // follow handler that receives it decides how to proceed.
            @Override
            public void onFollowClick() {
                NikoOnFocusAnchorClickEvent eventCenter = new NikoOnFocusAnchorClickEvent();
                eventCenter.setNeedAnimation(false);
                EventBusManager.post(eventCenter);
                NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_FOLLOW_STREAMER, "from", "top_bar_avatar");
            }
        });

        mCountryRankController = new LivingRoomCountryRankController(mAudioRoomInfoContainer.diamondPanel(), true);

        mAudioRoomBottomContainer.setIsAnchor(false);
        mAudioRoomBottomContainer.setBottomContainerClickListener(new NikoAudioRoomBottomContainer.OnBottomContainerClickListener() {
            @Override
            public void onClickPublicMsg() {
                showSendMessageInputDialog();
            }

            // Leaves early when the activity is no longer valid; otherwise the IM dialog is shown
            // synchronously on the activity's manager, and the tracker logs type "2" when the
            // unread count text is empty and "1" when it is not.
            @Override
            public void onClickIm(LivingRoomImButtonView imButton) {
                if (CommonViewUtil.isInvalidActivity(getActivity())) {
                    KLog.error(TAG, "activity is null");
                    return;
                }

                NikoLiveImDialogFragment.getNikoImDialogInstance("LiveImConversationFragment", null)
                        .showNow(getActivity().getSupportFragmentManager(), "NikoLiveImDialogFragment");
                NikoTrackerManager.getInstance().onEvent(EventEnum.LIVE_IMICON_CLICK, "type",
                        TextUtils.isEmpty(imButton.getImMsgCountText()) ? "2" : "1");
            }

            // audioOn is the new audio state, so isMute stores its inverse; for example, turning
            // audio off sets isMute to true, which the speak-change observer later reads.
            @Override
            public void onClickMute(boolean audioOn) {
                AudienceAudioRoomMgr.getInstance().switchAudio(audioOn);
                NikoLivingRoomContentFragmentForAudio.this.isMute = !audioOn;
            }

            @Override
            public void onClickGift() {
                showGiftDialog();
            }

            // Taps within 1000 ms of the previous one are ignored. A logged-out user is sent to
            // login with from=audio_room. Otherwise the current queue state picks the action:
            // request a seat after the permission check, confirm leaving the mic, or list the
            // audience while waiting.
            @Override
            public void onQueuePanelClick(int state) {
                if (RxClickUtils.isFastClick(1000)) {
                    return;
                }

                if (!UserMgr.getInstance().isLogged()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "audio_room");
                    LoginActivity.launch(getActivity(), 0, bundle);
                    return;
                }

                // 2: request up mic, 3: on mic, 1: waiting for up mic
                if (state == NikoAudioRoomQueuePanel.STATE_IDLE) {
                    if (mPermissionHelper == null) {
                        mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getFragmentManager());
                    }

                    mPermissionHelper.checkAudioPermission(isGranted -> {
                        if (isGranted) {
                            // The join source is recorded before the request is sent, so it
                            // accompanies this request.
                            AudioRoomEventHelper.setJoinAsAuestEventFrom(mAnchorId, 2);
                            mViewModel.requestUpMic(0);
                        } else {
                            ToastUtil.show(R.string.niko_audio_call_no_permission, 0);
                        }
                    });

                } else if (state == NikoAudioRoomQueuePanel.STATE_ON_MIC) {
                    showConfirmDownMic();
                } else if (state == NikoAudioRoomQueuePanel.STATE_WAITING) {
                    NikoAudioViewerListAudienceDialog.newInstance(new Bundle()).show(getFragmentManager(), NikoAudioViewerListAudienceDialog.class.getName());
                }
            }

            // The game panel is opened through the event bus; onEventComing receives this same
            // code and calls showGamePanel, and any other subscriber also sees it.
            @Override
            public void onClickGame() {

                EventBusManager.post(new EventCenter(EventCodeConst.EVENT_LIVING_SHOW_GAME_PANEL));
            }
        });

        mNikoAudioRoomQueuePanel = mAudioRoomBottomContainer.getNikoAudioRoomQueuePanel();
        // Starts from idle; the view model observers registered later move it to the other states.
        mNikoAudioRoomQueuePanel.updateState(NikoAudioRoomQueuePanel.STATE_IDLE);
        mEnterNoticeView.setIsAnchor(false);
        mVLuckyPool.setRoomId(mRoomId);
        mVLuckyPool.setAudioRoom(true);
        mVLuckyPool.setOnShowListener(isShow -> LogUtils.i("isShow:" + isShow));
        // A tap on the lucky pool opens the lucky gift page in the in-app browser.
        mVLuckyPool.setOnClickListener(view -> WebBrowserActivity.launch(getContext(), NikoEnv.luckGiftUrl(), null));

        mBtnMute = mAudioRoomBottomContainer.getBtnMute();
        mVFullScreenGift.setAudioRoom(true);
        mLayoutNormalGift.setAudioRoom(true);
        mBannerView.setAudioRoom(true);

        // All six widgets must be added before initDefault so each one receives the default setup.
        mWidgetLifecycleManager.add(mLayoutNormalGift);
        mWidgetLifecycleManager.add(mBannerView);
        mWidgetLifecycleManager.add(mEnterNoticeView);
        mWidgetLifecycleManager.add(mVLuckyPool);
        mWidgetLifecycleManager.add(mVFullScreenGift);
        mWidgetLifecycleManager.add(mLayoutPaymentBarrageAnim);
        mWidgetLifecycleManager.initDefault();

        // These run after the container wiring because they read mAudioRoomBottomContainer,
        // mPanelManager and mflActivityEntrance, which are set up above.
        initAudioViewModel();
        initDailyTask();
        initShareDraw();
        initActivityEntance();
        initComboViewStateListener();
    }

    // The base class handles the event first; this fragment adds only the game panel code.
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        switch (eventCenter.getEventCode()) {
            case EventCodeConst.EVENT_LIVING_SHOW_GAME_PANEL:
                showGamePanel();
                break;
        }
    }

    // An existing dialog is reused when the child manager already holds one under the class-name
    // tag, and it is shown under that same tag so the next lookup finds it.
    private void showGamePanel() {
        NikoLivingRoomGameDialog dialog = (NikoLivingRoomGameDialog) getChildFragmentManager().findFragmentByTag(NikoLivingRoomGameDialog.class.getName());
        if (dialog == null) {
            dialog = NikoLivingRoomGameDialog.newInstance();
        }
        dialog.show(getChildFragmentManager(), NikoLivingRoomGameDialog.class.getName());
        NikoTrackerManager.getInstance().onEvent(EventEnum.GAME_PANEL_SET);
    }

    // An open bottom panel consumes the back key; only when none is dismissed does the base class
    // handle it.
    @Override
    public boolean onBackPress() {
        if (mPanelManager != null && mPanelManager.dismissCurrPanel()) {
            return true;
        }

        return super.onBackPress();
    }

    // adaptiveGame runs here because setGameState skips layout work while the fragment is not
    // resumed, so a state change made in the background is applied on return.
    @Override
    public void onResume() {
        super.onResume();
        mWidgetLifecycleManager.resume();
        adaptiveGame();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWidgetLifecycleManager.pause();
    }

    // The message height depends on mRoomState and is written only when it differs, which avoids a
    // needless layout pass. Only state 1 hides the game container and switches the bottom
    // container's game layout. For example, showPkFragment sets state 2, so the game container
    // stays visible. mLayoutSizeHelper comes from onCreate.
    private void adaptiveGame() {
        if (mPublicMessageView != null) {
            int height = mLayoutSizeHelper.getPublicMsgViewHeight(mRoomState);
            if (height != mPublicMessageView.getLayoutParams().height) {
                mPublicMessageView.getLayoutParams().height = height;
                mPublicMessageView.requestLayout();
            }
            mGameContainerView.setVisibility(mRoomState == 1 ? View.GONE : View.VISIBLE);
        }

        if (mAudioRoomBottomContainer != null) {
            mAudioRoomBottomContainer.adaptiveGame(mRoomState == 1);
        }
    }

    // Releases what lives for the whole fragment: the rank controller, the viewer list dialog, the
    // daily task event registration and the inherited soft keyboard helper.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountryRankController != null) {
            mCountryRankController.onDestroy();
        }
        dismissFragmentDialog(NikoViewerListDialog.class);
        if (dailyTaskEventMgr != null) {
            dailyTaskEventMgr.unregisterEvent();
        }

        if (mNikoSoftKeyboardStateHelper != null) {
            mNikoSoftKeyboardStateHelper.destroy();
        }
    }

    // Tears down view-bound parts: any showing down-mic confirmation, the six widgets, the shared
    // dialog queue, the treasure box, the activity entrance, the bottom panel manager, the view
    // model's view resources, the gift lack-money tips dialog and the daily task manager.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCloseRoomDialog != null && mCloseRoomDialog.isShowing()) {
            mCloseRoomDialog.dismissDialog();
            mCloseRoomDialog = null;
        }
        mWidgetLifecycleManager.destroyDefault();
        if (mDialogQueueManager != null) {
            NikoDialogQueueManager.release();
            mDialogQueueManager = null;
        }

        if (mTreasureBoxController != null) {
            mTreasureBoxController.destroy();
        }

        if (mAudioActivityEntranceControler != null) {
            mAudioActivityEntranceControler.destory();
        }

        if (mPanelManager != null) {
            mPanelManager.onDetach();
        }
        mViewModel.onDestroyView();

        LivingRoomUtil.dismissGiftLackMoneyTipsDialog();
        DailyTaskMgr.getInstance().dispose();
    }

    // Every observer is bound to this fragment's lifecycle and translates one view model result
    // into a queue panel state, plus mute button and isMute updates where a seat is gained or
    // lost.
    private void initAudioViewModel() {
        mViewModel = ViewModelProviders.of(this).get(NikoLivingRoomFragmentForAudioViewModel.class);
        mViewModel.init(mRoomId);
        // On a new seat the mute button appears unselected and clickable, matching isMute false,
        // because audio starts on.
        mViewModel.getUpMicSuccess().observe(this, aVoid -> {
            mNikoAudioRoomQueuePanel.updateState(NikoAudioRoomQueuePanel.STATE_ON_MIC);
            mBtnMute.setVisibility(View.VISIBLE);
            mBtnMute.setClickable(true);
            mBtnMute.setSelected(false);
            isMute = false;
        });

        // Error code 3 puts the panel on mic; codes 1, 4 and 7 put it in the waiting state; any
        // other code returns it to idle and hides the mute button.
        mViewModel.getUpMicErrorLiveData().observe(this, error -> {
            if (error.mErrorCode == 3) {
                mNikoAudioRoomQueuePanel.updateState(NikoAudioRoomQueuePanel.STATE_ON_MIC);
            } else if (error.mErrorCode == 1 || error.mErrorCode == 4 || error.mErrorCode == 7) {
                mNikoAudioRoomQueuePanel.updateState(NikoAudioRoomQueuePanel.STATE_WAITING);
            } else {
                mNikoAudioRoomQueuePanel.updateState(NikoAudioRoomQueuePanel.STATE_IDLE);
                mBtnMute.setVisibility(View.GONE);
                mBtnMute.setSelected(false);
                isMute = false;
            }
        });

        mViewModel.getDownMicSuccess().observe(this, aVoid -> {
            mNikoAudioRoomQueuePanel.updateState(NikoAudioRoomQueuePanel.STATE_IDLE);
            mBtnMute.setVisibility(View.GONE);
            mBtnMute.setSelected(false);
            isMute = false;
        });

        mViewModel.getStopWaitMicSuccess().observe(this, aVoid -> mNikoAudioRoomQueuePanel.updateState(NikoAudioRoomQueuePanel.STATE_IDLE));

        mViewModel.getWaitingUpMic().observe(this, aVoid -> {
            mNikoAudioRoomQueuePanel.updateState(NikoAudioRoomQueuePanel.STATE_WAITING);
        });

        // Being kicked returns the panel to idle and hides the mute button; unlike the down-mic
        // path, the button's selected state is left as it was.
        mViewModel.getKickOutLiveData().observe(this, aVoid -> {
            mNikoAudioRoomQueuePanel.updateState(NikoAudioRoomQueuePanel.STATE_IDLE);
            mBtnMute.setVisibility(View.GONE);
            isMute = false;
        });

        // When speaking is disabled while the user is muted, switchAudio(!isMute) passes false,
        // the button is shown selected and stays clickable. Otherwise the button is selected when
        // speaking is enabled (and then not clickable), and unselected and clickable when speaking
        // is disabled and the user is not muted.
        mViewModel.getSpeakChanged().observe(this, isSpeakEnable -> {
            if (!isSpeakEnable && isMute) {
                AudienceAudioRoomMgr.getInstance().switchAudio(!isMute);
                mBtnMute.setSelected(isMute);
                mBtnMute.setClickable(true);
            } else {
                mBtnMute.setSelected(isSpeakEnable);
                mBtnMute.setClickable(!isSpeakEnable);
            }
        });

        // When the audio PK stops, a pending down-mic confirmation (whose text may refer to the
        // PK) is dismissed and cleared.
        mViewModel.getAudioPkStop().observe(this, audioPkStop -> {
            if (mCloseRoomDialog != null && mCloseRoomDialog.isShowing()) {
                mCloseRoomDialog.dismissDialog();
                mCloseRoomDialog = null;
            }
        });
    }

    // Configures the task view for an audience member in an audio room; the proxy receives the
    // current dialog queue and panel manager before it registers its events.
    private void initDailyTask() {
        mDailyTaskView.setAnchor(false);
        mDailyTaskView.setLiveType(LiveType.Audio);
        mDailyTaskView.setFragmentManager(getChildFragmentManager());

        dailyTaskEventMgr = new DailyTaskEventProxy(this, false);
        dailyTaskEventMgr.setDialogQueueManager(mDialogQueueManager);
        dailyTaskEventMgr.setPanelMgr(mPanelManager);
        dailyTaskEventMgr.registerEvent();
    }

    // The share button is told the viewer is not the anchor and which room and anchor it belongs
    // to.
    private void initShareDraw() {
        vShareDrawButton = mAudioRoomBottomContainer.getShareButton();
        vShareDrawButton.setIsAnchor(false);
        vShareDrawButton.setAnchorId(mAnchorId);
        vShareDrawButton.setRoomId(mRoomId);
        vShareDrawButton.setFragmentManager(getFragmentManager());
    }

    // The controller draws entrances into mflActivityEntrance, opens panels through mPanelManager
    // and requests the room's activities at once.
    private void initActivityEntance() {
        mAudioActivityEntranceControler = new AudioActivityEntranceControler(
                getActivity(),
                mflActivityEntrance,
                getChildFragmentManager(),
                mPanelManager
        );
        mAudioActivityEntranceControler.requestLivingActivities();
    }

    // Guests skip the request; a logged-in result returns through
    // onGetFollowStatusAndCountSuccess.
    private void getFollowStatusAndCount() {
        if (UserMgr.getInstance().isLogged()) {
            presenter.getFollowStatusAndCount(mAnchorId);
        }
    }

    @Override
    public void onFollowSuccess() {
        doFollowSuccess();
    }

    @Override
    public void onUnFollowSuccess() {
        doUnFollowSuccess();
    }

    @Override
    public void onGetFollowStatusAndCountSuccess(FollowOptionResponse followOptionResponse) {
        updateFollowStatus(followOptionResponse.data.isFollow);
    }

    // Returns false when LivingRoomManager already reports a follow, when the user is logged out,
    // when presenter is null, or when followAnchor does not send; only a sent follow can trigger
    // the animation.
    @Override
    public boolean doFollowRequest(String from, boolean showFollowAnimation) {
        if (LivingRoomManager.getInstance().isFollow()) return false;
        if (UserMgr.getInstance().isLogged() && presenter != null) {
            if (presenter.followAnchor(mAnchorId, UserMgr.getInstance().getUserUdbId(), mRoomId, from)) {
                // The follow animation plays only when the caller asks for it: a double click
                // does, and a follow event does unless it was told not to.
                if (showFollowAnimation) {
                    mAudioRoomInfoContainer.doFollowAnimation();
                }
                return true;
            }
            return false;
        }
        return false;
    }

    // The views shift up by the keyboard height minus 35 dp. For example, with an 800 px keyboard
    // at density 3, 35 dp is 105 px, so the four views move up 695 px; closing the keyboard resets
    // them to 0. The blur toggle is posted to run after the current frame.
    @Override
    protected void doKeyboardShowOrHide(boolean isShow, int keyboardHeight) {
        int wholeOffset = keyboardHeight - DensityUtil.dip2px(getContext(), 35.0F);

        mPublicMessageView.setTranslationY(isShow ? -wholeOffset : 0);
        mLayoutNormalGift.setTranslationY(isShow ? -wholeOffset : 0);
        mEnterNoticeView.setTranslationY(isShow ? -wholeOffset : 0);
        mLayoutPaymentBarrageAnim.setTranslationY(isShow? -wholeOffset: 0);

        mBlurView.post(() -> mBlurView.setVisibility(isShow ? View.VISIBLE : View.GONE));
    }

    // zip pairs the first non-LOADING player state with the first RESUME event, and take(1) stops
    // after that pair, so the treasure box starts once, only after both have happened, unless the
    // view is destroyed first.
    @Override
    public void onGetRoomInfoSuccess(RoomBean roomBean) {
        addDisposable(Observable.zip(
                MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(state -> state != LivingRoomPlayerStateMgr.State.LOADING), // 第一条非 LOADING
                getRxFragmentLifeManager().lifecycle()
                        .filter(event -> event == FragmentEvent.RESUME), // 第一条为 RESUME
                (state, event) -> true
        ).compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .take(1)
                .subscribe(b -> {
                    initTreasureBoxCtrl();
                }, e -> KLog.error(TAG, e)));
    }

    // The null check keeps this one-time. During a lottery, full-screen gifts are blocked and
    // combo views are cleared. init runs before the entrance layout params are applied, and the
    // params are recomputed each time the box shows; activity weight 4 follows the show flag.
    private void initTreasureBoxCtrl() {
        if (mTreasureBoxController == null) {
            mTreasureBoxController = new NikoLivingRoomTreasureBoxController(mDialogQueueManager, getChildFragmentManager(), mflActivityEntrance, false, mAnchorId);
            mTreasureBoxController.setOnWebInstructionsShowListener((title, height) -> {
                mPanelManager.showBottomPanel("NikoLivingRoomTreasureBoxController", height, title);
            });
            mTreasureBoxController.getInLotterySubject()
                    .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(isInLottery -> {
                        if (mVFullScreenGift != null) {
                            mVFullScreenGift.setCanShow(!isInLottery);
                        }
                        LivingRoomUtil.clearComboView(getActivity());
                    }, e -> LogUtils.i(e));
            mTreasureBoxController.init();
            mTreasureBoxController.setLayoutParamsInAudioRoom(mAudioActivityEntranceControler.createTreasureBoxEntranceLayoutParam());
            mTreasureBoxController
                    .getTreasureBoxShowSubject()
                    .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(isShow -> {
                        if (isShow) {
                            mTreasureBoxController.setLayoutParamsInAudioRoom(mAudioActivityEntranceControler.createTreasureBoxEntranceLayoutParam());
                        }
                        NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(4, isShow);
                    }, e -> LogUtils.i(e));
        }
    }

    // For a PK team member, a dialog appears only during PK, punishment or an invitation, in that
    // order of priority; the title is set and coloured only when non-empty, so the invitation case
    // shows a message only. A team member in none of these states gets no dialog and stays on mic.
    // Anyone else sees a plain confirmation that ignores outside taps. Confirming logs the quit
    // event and requests down-mic, whose success arrives through getDownMicSuccess.
    final void showConfirmDownMic() {
        if (AudioPkMgr.getInstance().isMeInTeam()) {
            if (AudioPkMgr.getInstance().isPK() || AudioPkMgr.getInstance().isPunishment() || AudioPkMgr.getInstance().isInviting()) {
                String title = "";
                String message = "";
                if (AudioPkMgr.getInstance().isPK()) {
                    title = getString(R.string.niko_audio_pk_leave_team);
                    message = getString(R.string.niko_audio_pk_quit_pk_msg);
                } else if (AudioPkMgr.getInstance().isPunishment()) {
                    title = getString(R.string.niko_audio_pk_ing);
                    message = getString(R.string.niko_audio_pk_leave_team);
                } else {
                    message = getString(R.string.niko_audio_pk_quit_pk_msg3);
                }
                mCloseRoomDialog = new NikoNormalDialog(getActivity());
                if (!TextUtils.isEmpty(title)) {
                    mCloseRoomDialog.setTitleText(title);
                    mCloseRoomDialog.setTitleColor(getResources().getColor(R.color.color_FF5364));
                }
                mCloseRoomDialog.setMessage(message)
                        .setPositiveButtonText(getString(R.string.button_sure_default))
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setListener(new NikoNormalDialog.Listener() {
                            @Override
                            public void onPositiveButtonClick(View view) {
                                if (mViewModel != null) {
                                    AudioRoomEventHelper.onGuestQuitLiveEvent(mAnchorId, 2);
                                    mViewModel.requestDownMic();
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onNegativeButtonClick(View view) {

                            }
                        }).show();
            }
        } else {
            mCloseRoomDialog = new NikoNormalDialog(getActivity());
            mCloseRoomDialog.setOutsideCancelable(false).setMessage(getString(R.string.niko_down_mic_confirm))
                    .setListener(new NikoNormalDialog.Listener() {
                        @Override
                        public void onPositiveButtonClick(View view) {
                            if (mViewModel != null) {
                                AudioRoomEventHelper.onGuestQuitLiveEvent(mAnchorId, 2);
                                mViewModel.requestDownMic();
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onNegativeButtonClick(View view) {

                        }
                    }).show();
        }
    }

    // This is an entry point outside the queue panel: it does nothing before the view model exists
    // and shows a toast if this user is already on mic. Unlike the panel tap, it has no login
    // check, no tap throttle and records no join event.
    public void sendUpMicRequest() {
        if (mViewModel == null) {
            return;
        }

        if (mViewModel.isOnMic(UserMgr.getInstance().getUserUdbId())) {
            ToastUtil.show(R.string.niko_user_already_on_mic, Toast.LENGTH_SHORT);
            return;
        }

        if (mPermissionHelper == null) {
            mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getFragmentManager());
        }

        mPermissionHelper.checkAudioPermission(isGranted -> {
            if (isGranted) {
                mViewModel.requestUpMic(0);
            } else {
                ToastUtil.show(R.string.niko_audio_call_no_permission, Toast.LENGTH_SHORT);
            }
        });
    }

    // mLayoutSizeHelper is built here, before any view work, because adaptiveGame and
    // showPkFragment read it without a null check.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutSizeHelper = new LayoutSizeHelper(getActivity());
    }

    // Returns early when detached or when a PK fragment is already tagged, so only one is
    // attached. The container uses its hashCode as its view id and is inserted at the enter-notice
    // view's index, so it is drawn beneath that view; if that view is missing, indexOfChild gives
    // -1 and addView appends. The commit is immediate and tolerates saved state, and the room then
    // moves to state 2.
    @Override
    public void showPkFragment() {
        if (getContext() == null || getActivity() == null || getFragmentManager() == null) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        Fragment temp = fragmentManager.findFragmentByTag(NikoAudioPkContentFragment.class.getSimpleName());
        if (temp != null) {
            return;
        }

        mFlPkView = new FrameLayout(getContext());
        int id = mFlPkView.hashCode();
        mFlPkView.setId(id);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-1, -2);
        int[] rootTop = new int[2];
        mRootView.getLocationOnScreen(rootTop);
        int topMargin = mLayoutSizeHelper.getPkPluginTopMargin();
        params.topMargin = topMargin;
        int marginIndex = Math.max(-1, mRootView.indexOfChild(mEnterNoticeView));
        mRootView.addView(mFlPkView, marginIndex, params);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        NikoAudioPkContentFragment newPanel = NikoAudioPkContentFragment.newInstance(topMargin);
        transaction.replace(id, newPanel, NikoAudioPkContentFragment.class.getSimpleName());
        transaction.commitNowAllowingStateLoss();
        setGameState(2);
    }

    // Removes the tagged fragment if present, then its container, and resets the room state to 0,
    // which makes the game container visible again.
    @Override
    public void hidePkFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment temp = fragmentManager.findFragmentByTag(NikoAudioPkContentFragment.class.getSimpleName());
            if (temp != null) {
                fragmentManager.beginTransaction().remove(temp).commitNowAllowingStateLoss();
            }
        }

        if (mFlPkView != null) {
            mRootView.removeView(mFlPkView);
            mFlPkView = null;
        }

        setGameState(0);
    }

    @Override
    public void addFlyGift() {

    }

    // The layout mode read by adaptiveGame: showPkFragment sets 2, hidePkFragment sets 0, and only
    // 1 hides the game container.
    int mRoomState = 0;

    // Unchanged values are ignored; a change applies its layout at once only when resumed, and
    // otherwise waits for onResume.
    public void setGameState(int roomState) {
        if (mRoomState != roomState) {
            mRoomState = roomState;
            if (isResumed()) {
                adaptiveGame();
            }
        }
    }

    // Opens the game rules through the shared bottom panel manager.
    public void showZilchRule() {
        Zilch.showRule(mPanelManager);
    }

    // Returns false, so this fragment never blocks the activity from closing and never uses the
    // dialog listener.
    @Override
    public boolean interceptCloseLivingRoomActivity(NikoLivingRoomFragmentForAudio.DialogListener dialogListener) {
        return false;
    }



}

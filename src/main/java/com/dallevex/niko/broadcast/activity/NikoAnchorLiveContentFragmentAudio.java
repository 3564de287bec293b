/*
 * Builds and runs the host's side of a voice room as a three-page pager: a blank page, the main
 * room page and a public gift view. The main page is where the widgets, click listeners and the
 * bottom panel manager mPanelMgr are created. Presenter callbacks update the mic waiting-queue
 * panel and report refused invites. showPkFragment and hidePkFragment add and remove a PK fragment
 * and set mRoomState, which adaptiveGame turns into message-view height, game-container visibility
 * and bottom-bar layout. Teardown is split between onDestroyView (widgets, treasure box, panels,
 * rank, daily tasks) and onDestroy (activity entrance, daily-task events, PK manager).
 */
package com.dallevex.niko.broadcast.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.McUser;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.Show.NoticeMcResponse;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.NikoLivingRoomActivitiesModel;
import com.dallevex.niko.activityentrace.controler.AudioActivityEntranceControler;
import com.dallevex.niko.audio_pk.fragment.NikoAudioPkContentFragment;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.broadcast.activity.audio.viewer.NikoAudioViewerListAnchorDialog;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveContentFragmentBase;
import com.dallevex.niko.broadcast.presenter.NikoAnchorLiveAudioContentPresenter;
import com.dallevex.niko.broadcast.view.INikoAnchorLiveAudioContentView;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.utils.widgetlifecycle.WidgetLifecycleManager;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.dailytask.DailyTaskEventProxy;
import com.dallevex.niko.dailytask.DailyTaskMgr;
import com.dallevex.niko.dailytask.LiveType;
import com.dallevex.niko.dailytask.NikoDailyTaskView;
import com.dallevex.niko.livingroom.game.GameContainerView;
import com.dallevex.niko.livingroom.game.NikoLivingRoomGameDialog;
import com.dallevex.niko.livingroom.game.event.ShowZilchRuleEvent;
import com.dallevex.niko.livingroom.game.event.ShowZilchSettingEvent;
import com.dallevex.niko.livingroom.game.zilch.Zilch;
import com.dallevex.niko.livingroom.game.zilch.ui.ZilchSettingDialog;
import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.presenter.LivingRoomCountryRankController;
import com.dallevex.niko.livingroom.utils.LayoutSizeHelper;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomBottomContainer;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomInfoContainer;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomQueuePanel;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomTopContainer;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomEnterNoticeView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomPublicGiftView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomTreasureBoxController;
import com.dallevex.niko.livingroom.widget.NikoViewerListDialog;
import com.dallevex.niko.livingroom.widget.content.LivingRoomImButtonView;
import com.dallevex.niko.livingroom.widget.fullscreen_gift.NikoFullScreenGiftView;
import com.dallevex.niko.livingroom.widget.giftdialog.NikoLivingRoomGiftDialog2;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoAnchorLivingAwardController;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoLivingRoomBannerView;
import com.dallevex.niko.livingroom.widget.luckypool.NikoLuckyPoolView;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoNormalGiftViewGroup;
import com.dallevex.niko.livingroom.widget.sharedraw.NikoAudioRoomShareButton;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageAnimViewGroup;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description : 主播语音房内容页面
 */
@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
public class NikoAnchorLiveContentFragmentAudio extends NikoAnchorLiveContentFragmentBase<INikoAnchorLiveAudioContentView, NikoAnchorLiveAudioContentPresenter> implements INikoAnchorLiveAudioContentView {
    private static final String TAG = NikoAnchorLiveContentFragmentAudio.class.getName();
    // 房间状态，根据不同的房间状态，对UI进行适配
    int mRoomState = 0;

    // Root ConstraintLayout of the main page; showPkFragment inserts the PK container into it and
    // hidePkFragment removes it again.
    private ConstraintLayout mPageView;
    private FrameLayout mBubbleLayer;           //气泡层
    // 布局底部view
    private FrameLayout mWebWindowPanel;        //现在是用来装底部面板
    // Shown only while the soft keyboard is up, through doKeyboardShowOrHide.
    private FrameLayout mBlurView;
    //展示弹幕的view
    private LivingRoomPublicMessageView mPublicMessageView;
    //直播间活动入口
    private FrameLayout mflActivityEntrance;
    //直播间活动入口管理
    private AudioActivityEntranceControler mAudioActivityEntranceControler;
    //房间头部信息
    private NikoAudioRoomTopContainer mAudioRoomTopContainer;
    //房间主播信息
    private NikoAudioRoomInfoContainer mAudioRoomInfoContainer;
    //房间底部信息
    private NikoAudioRoomBottomContainer mAudioRoomBottomContainer;
    //横幅虚拟礼物
    private NikoNormalGiftViewGroup mLayoutNormalGift;          //普通公屏动画
    //全屏虚拟礼物
    private NikoFullScreenGiftView mVFullScreenGift;            //全屏礼物动画 (vgift)
    //直播间进场通知
    private NikoLivingRoomEnterNoticeView mEnterNoticeView;      //直播间进场通知
    //付费弹幕
    private NikoPaymentBarrageAnimViewGroup mLayoutPaymentBarrageAnim;
    //横幅广播
    private NikoLivingRoomBannerView mBannerView;

    //语音队列
    private NikoAudioRoomQueuePanel mNikoAudioRoomQueuePanel;
    //国家排行
    private LivingRoomCountryRankController mCountryRankController;
    //幸运礼物倒计时
    private NikoLuckyPoolView mVLuckyPool;                     //幸运礼物倒计时tag
    //PK组件
    private FrameLayout mFlPkView;
    //宝箱控制器
    private NikoLivingRoomTreasureBoxController mTreasureBoxController;
    //语音房玩法
    GameContainerView mGameContainerView;
    // Created and registered in initDailyTask when the main page is built, and unregistered in
    // onDestroy.
    private DailyTaskEventProxy dailyTaskEventMgr;
    private NikoDailyTaskView mDailyTaskView;
    private NikoAnchorLivingAwardController mLivingAwardController;
    // Taken from the bottom container in initShareDraw rather than looked up in the page layout.
    private NikoAudioRoomShareButton vShareDrawButton;
    // 布局尺寸适配工具类
    LayoutSizeHelper mLayoutSizeHelper;

    // 统一管理直播间内所有widget的声明周期
    private WidgetLifecycleManager mWidgetLifecycleManager = new WidgetLifecycleManager();

    // Arguments must be set: onFirstUserVisible throws when getArguments() is null, so the
    // fragment should be created through this factory with the room and anchor ids.
    public static NikoAnchorLiveContentFragmentAudio newInstance(long roomId, long anchorId) {
        final NikoAnchorLiveContentFragmentAudio fragment = new NikoAnchorLiveContentFragmentAudio();
        Bundle bundle = new Bundle();
        bundle.putLong("room_id", roomId);
        bundle.putLong("anchor_id", anchorId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any page exists, because adaptiveGame and showPkFragment read sizes
        // from it whenever they run.
        this.mLayoutSizeHelper = new LayoutSizeHelper(getActivity());
    }

    // Fails fast if no arguments were given. The award controller is created only once, and its
    // disposable goes to addDisposable so it is released together with the fragment's other
    // subscriptions.
    @Override
    protected void onFirstUserVisible() {
        if (null == getArguments()) {
            throw new RuntimeException("The arguments must be not null!");
        }
        // 主播中奖直播间全屏放广播
        if (mLivingAwardController == null) {
            mLivingAwardController = new NikoAnchorLivingAwardController(getActivity());
            addDisposable(mLivingAwardController.getDisposable());
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // The treasure box is set up after the base views and events because it depends on them.
        super.initViewsAndEvents();

        //宝箱控制器
        initTreasureBoxCtrl();
    }

    // Releases the objects whose lifetime matches the fragment rather than its view; the PK
    // manager singleton is destroyed on every call, even if no PK was ever shown.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioActivityEntranceControler != null) {
            mAudioActivityEntranceControler.destory();
        }
        if (dailyTaskEventMgr != null) {
            dailyTaskEventMgr.unregisterEvent();
        }
        AudioPkMgr.getInstance().destroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Widgets registered in getPageView follow the fragment's resume and pause. Layout is
        // reapplied here because setGameState skips adaptiveGame while the fragment is not
        // resumed.
        mWidgetLifecycleManager.resume();
        adaptiveGame();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWidgetLifecycleManager.pause();
    }

    /***
     * 适配语音房内部界面
     */
    private void adaptiveGame() {
        // The public message view exists only after the main page (position 1) has been built;
        // before that the message height and game container are left alone.
        if (mPublicMessageView != null) {
            int pkWaiting = mLayoutSizeHelper.getPublicMsgViewHeight(mRoomState);
            // Height comes from the helper for the current mRoomState, and layout is requested
            // only when it changed, which avoids a layout pass on each resume.
            if (pkWaiting != mPublicMessageView.getLayoutParams().height) {
                mPublicMessageView.getLayoutParams().height = pkWaiting;
                mPublicMessageView.requestLayout();
            }
            // The game container is found in the same page as the message view, so it is non-null
            // here. It is hidden only in state 1 and visible in every other state, including 0 and
            // 2.
            mGameContainerView.setVisibility(mRoomState == 1 ? View.GONE : View.VISIBLE);
        }
        if (mAudioRoomBottomContainer != null) {
            // The bottom bar gets a flag that is true only in state 1.
            mAudioRoomBottomContainer.adaptiveGame(mRoomState == 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the widgets set up with initDefault in getPageView, then detaches the other
        // view-bound controllers that were created while building the page.
        this.mWidgetLifecycleManager.destroyDefault();
        if (mTreasureBoxController != null) {
            mTreasureBoxController.destroy();
        }
        if (mPanelMgr != null) {
            mPanelMgr.onDetach();
        }

        if (mCountryRankController != null) {
            mCountryRankController.onDestroy();
        }

        // The daily-task singleton is disposed with the view, while its event proxy is
        // unregistered later, in onDestroy.
        DailyTaskMgr.getInstance().dispose();
    }


    @Override
    public NikoAnchorLiveAudioContentPresenter createPresenter() {
        return new NikoAnchorLiveAudioContentPresenter();
    }

    private void initPublicMessageView(View view) {
        mPublicMessageView = view.findViewById(R.id.public_message_view);
        // mOnSenderClickListener is inherited, so clicks on a message sender are handled the same
        // way as in the base fragment.
        mPublicMessageView.setOnSenderClickListener(mOnSenderClickListener);
    }

    // Page 0 is blank, page 1 is the main room page and page 2 is the public gift view;
    // getPageView sends every position other than 0 and 1 to the gift view.
    @Override
    public int getPageCount() {
        return 3;
    }

    @Override
    public View getPageView(ViewGroup container, int position) {
        if (position == 0) {
            // An empty full-size View is added so the pager's first page has content.
            View view = new View(getActivity());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        if (position == 1) {
            // Inflated with attachToRoot false and added to the container at the end, once every
            // widget has been wired.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.niko_audio_room_content_pager_item, container, false);
            mPageView = view.findViewById(R.id.root_page_view);
            mBlurView = view.findViewById(R.id.im_blur_view);
            // 公屏弹幕
            initPublicMessageView(view);
            // 游戏容器
            mGameContainerView = view.findViewById(R.id.layout_game_content);
            mWebWindowPanel = view.findViewById(R.id.bottom_panel);
            // mPanelMgr is created here and later handed to the daily task, the activity entrance,
            // the treasure box and the zilch handlers, so those must run after this line.
            mPanelMgr = new LivingRoomBottomPanelMgr(getActivity(), mWebWindowPanel);
            // 气泡层
            mBubbleLayer = view.findViewById(R.id.fl_bubble_layer);
            mAudioRoomTopContainer = view.findViewById(R.id.top_view_container);
            mAudioRoomTopContainer.setIsAnchor(true);
            // The viewer-item listener comes from the base class, while the viewer-count listener
            // is this fragment's mTopContainerClickListener.
            mAudioRoomTopContainer.setOnViewerItemClickListener(mOnViewerItemClickListener);
            mAudioRoomTopContainer.setOnTopViewClickListener(mTopContainerClickListener);

            mAudioRoomInfoContainer = view.findViewById(R.id.info_view_container);
            mAudioRoomInfoContainer.setIsAnchor(true);
            mAudioRoomInfoContainer.setRoomInfo(mRoomId, mAnchorId);
            mAudioRoomInfoContainer.setInfoContainerClickListener(new NikoAudioRoomInfoContainer.OnInfoContainerClickListener() {
                @Override
                public void showDataCardClick() {
                    // Logs a user-card event marked as opened by the streamer from the top-3 fans
                    // area, then opens the anchor's own data card in the child fragment manager.
                    NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_SHOW_USER_CARD
                            , "operator", "streamer"
                            , "from", "top3_fans");
                    LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(),
                            mAnchorId,
                            "follow_out of live_userdata",
                            true);
                }

                @Override
                public void onHeatViewClick() {

                }
            });
            // The country rank controller draws into the info container's diamond panel; the true
            // flag matches the isAnchor setting on the other widgets.
            mCountryRankController = new LivingRoomCountryRankController(mAudioRoomInfoContainer.diamondPanel(), true);

            // 底部tab布局
            mAudioRoomBottomContainer = view.findViewById(R.id.bottom_panel_container);
            mAudioRoomBottomContainer.setIsAnchor(true);
            mAudioRoomBottomContainer.setBottomContainerClickListener(new NikoAudioRoomBottomContainer.OnBottomContainerClickListener() {
                @Override
                public void onClickPublicMsg() {
                    // Opens the soft keyboard for typing; doKeyboardShowOrHide then shows the blur
                    // view.
                    showSoftInput();
                    NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_SEND_MESSAGE_CLICK
                            , "character", "streamer");
                }

                @Override
                public void onClickIm(LivingRoomImButtonView view) {
                    onClickBtnIm(view);
                }


                @Override
                public void onClickMute(boolean audioOn) {
                    // Turns the host's own microphone on or off through the audio room manager
                    // singleton.
                    AnchorAudioRoomMgr.getInstance().switchAudio(audioOn);
                }

                @Override
                public void onClickGift() {
                    // A null seat opens the gift dialog without naming a seat.
                    showGiftDialog(null);
                }

                @Override
                public void onQueuePanelClick(int state) {
                    // 防止快速重复点击
                    if (RxClickUtils.isFastClick(1000)) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putInt("KEY_SEAT_INDEX", 0);
                    // The queue state picks the dialog mode. State 0 (nobody waiting) gives
                    // KEY_TYPE 1, the same as showInviteMicDialog. State 4 (someone waiting) gives
                    // KEY_TYPE 2. Any other state leaves KEY_TYPE unset, and seat index 0 is
                    // always sent.
                    if (state == 0) {
                        args.putInt("KEY_TYPE", 1);
                    } else if (state == 4) {
                        args.putInt("KEY_TYPE", 2);
                    }
                    NikoAudioViewerListAnchorDialog.newInstance(args).show(getFragmentManager(), NikoAudioViewerListAnchorDialog.class.getName());
                }

                @Override
                public void onClickGame() {
                    // Posts an event that onEventComing below turns into showGamePanel, instead of
                    // opening the panel directly.
                    EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_LIVING_SHOW_GAME_PANEL));
                }
            });
            // The queue panel belongs to the bottom container; onUserJoinWaitingList and
            // onUserLeaveWaitingList switch it between states 0 and 4.
            mNikoAudioRoomQueuePanel = mAudioRoomBottomContainer.getNikoAudioRoomQueuePanel();

            //直播间进场通知
            mEnterNoticeView = view.findViewById(R.id.enter_notice_view);
            mEnterNoticeView.setIsAnchor(true);

            //付费弹幕
            mLayoutPaymentBarrageAnim = view.findViewById(R.id.layout_payment_barrage_anim);
            //小礼物、天赐
            mLayoutNormalGift = view.findViewById(R.id.layout_normal_gift);
            mVFullScreenGift = view.findViewById(R.id.v_fullscreen_gift);

            // 横幅广播
            mBannerView = view.findViewById(R.id.layout_level_upgrade_broadcast);

            //幸运礼物
            mVLuckyPool = view.findViewById(R.id.v_lucky_pool_countdown);
            // The room id and audio-room flag are set before the view is registered with the
            // lifecycle manager below; show and hide changes are only logged.
            mVLuckyPool.setRoomId(mRoomId);
            mVLuckyPool.setAudioRoom(true);
            mVLuckyPool.setOnShowListener(isShow -> {
                LogUtils.i("isShow:" + isShow);
            });

            mVLuckyPool.setOnClickListener(view1 -> {
                // Tapping the lucky-pool tag opens the lucky-gift web page from the environment
                // config.
                WebBrowserActivity.launch(getContext(), NikoEnv.luckGiftUrl(), null);
            });

            mflActivityEntrance = view.findViewById(R.id.flActivityEntrance);


            // Puts the gift and banner widgets into audio-room mode before their lifecycle starts.
            mVFullScreenGift.setAudioRoom(true);
            mLayoutNormalGift.setAudioRoom(true);
            mBannerView.setAudioRoom(true);

            //把目前需要管理生命周期的挂件添加到管理器中
            mWidgetLifecycleManager.add(mLayoutNormalGift);
            mWidgetLifecycleManager.add(mBannerView);
            mWidgetLifecycleManager.add(mEnterNoticeView);
            mWidgetLifecycleManager.add(mVLuckyPool);
            mWidgetLifecycleManager.add(mVFullScreenGift);
            mWidgetLifecycleManager.add(mLayoutPaymentBarrageAnim);
            // initDefault runs after every add, so all six widgets are set up together;
            // destroyDefault in onDestroyView matches it.
            mWidgetLifecycleManager.initDefault();

            // initDailyTask needs mAudioRoomInfoContainer and mPanelMgr, and initActivityEntance
            // needs mflActivityEntrance and mPanelMgr, so these calls must come after those
            // assignments.
            initDailyTask();
            initShareDraw();
            initActivityEntance();

            container.addView(view);
            return view;
        } else {
            // Every position other than 0 and 1 produces a new public gift view that is added
            // straight to the container.
            final NikoLivingRoomPublicGiftView fragment = new NikoLivingRoomPublicGiftView(getContext());
            container.addView(fragment);
            return fragment;
        }

    }

    // Opening the viewer list passes room_id, anchor_id and is_anchor=true, then logs an
    // audience-list click.
    private NikoAudioRoomTopContainer.OnTopViewClickListener mTopContainerClickListener = new NikoAudioRoomTopContainer.OnTopViewClickListener() {
        @Override
        public void onViewerCountClick() {
            Bundle args = new Bundle();
            args.putLong("room_id", mRoomId);
            args.putLong("anchor_id", mAnchorId);
            args.putBoolean("is_anchor", true);
            showFragmentDialog(NikoViewerListDialog.class, args);
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_AUDIENCE_LIST_CLICK);
        }
    };

    @Override
    protected void doKeyboardShowOrHide(boolean show, int keyboardHeight) {
        // The blur view covers the page only while the keyboard is visible; keyboardHeight is not
        // used here.
        mBlurView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only the game-panel event is handled here; every other code is left to the base class.
        if (eventCenter.getEventCode() == EventCodeConst.EVENT_LIVING_SHOW_GAME_PANEL) {
            showGamePanel();
        }

    }

    private void showGamePanel() {
        // Reuses a game dialog already held by the child fragment manager under its class-name
        // tag, otherwise creates one, then shows it and logs a game-panel event.
        NikoLivingRoomGameDialog fragment = (NikoLivingRoomGameDialog) getChildFragmentManager().findFragmentByTag(NikoLivingRoomGameDialog.class.getName());
        if (fragment == null) {
            fragment = NikoLivingRoomGameDialog.newInstance();
        }
        fragment.show(getChildFragmentManager(), NikoLivingRoomGameDialog.class.getName());
        NikoTrackerManager.getInstance().onEvent(EventEnum.GAME_PANEL_SET);
    }

    private void initDailyTask() {
        // The daily-task view sits inside the info container, so mAudioRoomInfoContainer must
        // already be assigned.
        mDailyTaskView = mAudioRoomInfoContainer.findViewById(R.id.dailyTaskView);
        mDailyTaskView.setAnchor(true);
        mDailyTaskView.setLiveType(LiveType.Audio);
        mDailyTaskView.setFragmentManager(getChildFragmentManager());

        // The proxy shares the fragment's dialog queue and bottom panel manager; registerEvent is
        // paired with unregisterEvent in onDestroy.
        dailyTaskEventMgr = new DailyTaskEventProxy(this, true);
        dailyTaskEventMgr.setDialogQueueManager(mDialogQueueManager);
        dailyTaskEventMgr.setPanelMgr(mPanelMgr);
        dailyTaskEventMgr.registerEvent();
    }

    private void initShareDraw() {
        vShareDrawButton = mAudioRoomBottomContainer.getShareButton();
        vShareDrawButton.setIsAnchor(true);
        vShareDrawButton.setAnchorId(mAnchorId);
        vShareDrawButton.setRoomId(mRoomId);
        // Uses the fragment's own manager (getFragmentManager), not the child manager used by most
        // other dialogs here.
        vShareDrawButton.setFragmentManager(getFragmentManager());
    }

    private void initActivityEntance() {
        // The controller draws into mflActivityEntrance; createTreasureBoxEntranceLayoutParam on
        // it is later used to place the treasure box.
        mAudioActivityEntranceControler = new AudioActivityEntranceControler(getActivity(), mflActivityEntrance, getChildFragmentManager(), mPanelMgr);
        mAudioActivityEntranceControler.requestLivingActivities();
    }

    @Override
    public void onAudioPkStopEvent(NoticeAudioPkStop audioPkStop) {

    }

    @Override
    public void onUserJoinWaitingList(McUser user) {
        // Any join switches the queue panel to state 4; the list size is only logged.
        int waitingSize = AnchorAudioRoomMgr.getInstance().getWaitingList().size();
        LogUtils.d("onUserJoinWaitingList size=" + waitingSize);
        mNikoAudioRoomQueuePanel.updateState(4);
    }

    @Override
    public void onUserLeaveWaitingList(McUser user) {
        int waitingSize = AnchorAudioRoomMgr.getInstance().getWaitingList().size();
        LogUtils.d("onUserLeaveWaitingList size=" + waitingSize);
        // After a leave the state follows the remaining count: if the last waiting user leaves,
        // the size is 0 and the state is 0, while one or more still waiting gives 4.
        mNikoAudioRoomQueuePanel.updateState(waitingSize < 1 ? 0 : 4);
    }

    @Override
    public void onInviteResponse(boolean accepted, NoticeMcResponse mcAccept) {
        // Only a refusal is shown, as a short toast; an accepted invite and a timeout produce no
        // UI here.
        if (!accepted) {
            ToastUtil.showShort(R.string.niko_user_refuse_audio_invite);
        }
    }

    @Override
    public void onInviteResponseTimeOut() {

    }

    public void showGiftDialog(SeatInfo seatInfo) {
        // Reuses the gift dialog found by tag in the child fragment manager, or creates one.
        NikoLivingRoomGiftDialog2 fragment = (NikoLivingRoomGiftDialog2) getChildFragmentManager().findFragmentByTag(NikoLivingRoomGiftDialog2.class.getName());
        if (fragment == null) {
            fragment = NikoLivingRoomGiftDialog2.newInstance();
        }
        // A fresh Bundle replaces the dialog's arguments on every call, so a seat chosen earlier
        // does not carry over. audio_seat_index is set only when a seat is given.
        Bundle args = new Bundle();
        if (seatInfo != null) {
            //指定某个麦位
            args.putInt("audio_seat_index", seatInfo.index);
        }
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager(), NikoLivingRoomGiftDialog2.class.getName());
    }

    private void initTreasureBoxCtrl() {
        // The null check makes this run once per controller. It reads mflActivityEntrance and
        // mAudioActivityEntranceControler, so the main page must already have been built.
        if (mTreasureBoxController == null) {
            mTreasureBoxController = new NikoLivingRoomTreasureBoxController(mDialogQueueManager,
                    getChildFragmentManager(),
                    mflActivityEntrance,
                    true,
                    mAnchorId);
            /********************* 设置 node 信息点击后的显示 ********************/
            mTreasureBoxController.setOnWebInstructionsShowListener((url, height) -> {
                // The web instructions open a bottom panel keyed
                // "NikoLivingRoomTreasureBoxController" at the height the controller supplies.
                mPanelMgr.showBottomPanel("NikoLivingRoomTreasureBoxController", height, url);
            });

            // Both subscriptions stop at DESTROY_VIEW. While a lottery runs, full-screen gifts are
            // held back, and every emission clears the combo view; errors are only logged.
            mTreasureBoxController.getInLotterySubject().compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(inLottery -> {
                        if (mVFullScreenGift != null) {
                            mVFullScreenGift.setCanShow(!inLottery);
                        }
                        LivingRoomUtil.clearComboView(getActivity());
                    }, throwable -> LogUtils.i(throwable));

            // Placed after init; the box is positioned from the activity entrance controller now,
            // and again each time it becomes visible.
            mTreasureBoxController.init();
            mTreasureBoxController.setLayoutParamsInAudioRoom(mAudioActivityEntranceControler.createTreasureBoxEntranceLayoutParam());
            mTreasureBoxController.getTreasureBoxShowSubject().compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(show -> {
                        if (show) {
                            mTreasureBoxController.setLayoutParamsInAudioRoom(mAudioActivityEntranceControler.createTreasureBoxEntranceLayoutParam());
                        }
                        // On every show or hide, activity weight slot 4 is updated with the
                        // visibility flag, whether or not the box was repositioned.
                        NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(4, show);
                    }, throwable -> LogUtils.i(throwable));
        }
    }


    /***
     * 主播角色邀请听众上麦
     */
    public void showInviteMicDialog() {
        // Opens the viewer list in invite mode: seat index 0 and KEY_TYPE 1, the same as a queue
        // click in state 0.
        Bundle args = new Bundle();
        args.putInt("KEY_SEAT_INDEX", 0);
        args.putInt("KEY_TYPE", 1);
        NikoAudioViewerListAnchorDialog.newInstance(args).show(getFragmentManager(), NikoAudioViewerListAnchorDialog.class.getName());
    }

    /***
     * 展示玩法组件
     */
    @Override
    public void showPkFragment() {
        // Returns without effect if the fragment is detached or its manager is gone.
        if (getContext() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        // The PK fragment is looked up by simple class name in the fragment's own manager, so a
        // second call while it is shown does nothing.
        Fragment pluginFragment = fm.findFragmentByTag(NikoAudioPkContentFragment.class.getSimpleName());
        if (pluginFragment != null) // pk组件存在不需要再次展示
            return;

        // 显示Fragment,在插入View前，为其设置一个id
        mFlPkView = new FrameLayout(getContext());
        // The container needs an id before replace can target it, so the view's hash code is used
        // as one.
        int viewId = mFlPkView.hashCode();
        mFlPkView.setId(viewId);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);

        int[] viewLocation = new int[2];
        mPageView.getLocationOnScreen(viewLocation);
        // The same top margin positions the container and is passed to the PK fragment.
        int pkWaiting = mLayoutSizeHelper.getPkPluginTopMargin();
        params.topMargin = pkWaiting;

        // The container is inserted at the enter-notice view's index, which puts it below that
        // view in drawing order. If that view is not a child, indexOfChild gives -1, and addView
        // treats -1 as adding at the end.
        int mPublicMessageViewIndex = Math.max(-1, mPageView.indexOfChild(mEnterNoticeView));
        mPageView.addView(mFlPkView, mPublicMessageViewIndex, params);

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(viewId, NikoAudioPkContentFragment.newInstance(pkWaiting), NikoAudioPkContentFragment.class.getSimpleName());
        // Commits synchronously, so the tag lookup above already finds the fragment on the next
        // call; state loss is allowed so this still works after state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
        // State 2 leaves the game container visible but gives the message view its state-2 height.
        setGameState(2);
    }

    /***
     * 隐藏玩法组件
     */
    @Override
    public void hidePkFragment() {
        // 移除Fragment
        FragmentManager fm = getFragmentManager();
        // Removes the PK fragment first, then its container view, so the fragment is gone before
        // its view parent goes.
        if (fm != null) {
            Fragment pluginFragment = fm.findFragmentByTag(NikoAudioPkContentFragment.class.getSimpleName());
            if (pluginFragment != null)
                fm.beginTransaction().remove(pluginFragment).commitNowAllowingStateLoss();
        }

        // 移除PK view
        if (mFlPkView != null) {
            mPageView.removeView(mFlPkView);
            // Clearing the field makes a second hide, or a hide with no PK shown, skip the view
            // removal.
            mFlPkView = null;
        }
        // Returning to state 0 restores the normal layout through setGameState.
        setGameState(0);
    }

    /***
     * 设置房间状态
     */
    public void setGameState(int state) {
        // Only a real change is applied. If the fragment is not resumed, the new state is stored
        // and onResume applies it through adaptiveGame.
        if (mRoomState != state) {
            mRoomState = state;
            if (isResumed()) {
                adaptiveGame();
            }
        }

    }


    public void showZilchRule() {
        // Opens the zilch rule through the shared bottom panel manager.
        Zilch.showRule(mPanelMgr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowZilchRuleEvent(ShowZilchRuleEvent event) {
        // Runs on the main thread; the event is ignored unless the fragment is resumed, which
        // keeps panels from opening while it is in the background.
        if (isResumed()) {
            mPanelMgr.showBottomWebPanel("zilch_rule", NikoEnv.zilchRuleUrl(1));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowZilchSettingEvent(ShowZilchSettingEvent event) {
        if (isResumed()) {
            // Closes the rule panel opened under the "zilch_rule" key before showing the settings
            // dialog, so the two do not stack.
            mPanelMgr.dismissPanel("zilch_rule");
            ZilchSettingDialog.showZilchSettingDialog(getFragmentManager());
        }
    }
}

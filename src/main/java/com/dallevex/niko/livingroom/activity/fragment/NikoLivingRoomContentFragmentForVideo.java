/*
 * Audience-side overlay for a video live room: it hosts the top bar, public chat, gift layers,
 * link-mic (guest mic) entry and guides, cross-room PK panel, treasure box and daily tasks on top
 * of the playing stream. Presenter results come back through the INikoLivingRoomContentView
 * callbacks, EventBus subscriptions deliver follow, login, link-state and waiting-list changes,
 * and Rx streams from MediaSDKWrapper's player state gate the widgets that depend on loading.
 * initViewsAndEvents must run first because it creates the dialog queue manager and bottom panel
 * manager that the daily-task proxy, activity-entrance controller and treasure box all receive.
 * onFirstUserVisible then fires the network requests. onDestroyView and onDestroy release what
 * those steps created.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.NikoDialogQueueManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.PropsItem;
import com.duowan.Show.RoomListUserInfo;
import com.duowan.Show.RoomOnlineUsersChgNotice;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.NikoLivingRoomActivitiesModel;
import com.dallevex.niko.activityentrace.controler.VideoActivityEntranceControler;
import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.utils.NikoLinkMicPermissionHelper;
import com.dallevex.niko.common.utils.Util;
import com.dallevex.niko.common.utils.widgetlifecycle.WidgetLifecycleManager;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomVideoInfoBean;
import com.dallevex.niko.crossroom.ui.NikoCrossRoomPkContentFragment;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomOtherPartyAnchorInfoView;
import com.dallevex.niko.dailytask.DailyTaskEventProxy;
import com.dallevex.niko.dailytask.DailyTaskMgr;
import com.dallevex.niko.dailytask.NikoDailyTaskView;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.im.liveim.NikoLiveImDialogFragment;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomContentFragment;
import com.dallevex.niko.livingroom.event.LivingFollowStatusEvent;
import com.dallevex.niko.livingroom.event.NikoLinkStateChanged;
import com.dallevex.niko.livingroom.event.NikoLivingPlayerSizeEvent;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.event.NikoMcUserWaitingListChangedEvent;
import com.dallevex.niko.livingroom.event.NikoOnFocusAnchorClickEvent;
import com.dallevex.niko.livingroom.event.NikoOnSayHiClickEvent;
import com.dallevex.niko.livingroom.focus_guide.FocusGuideMgr;
import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.presenter.LivingRoomCountryRankController;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomContentPresenterImpl;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.view.INikoLivingRoomContentView;
import com.dallevex.niko.livingroom.view.adapter.NikoLivingRoomTopViewFansAdapter;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;
import com.dallevex.niko.livingroom.widget.NikoLinkMicListDialog;
import com.dallevex.niko.livingroom.widget.NikoLivingRookieGuideDialog;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomEnterNoticeView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomTopView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomTreasureBoxController;
import com.dallevex.niko.livingroom.widget.NikoViewerListDialog;
import com.dallevex.niko.livingroom.widget.content.LivingRoomImButtonView;
import com.dallevex.niko.livingroom.widget.flygift.NikoFlyGiftLayout;
import com.dallevex.niko.livingroom.widget.fullscreen_gift.NikoFullScreenGiftView;
import com.dallevex.niko.livingroom.widget.giftdialog.NikoLivingRoomGiftDialog2;
import com.dallevex.niko.livingroom.widget.levelupgrade.NikoLevelUpgradeView;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoLivingRoomBannerView;
import com.dallevex.niko.livingroom.widget.luckypool.NikoLuckyPoolView;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoNormalGiftViewGroup;
import com.dallevex.niko.livingroom.widget.sharedraw.NikoAudioRoomShareButton;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageAnimViewGroup;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageController;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间页面(视频直播)
 */
public class NikoLivingRoomContentFragmentForVideo extends NikoBaseLivingRoomContentFragment<INikoLivingRoomContentView, NikoLivingRoomContentPresenterImpl> implements INikoLivingRoomContentView, NikoLinkMicListDialog.Listener {

    private static final String TAG = "NikoLivingRoomContentFragment";
    /**
     * Groups the animated overlay widgets registered in initViewsAndEvents so onResume, onPause
     * and onDestroyView can forward lifecycle calls to all of them at once; initDefault and
     * destroyDefault bracket that registration.
     */
    private final WidgetLifecycleManager mWidgetLifecycleManager = new WidgetLifecycleManager();

    @BindView(R.id.layout_level_upgrade_broadcast)
    NikoLivingRoomBannerView mLayoutBroadcast;

    @BindView(R.id.rl_root_view)
    ViewGroup mRootView;

    @BindView(R.id.ll_bottom_panel)
    RelativeLayout mBottomPanelContainer;

    /**
     * Host frame for web panels; it is handed to LivingRoomBottomPanelMgr and the treasure box
     * controller, and its index in mRootView decides where the PK container is inserted in
     * showPkFragment.
     */
    @BindView(R.id.bottom_panel)
    FrameLayout mWebWindowPanel;

    /**
     * 日常任务界面.
     */
    private NikoDailyTaskView mDailyTaskView;

    /**
     * Created in initViewsAndEvents and shared with the daily-task proxy and treasure box
     * controller; onDestroyView releases it statically and nulls the field.
     */
    private NikoDialogQueueManager mDialogQueueManager;

    @BindView(R.id.message_view)
    LivingRoomPublicMessageView mPublicMessageView;

    @BindView(R.id.btn_message)
    View mBtnMessage;

    /**
     * Its unread-count text decides the "type" value tracked when the IM button is clicked: empty
     * text gives "2", anything else "1".
     */
    @BindView(R.id.layout_im)
    LivingRoomImButtonView mBtnIm;


    /**
     * 底部功能面板的管理者
     */
    public LivingRoomBottomPanelMgr mPanelManager;

    /**
     * Link-mic button image: it shows the user's own circular avatar while linking and the up-mic
     * icon otherwise, it is hidden when the SDK lacks link-mic support, and its screen position
     * anchors the guide bubble.
     */
    @BindView(R.id.iv_link_cover)
    ImageView mIvLinkCover;

    @BindView(R.id.enter_room_notice_view)
    NikoLivingRoomEnterNoticeView mEnterNoticeView;

    /**
     * Static quick-gift icon; once the bounce loop starts it is set INVISIBLE and mIvFastGiftAnim,
     * loaded with the same icon, is laid over it and animated instead.
     */
    @BindView(R.id.iv_fast_gift)
    ImageView mIvFastGift;
    @BindView(R.id.iv_fast_gift_anim)
    ImageView mIvFastGiftAnim;

    @BindView(R.id.layout_flygift)
    NikoFlyGiftLayout mLayoutFlyGift;

    @BindView(R.id.layout_normal_gift)
    NikoNormalGiftViewGroup mLayoutNormalGift;

    @BindView(R.id.v_lucky_pool_countdown)
    NikoLuckyPoolView mVLuckyPool;

    @BindView(R.id.v_fullscreen_gift)
    NikoFullScreenGiftView mVFullScreenGift;

    @BindView(R.id.v_level_upgrade)
    NikoLevelUpgradeView mVLevelUpgrade;

    /**
     * Stays hidden until onGetQuickSendGiftSuccess; half of its height sets the first bounce
     * height of the quick-gift animation.
     */
    @BindView(R.id.btn_fast_gift)
    FrameLayout mBtnFastGift;

    /**
     * Link-mic entry button; it is hidden when the room's live type is 2 or when MediaSDKWrapper
     * reports no link-mic support.
     */
    @BindView(R.id.btn_show_waiting_list)
    FrameLayout mBtnShowWaitingList;

    /**
     * Badge showing the mic waiting-list size; it is hidden when the list is empty.
     */
    @BindView(R.id.tv_waiting_count)
    TextView mTvWaitingCount;

    /**
     * Stub for the link-mic guide bubble; it is inflated at most once, and mLinkMicGuideBtn stays
     * null until then, which is why every hide call null-checks it.
     */
    @BindView(R.id.link_mic_guide_button)
    ViewStub mVsLinkMicGuideBtn;
    private View mLinkMicGuideBtn;

    /**
     * Stub for the guide overlay drawn over the player slot; it is inflated at most once into
     * mLinkMicGuideSlot and positioned from mSlotTipsSize.
     */
    @BindView(R.id.guide_link_mic_slot)
    ViewStub mVsLinkMicGuideSlot;
    private View mLinkMicGuideSlot;
    @BindView(R.id.vShareDrawButton)
    NikoAudioRoomShareButton vShareDrawButton;

    @BindView(R.id.layout_payment_barrage_anim)
    NikoPaymentBarrageAnimViewGroup mLayoutPaymentBarrageAnim;


    /**
     * Created lazily on the first link-mic permission check and reused afterwards.
     */
    private NikoLinkMicPermissionHelper mPermissionHelper;
    /**
     * Timer that hides both link-mic guides; because doOnDispose runs the same hide action as
     * doOnComplete, disposing it early (on opening the list dialog or tapping the slot) also
     * removes the guides.
     */
    private Disposable mRookieGuideDisposable;

    /**
     * Container for the PK fragment; it is created by showPkFragment and removed and nulled by
     * hidePkFragment.
     */
    private FrameLayout mFlPkView;

    /**
     * Non-null only while the other anchor's info panel is attached to mRootView.
     */
    private NikoCrossRoomOtherPartyAnchorInfoView mOtherPartyAnchorInfoView;


    /**
     * 国家榜
     */
    private LivingRoomCountryRankController mCountryRankController;

    @BindView(R.id.living_room_top_view)
    NikoLivingRoomTopView mNikoLivingRoomTopView;

    /**
     * Created lazily by getActivityPresenter; onDestroyView detaches it when it exists.
     */
    private VideoActivityEntranceControler mActivitiesPresenter;

    /**
     * Quick-gift item from the presenter; it is null until onGetQuickSendGiftSuccess, and that
     * method is also what makes the button that uses it visible.
     */
    private PropsItem mFastGiftBean;
    /**
     * Pixel height of 240dp; changePublicMessageHeight(0) restores the chat list to this height
     * after cross-room ends.
     */
    private int mPublicMessageDefaultHeight;
    /**
     * Rank of the current user, taken from online-user change notices that contain the user's own
     * id.
     */
    private int mCurrentRank;
    /**
     * Outer receiver for stop-link and request-up-mic actions; this fragment registers itself as
     * the list dialog's listener and relays both calls here.
     */
    private NikoLinkMicListDialog.Listener mLinkMicListDialogListener;
    /**
     * Holds the enter-notice view's bottom margin from before the first PK layout change, so
     * hidePkFragment can restore it; 0 means it has not been captured yet.
     */
    private int mOldEnterNoticeViewTopMargin;
    /**
     * Last sticky player-size event; it is used to place the guide slot, and while it is null the
     * slot is hidden instead.
     */
    private NikoLivingPlayerSizeEvent mSlotTipsSize;

    /**
     * Tapping a viewer avatar in the top bar opens that user's data card through the parent
     * fragment manager.
     */
    private NikoLivingRoomTopViewFansAdapter.OnViewerItemClickListener mOnViewerItemClickListener = new NikoLivingRoomTopViewFansAdapter.OnViewerItemClickListener() {
        @Override
        public void onItemClick(RoomListUserInfo bean) {
            LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), bean.lUserId, "follow_liveroom_userdata",
                    2, true);
        }
    };

    /**
     * topView
     */
    private NikoLivingRoomTopView.OnTopViewClickListener mOnTopViewClickListener = new NikoLivingRoomTopView.OnTopViewClickListener() {
        @Override
        public void onFansBtnClick() {
        }

        @Override
        public void onViewerCountClick() {
            showViewerDialog();
        }

        @Override
        public void showDataCardClick() {
            // Opens the current anchor's data card with reporting available, using the child
            // fragment manager and the room type from LivingRoomManager.
            LivingRoomUtil.showUserDataCardDialogOfReportAnchor(
                    getChildFragmentManager(), mAnchorId,
                    "follow_liveroom_userdata", LivingRoomManager.getInstance().getLivingRoomType());
        }


        // Only posts a focus-anchor event with the animation turned off; the follow request itself
        // is left to whichever subscriber handles that event. The click is tracked to both
        // analytics sinks with source "top_bar_avatar".
        @Override
        public void onFollowClick() {
            NikoOnFocusAnchorClickEvent event = new NikoOnFocusAnchorClickEvent();
            event.setNeedAnimation(false);
            EventBusManager.post(event);
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_FOLLOW_STREAMER, "from", "top_bar_avatar");
            FirebaseAnalyticsSdk.onEvent(EventEnum.LIVING_ROOM_FOLLOW_STREAMER.eventId, "from", "top_bar_avatar");
        }
    };


    /**
     * Attaches an empty Bundle because onFirstUserVisible throws when getArguments() is null;
     * creating the fragment through this factory satisfies that check.
     */
    public static NikoLivingRoomContentFragmentForVideo newInstance() {
        NikoLivingRoomContentFragmentForVideo fragment = new NikoLivingRoomContentFragmentForVideo();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public void setLinkMicListDialogListener(NikoLinkMicListDialog.Listener listener) {
        mLinkMicListDialogListener = listener;
    }


    /**
     * Supplies the presenter whose results come back through the view callbacks below, such as
     * onGetRoomInfoSuccess and onFollowSuccess.
     */
    @Override
    public NikoLivingRoomContentPresenterImpl createPresenter() {
        return new NikoLivingRoomContentPresenterImpl();
    }


    /**
     * Does nothing for rooms of live type 2, in line with onGetRoomInfoSuccess hiding all link-mic
     * UI for that type; before room info arrives curRoomBean is null, so the button is shown.
     */
    @Override
    public void showLinkMicBtn() {
        if (curRoomBean != null) {
            if (curRoomBean.getLiveType() == 2) {
                return;
            }
        }
        mBtnShowWaitingList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLinkMicBtn() {
        mBtnShowWaitingList.setVisibility(View.GONE);
    }

    /**
     * The null check covers the case where the guide stub was never inflated.
     */
    private void hideLinkMicGuideBtn() {
        if (mLinkMicGuideBtn != null) {
            mLinkMicGuideBtn.setVisibility(View.GONE);
        }
    }

    private void hideLinkMicGuideSlot() {
        if (mLinkMicGuideSlot != null) {
            mLinkMicGuideSlot.setVisibility(View.GONE);
        }
    }


    /**
     * Follow state is queried only for logged-in users; this runs on first visibility and again on
     * every login-state change.
     */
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

    /**
     * Reads isFollow from the nested response data and routes it through the same
     * updateFollowStatus used by the EventBus follow handlers.
     */
    @Override
    public void onGetFollowStatusAndCountSuccess(FollowOptionResponse data) {
        updateFollowStatus(data.data.isFollow);
    }

    /**
     * Set by onGetRoomInfoSuccess; it stays null until the first room info arrives, which
     * showLinkMicBtn treats as "show".
     */
    private RoomBean curRoomBean;

    /**
     * Stores the item, reveals the button and loads the icon into both the static and the animated
     * image, then starts the bounce loop. It also shows the send-gift guide only when the guide is
     * still due and the user has more than 0 diamonds. If the link-mic bubble is already visible
     * outside cross-room, initLinkMicGuideButton runs again; with the stub already inflated, that
     * call only re-measures and re-places the bubble.
     */
    @Override
    public void onGetQuickSendGiftSuccess(PropsItem bean) {
        mFastGiftBean = bean;
        mBtnFastGift.setVisibility(View.VISIBLE);
        ImageLoadManager.getInstance().with(getContext()).url(bean.tPhoneResource.sIcon).placeHolder(R.drawable.ic_fast_gift_placeholder).error(R.drawable.ic_fast_gift_placeholder).into(mIvFastGift);
        ImageLoadManager.getInstance().with(getContext()).url(bean.tPhoneResource.sIcon).placeHolder(R.drawable.ic_fast_gift_placeholder).error(R.drawable.ic_fast_gift_placeholder).into(mIvFastGiftAnim);

        initFastGiftAnimation();

        // 快捷引导送礼
        if (NikoGiftViewMgr.getInstance().isNeedShowSendGiftGuild()) {
            if (PayManager.getInstance().getDiamond() > 0) {// 钻石大于0才需要弹新手教程
                LivingRoomUtil.addGiftSendGuideView(getActivity(),
                        (ViewGroup) mRootView.findViewById(R.id.flSendGifeGuideLayoutContainer), mFastGiftBean);
            }
        }
        if (!NikoAnchorPKController.getInstance().isCrossRoom() && mLinkMicGuideBtn != null && mLinkMicGuideBtn.getVisibility() == View.VISIBLE) {
            initLinkMicGuideButton();
        }
    }

    /**
     * A missing follow value counts as not followed.
     */
    public boolean isFollowAnchor() {
        Boolean isFollow = LivingRoomManager.getInstance().getIsFollow().getPropertiesValue();
        return isFollow != null ? isFollow : false;
    }

    /**
     * Steps run in order: top-bar room info, follow status, quick-gift request, PK and cross-room
     * status listeners, activity-entrance request, player-state listener, combo listener, and
     * finally payment-barrage setup.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onFirstUserVisible() {
        if (getArguments() == null) {
            throw new RuntimeException("The arguments must be not null!");
        }

        mNikoLivingRoomTopView.setRoomInfo(mRoomId, mAnchorId);
        getFollowStatusAndCount();

        presenter.getQuickSendGiftReq(mRoomId);

        presenter.onEventPKStatus();
        presenter.onEventCrossRoomStatus();

        // This may be the first call to getActivityPresenter, which hands the controller the
        // mPanelManager built in initViewsAndEvents.
        getActivityPresenter().requestLivingActivities(mAnchorId, mRoomId);

        listenStreamState();

        initComboViewStateListener();

        // 初始化付费弹幕
        NikoPaymentBarrageController.getInstance().init(mRoomId, mAnchorId);

    }

    /**
     * 监听player的状态
     */
    private void listenStreamState() {
        // Each player state is handled on the main thread. PLAYING notifies FocusGuideMgr that the
        // room was entered. LOADING tells the activity entrance about loading, stops full-screen
        // gifts and drops their queue; any other state lets full-screen gifts show again. When the
        // state stream completes, FocusGuideMgr is told to switch rooms.
        addDisposable(MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> FocusGuideMgr.getInstance().switchRoom(mAnchorId, mRoomId))
                .subscribe(state -> {
                    if (state == LivingRoomPlayerStateMgr.State.PLAYING) {
                        FocusGuideMgr.getInstance().enterRoom(mAnchorId);
                    }
                    boolean loading = state == LivingRoomPlayerStateMgr.State.LOADING;
                    getActivityPresenter().onLoadingStatusChanged(loading);

                    if (mVFullScreenGift != null) {
                        // 如果是重新拉流  那么消息就停下来  并且清除消息  （效果就是 满屏礼物闪过然后消失）
                        mVFullScreenGift.setCanShow(!loading);
                        if (loading) {
                            mVFullScreenGift.clearQueue();
                        }
                    }
                }, e -> KLog.error(e.getMessage())));

    }

    /**
     * Lazily builds the activity-entrance controller over flActivityEntrance. Because the
     * controller captures mPanelManager at construction, the first call has to come after
     * initViewsAndEvents has created the panel manager.
     */
    private VideoActivityEntranceControler getActivityPresenter() {
        if (mActivitiesPresenter == null) {
            mActivitiesPresenter = new VideoActivityEntranceControler(getActivity(),
                    (FrameLayout) findViewById(R.id.flActivityEntrance), getChildFragmentManager(), mPanelManager);
            mActivitiesPresenter.attachView(this, getChildFragmentManager());
        }
        return mActivitiesPresenter;
    }

    /**
     * The dialog queue manager and panel manager are created before initDailyTask, because the
     * daily-task proxy receives both; built any later, it would get nulls.
     */
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // 初始化窗口管理器
        mDialogQueueManager = NikoDialogQueueManager.init(getContext());

        // 初始化底部功能菜单面板
        mPanelManager = new LivingRoomBottomPanelMgr(getActivity(), mWebWindowPanel);

        mNikoLivingRoomTopView.setOnTopViewClickListener(mOnTopViewClickListener);
        mNikoLivingRoomTopView.setOnViewerItemClickListener(mOnViewerItemClickListener);
        mPublicMessageView.setOnSenderClickListener(mOnSenderClickListener);

        // Default chat-list height in pixels; for example, 240dp at density 3 is 720 px.
        mPublicMessageDefaultHeight = DensityUtil.dip2px(getActivity(), 240);

        initDailyTask();
        initShareDraw();
        mLayoutFlyGift.setRoomId(mRoomId, false);
        mLayoutFlyGift.setTargetView(findViewById(R.id.send_gift_button));
        mVLuckyPool.setRoomId(mRoomId);
        // When the lucky-pool countdown appears, it and the treasure box are re-laid out through
        // changeLuckyDownTopMargin so they share the right-hand column correctly.
        mVLuckyPool.setOnShowListener((isShow) -> {
            LogUtils.i("isShow:" + isShow);
            if (isShow) {
                changeLuckyDownTopMargin();
            }
        });
        // Tapping the lucky pool opens the lucky-gift web page from NikoEnv.
        mVLuckyPool.setOnClickListener(v -> WebBrowserActivity.launch(getContext(), NikoEnv.luckGiftUrl(), null));

        // On devices without link-mic support, both the entry button and its cover image are
        // hidden up front.
        if (!MediaSDKWrapper.getInstance().isSupportLinkMic()) {
            mBtnShowWaitingList.setVisibility(View.GONE);
            mIvLinkCover.setVisibility(View.GONE);
        }

        mWidgetLifecycleManager.add(mLayoutNormalGift);
        mWidgetLifecycleManager.add(mLayoutBroadcast);
        mWidgetLifecycleManager.add(mLayoutFlyGift);
        mWidgetLifecycleManager.add(mEnterNoticeView);
        mWidgetLifecycleManager.add(mVLuckyPool);
        mWidgetLifecycleManager.add(mVFullScreenGift);
        mWidgetLifecycleManager.add(mVLevelUpgrade);
        mWidgetLifecycleManager.add(mLayoutPaymentBarrageAnim);
        // initDefault runs only after every widget has been added, so all of them receive it.
        mWidgetLifecycleManager.initDefault();

        // The country-rank display is driven through the top bar's diamond panel.
        mCountryRankController = new LivingRoomCountryRankController(mNikoLivingRoomTopView.diamondPanel(), false);

        // A successful cross-room link hides the guide slot; every other status is ignored. The
        // subscription is added to the base class's disposables.
        addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject().subscribe(status -> {
            switch (status) {
                case CROSS_ROOM_SUCCEED:
                    if (mLinkMicGuideSlot != null) {
                        mLinkMicGuideSlot.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }, e -> KLog.error(e.getMessage())));
    }

    @Override
    public void onGetRoomInfoSuccess(RoomBean roomBean) {
        this.curRoomBean = roomBean;
        KLog.info("onGetRoomInfoSuccess" + curRoomBean.getLiveType() + "");
        // 播放器不在加载状态且页面resume后, 初始化宝箱
        addDisposable(Observable.zip(MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                        .filter((it) -> it != LivingRoomPlayerStateMgr.State.LOADING),
                getRxFragmentLifeManager().lifecycle()
                        .filter(it -> it == FragmentEvent.RESUME), (f1, f2) -> true)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                //只取一次
                .take(1)
                .subscribe((t) -> initTreasureBoxCtrl(), (e) -> KLog.error(TAG, e)));

        // Live type 2 rooms get no link-mic UI at all: the entry button, guide bubble and guide
        // slot are hidden.
        if (curRoomBean != null) {
            if (curRoomBean.getLiveType() == 2) {
                hideLinkMicBtn();
                hideLinkMicGuideBtn();
                hideLinkMicGuideSlot();
            }

        }
    }

    /**
     * Null until the zip in onGetRoomInfoSuccess fires; onDestroyView calls destroy on it when it
     * exists.
     */
    private NikoLivingRoomTreasureBoxController mTreasureBoxController;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    private void initTreasureBoxCtrl() {
        if (mTreasureBoxController == null) {
            mTreasureBoxController = new NikoLivingRoomTreasureBoxController((mDialogQueueManager),
                    getChildFragmentManager(), mWebWindowPanel, false, mAnchorId);
            mTreasureBoxController.setOnWebInstructionsShowListener((show, url) ->
                    mPanelManager.showBottomPanel("NikoLivingRoomTreasureBoxController", url, show));
            mTreasureBoxController.getInLotterySubject()
                    .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(it -> {
                        KLog.info(TAG, "treasure box is in lottery:" + String.valueOf(it));
                        if (mVFullScreenGift != null) {
                            mVFullScreenGift.setCanShow(!it);
                        }
                        LivingRoomUtil.clearComboView(getActivity());
                    }, e -> KLog.error(TAG, e));
            // Subscribing before init() means any lottery value the subject emits during init is
            // already observed.
            mTreasureBoxController.init();

            mTreasureBoxController.changeMarginAndGravity(getActivityPresenter());
            mTreasureBoxController.getTreasureBoxShowSubject()
                    .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(s -> {
                        KLog.info(TAG, "treasure box show:" + String.valueOf(s));
                        if (s) {
                            mTreasureBoxController.changeMarginAndGravity(getActivityPresenter());
                        }
                        // 宝箱可见变化动作
                        NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(4, s);
                    }, e -> KLog.error(TAG, e));
        }
    }

    /**
     * 键盘弹出隐藏
     */
    @Override
    public void doKeyboardShowOrHide(boolean isShowKeyboard, int keyboardHeight) {
        // The shift applied while the keyboard is open. For example, an 800 px keyboard at density
        // 3 gives 800 - 105 = 695, so the views move up 695 px. When the keyboard closes, every
        // translation goes back to 0.
        int offset = keyboardHeight - DensityUtil.dip2px(getContext(), 35);
        // INVISIBLE rather than GONE keeps the top bar's layout space, so views laid out relative
        // to it do not jump while the keyboard is open.
        mNikoLivingRoomTopView.setVisibility(isShowKeyboard ? View.INVISIBLE : View.VISIBLE);
        mPublicMessageView.setTranslationY(isShowKeyboard ? -offset : 0);
        mNikoLivingRoomTopView.setTranslationY(isShowKeyboard ? -offset : 0);
        mLayoutNormalGift.setTranslationY(isShowKeyboard ? -offset : 0);
        mEnterNoticeView.setTranslationY(isShowKeyboard ? -offset : 0);
        mLayoutPaymentBarrageAnim.setTranslationY(isShowKeyboard ? -offset : 0);
    }

    /**
     * Resumes the registered overlay widgets together with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWidgetLifecycleManager.resume();
    }

    /**
     * Pauses the registered overlay widgets together with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        mWidgetLifecycleManager.pause();
    }

    /**
     * Tears down what initViewsAndEvents and later callbacks built: widget lifecycle, the static
     * dialog queue, treasure box, bottom panels, the activity-entrance view binding, any
     * lack-money tip dialog and the daily-task manager's work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWidgetLifecycleManager.destroyDefault();

        if (mDialogQueueManager != null) {
            NikoDialogQueueManager.release();
            mDialogQueueManager = null;
        }

        if (mTreasureBoxController != null) {
            mTreasureBoxController.destroy();
        }

        if (mPanelManager != null) {
            mPanelManager.onDetach();
        }

        if (mActivitiesPresenter != null) {
            mActivitiesPresenter.detachView();
        }

        LivingRoomUtil.dismissGiftLackMoneyTipsDialog();

        DailyTaskMgr.getInstance().dispose();

    }

    /**
     * Looked up from the root view on each call; the quick-gift success handler places combo views
     * here.
     */
    @Override
    protected FrameLayout getComboContainer() {
        return mRootView.findViewById(R.id.vComboContainer);
    }

    /**
     * Opens the viewer list for this room and anchor with is_anchor false, so the dialog is in
     * audience mode, and tracks the click.
     */
    private void showViewerDialog() {

        Bundle bundle = new Bundle();
        bundle.putLong("room_id", mRoomId);
        bundle.putLong("anchor_id", mAnchorId);
        bundle.putBoolean("is_anchor", false);
        showFragmentDialog(NikoViewerListDialog.class, bundle);
        NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_AUDIENCE_LIST_CLICK);
    }

    /**
     * When a share-to-app item is clicked and the user does not already follow the anchor, a
     * one-button dialog offers to follow; its positive button posts a focus-anchor event with
     * source "share_liveroom". Other event codes are left to the base class.
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {

        super.onEventComing(eventCenter);

        switch (eventCenter.getEventCode()) {
            case EventCodeConst.EVENT_LIVING_SHARE_THIRD_APP_ITEM_CLICK:
                if (LivingRoomManager.getInstance().isFollow()) {
                    return;
                }

                if (getActivity() != null) {
                    new NikoNormalDialog(getActivity())
                            .setMessage(ResourceUtils.getString(R.string.niko_dialog_share_focus_guide_tips))
                            .showCloseButton(true)
                            .setNegativeButtonVisible(false)
                            .setPositiveButtonText(ResourceUtils.getString(R.string.follow))
                            .setListener(new NikoNormalDialog.Listener() {
                                @Override
                                public void onPositiveButtonClick(View view) {
                                    EventBusManager.post(new NikoOnFocusAnchorClickEvent("share_liveroom"));
                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onNegativeButtonClick(View view) {

                                }
                            }).show();
                }
                break;
        }
    }


    /**
     * Applies only to events for this room's anchor. With no thread mode given, EventBus delivers
     * it on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        if (event.anchorId == mAnchorId) {
            updateFollowStatus(event.isFollow);
        }
    }

    /**
     * 登录状态变化的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent loginEvent) {
        getFollowStatusAndCount();
    }

    /**
     * 联麦状态改变的时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoLinkStateChanged event) {

        if (event.state == NikoAudienceLinkerMgr.LinkState.LINKING) {
            if (UserMgr.getInstance().isLogged() && !TextUtils.isEmpty(UserMgr.getInstance().getUserInfo().avatarUrl)) {
                ImageLoadManager.getInstance().with(getContext())
                        .url(UserMgr.getInstance().getUserInfo().avatarUrl, RequestConfig.UrlSize.SMALL)
                        .asCircle()
                        .into(mIvLinkCover);
                mIvLinkCover.setPadding(0, 0, 0, 0);
            }
        } else {
            int padding = DensityUtil.dip2px(getActivity(), 7);
            mIvLinkCover.setPadding(padding, padding, padding, padding);
            ImageLoadManager.getInstance().with(getContext())
                    .res(R.drawable.niko_up_mic)
                    .asCircle()
                    .into(mIvLinkCover);

        }
    }

    /**
     * Shows the waiting-list size as a badge; for example, 3 waiting users show "3", and an empty
     * list hides the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoMcUserWaitingListChangedEvent event) {
        int size = event.waitingList.size();
        if (size > 0) {
            mTvWaitingCount.setVisibility(View.VISIBLE);
            mTvWaitingCount.setText(String.valueOf(size));
        } else {
            mTvWaitingCount.setVisibility(View.GONE);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoOnSayHiClickEvent event) {
        NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_PUBLIC_SCREEN_SAYHI_CLICK);
        showSendMessageInputDialog();
    }

    /**
     * Sticky delivery hands over the last posted size on registration, so the guide slot can be
     * placed even if the player measured itself before this fragment subscribed.
     */
    @Subscribe(sticky = true)
    public void livingRoomPlayerSizeReceive(NikoLivingPlayerSizeEvent event) {
        LogUtils.i(event);
        mSlotTipsSize = event;
    }

    @Override
    @Subscribe
    public void onRoomOnlineUsersChgNotice(RoomOnlineUsersChgNotice notice) {
        if (notice.vUserList != null && !notice.vUserList.isEmpty()) {
            for (RoomListUserInfo info : notice.vUserList) {
                if (info.lUserId == UserMgr.getInstance().getUserUdbId()) {
                    mCurrentRank = info.iRank;
                }
            }
        }
    }

    /**
     * Single dispatcher for the bound bottom-bar buttons; ids not listed in the switch fall
     * through to default and do nothing.
     */
    @OnClick({R.id.btn_message, R.id.send_gift_button, R.id.btn_show_waiting_list, R.id.btn_fast_gift
            , R.id.layout_im})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_show_waiting_list:
                onClickLinkMic();
                break;
            case R.id.send_gift_button:
                showGiftDialog();
                break;

            // Quick gift: earlier combo views are cleared and the selected count forced to 1
            // before one mFastGiftBean is consumed; only a successful send adds a new combo view
            // in the combo container.
            case R.id.btn_fast_gift:
                // 清除连击
                LivingRoomUtil.clearComboView(getActivity());

                GiftDataMgr.getInstance().setSelectedGiftCount(1);
                // 快捷送礼
                LivingRoomUtil.giftConsume(getActivity(), mFastGiftBean, 1, true, new GiftGiveResultListener() {
                    @Override
                    public void onGiveSuccess(PropsItem propsItem, int giftCount) {
                        // 礼物连击
                        LivingRoomUtil.addComboView(getActivity(), getComboContainer(), propsItem, true);
                    }
                });
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_ROOM_FAST_GIFT, "click", "");
                FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_ROOM_FAST_GIFT, "click", "");
                break;
            case R.id.btn_message:
                showSendMessageInputDialog();
                //点击聊天
                NikoTrackerManager
                        .getInstance()
                        .onEvent(EventEnum.LIVING_ROOM_SEND_MESSAGE_CLICK, "character", "user");
                break;
            // Shows the IM conversation dialog immediately with showNow on the activity's fragment
            // manager, after making sure the activity is still usable.
            case R.id.layout_im:
                if (CommonViewUtil.isInvalidActivity(getActivity())) {
                    KLog.error(TAG, "activity is null");
                    return;
                }
                NikoLiveImDialogFragment.getNikoImDialogInstance(
                        "LiveImConversationFragment", null)
                        .showNow(getActivity().getSupportFragmentManager(),
                                "NikoLiveImDialogFragment");
                NikoTrackerManager.getInstance().onEvent(EventEnum.LIVE_IMICON_CLICK, "type", TextUtils.isEmpty(mBtnIm.getImMsgCountText()) ? "2" : "1");
                break;
            default:
                break;
        }
    }


    /**
     * Lazily creates the permission helper and routes its result to mLinkMicPermissionListener.
     */
    protected void startCheckUpMicPermission() {
        if (mPermissionHelper == null) {
            mPermissionHelper = new NikoLinkMicPermissionHelper(getActivity(), getChildFragmentManager());
        }
        mPermissionHelper.startPermissionCheck(mLinkMicPermissionListener);
    }

    /**
     * Granted permission opens the link-mic list dialog; denial shows a toast and records a failed
     * application in both trackers.
     */
    private NikoLinkMicPermissionHelper.OnPermissionListener mLinkMicPermissionListener =
            new NikoLinkMicPermissionHelper.OnPermissionListener() {
                @Override
                public void onResult(boolean hasPermission) {
                    if (hasPermission) {
                        showLinkMicListDialog();
                    } else {
                        ToastUtil.showShort(ResourceUtils.getString(R.string.no_audio_recode_permission_tips));
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "失败[用户授权失败]");
                        FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "失败[用户授权失败]");
                    }
                }
            };

    /**
     * 显示对方主播信息面板
     */
    @Override
    public void showOtherPartAnchorInfoView() {
        if (mRootView == null) {
            return;
        }

        if (mRootView.getHeight() == 0) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    showOtherPartAnchorInfoViewImpl();
                }
            });
        } else {
            showOtherPartAnchorInfoViewImpl();
        }
        changeLuckyDownTopMargin();
    }

    /**
     * An existing panel only gets its room info refreshed. A new one takes its left and top
     * margins from the pair the PK controller computes (first is left, second is top). It is
     * inserted at childCount - 2, so the last two children stay above it; with 10 children it goes
     * in at index 8.
     */
    private void showOtherPartAnchorInfoViewImpl() {

        if (getContext() == null || getActivity() == null || mRootView == null)
            return;


        if (mOtherPartyAnchorInfoView != null) {
            mOtherPartyAnchorInfoView.setRoomInfo(mRoomId, mAnchorId);
            return;
        }

        mOtherPartyAnchorInfoView = new NikoCrossRoomOtherPartyAnchorInfoView(getContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Pair pair = NikoAnchorPKController.getInstance().getOtherPartyAnchorInfoViewPosition(mRootView);
        layoutParams.topMargin = (Integer) pair.second;
        layoutParams.leftMargin = (Integer) pair.first;

        mOtherPartyAnchorInfoView.setLayoutParams(layoutParams);
        mOtherPartyAnchorInfoView.setRoomInfo(mRoomId, mAnchorId);
        mOtherPartyAnchorInfoView.setListener(new NikoCrossRoomOtherPartyAnchorInfoView.Listener() {
            @Override
            public void goLoginActivity(int loginRequestCode, Bundle bundle) {
                LoginActivity.launch(NikoLivingRoomContentFragmentForVideo.this, loginRequestCode, bundle);
            }

            @Override
            public void showDataCardClick(long otherPartyAnchorId) {
                LivingRoomUtil.showUserDataCardDialogOfReportAnchor(
                        getChildFragmentManager(), otherPartyAnchorId,
                        "crossroom_otherstreamer_userdata", LivingRoomManager.getInstance().getLivingRoomType());
            }
        });

        mRootView.addView(mOtherPartyAnchorInfoView, mRootView.getChildCount() - 2);
    }

    /**
     * 隐藏对方主播信息面板
     */
    @Override
    public void hideOtherPartAnchorInfoView() {
        if (mOtherPartyAnchorInfoView != null) {
            if (mOtherPartyAnchorInfoView.getParent() != null) {
                ((ViewGroup) mOtherPartyAnchorInfoView.getParent()).removeView(mOtherPartyAnchorInfoView);
                mOtherPartyAnchorInfoView = null;
            }
        }
        changeLuckyDownTopMargin();
    }

    /**
     * 显示列表
     */
    public void showLinkMicListDialog() {
        if (!MediaSDKWrapper.getInstance().isSupportLinkMic()) {
            ToastUtil.showLong(R.string.device_can_not_support_link_mic);
            return;
        }
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag(NikoLinkMicListDialog.class.getName());
            if (fragment == null) {
                NikoLinkMicListDialog dialog = NikoLinkMicListDialog.newInstance(1, mRoomId);
                dialog.setListener(this);
                dialog.showAllowingStateLoss(getFragmentManager(), NikoLinkMicListDialog.class.getName());
                getFragmentManager().executePendingTransactions();
            }
            if (mRookieGuideDisposable != null) {
                mRookieGuideDisposable.dispose();
            }
            showGuideDialog();
            if (!UserMgr.getInstance().isLogged()) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_VISITOR_GUESTLIVE, "click", "button");
            }
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_BUTTON, "click", "点击");
        }
    }

    /**
     * Double-tap follows with an empty source and the top-bar animation; the tap is tracked only
     * when a follow request was actually started.
     */
    @Override
    public void doDoubleClick() {
        if (doFollowRequest("", true)) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DOUBLE_CLICK_FOLLOW, "double click", "双击");
        }
    }

    /**
     * Returns true only when the user is logged in, not already following, and the presenter
     * accepted the follow request; the animation plays only in that case and only when asked for.
     */
    @Override
    public boolean doFollowRequest(String from, boolean showFollowAnimation) {
        if (!LivingRoomManager.getInstance().isFollow() && UserMgr.getInstance().isLogged()) {
            if (presenter != null && presenter.followAnchor(mAnchorId, UserMgr.getInstance().getUserUdbId(), mRoomId, from)) {
                if (showFollowAnimation) {
                    mNikoLivingRoomTopView.doFollowAnimation();// 执行关注动画效果
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Releases what is not tied to the view: the country-rank controller, the viewer dialog,
     * daily-task event registration and the soft-keyboard helper.
     */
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

    /**
     * 显示联麦的引导提示
     */
    @Override
    public void showLinkMicDialogGuide() {
        showGuideDialogImpl();

    }

    /**
     * 结束联麦
     */
    @Override
    public void stopLinkClick() {
        if (mLinkMicListDialogListener != null) {
            mLinkMicListDialogListener.stopLinkClick();
        }
    }

    /**
     * 请求上麦
     */
    @Override
    public void requestUpMicClick() {
        if (mLinkMicListDialogListener != null) {
            mLinkMicListDialogListener.requestUpMicClick();
        }
    }

    /**
     * The first call inflates the bubble and sets its text. The posted step then centres it
     * horizontally over mIvLinkCover and places it just above. The status-bar height is subtracted
     * because getLocationOnScreen includes it. For example, a cover at x=900 with width 120, a
     * 300-wide bubble, cover y=1700, bubble height 90 and a 60 px status bar give left 810 and top
     * 1550. A hidden cover hides the bubble instead.
     */
    private void initLinkMicGuideButton() {
        if (LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue().getLiveType() == 2)
            return;
        if (mVsLinkMicGuideBtn != null && mLinkMicGuideBtn == null) {
            mLinkMicGuideBtn = mVsLinkMicGuideBtn.inflate();

            mLinkMicGuideBtn.setVisibility(View.VISIBLE);
            TextView tvTips = (TextView) mLinkMicGuideBtn.findViewById(R.id.tv_tips);
            tvTips.setText(R.string.lnk_mic_user_apply_tips);
        }

        mLinkMicGuideBtn.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                if (mIvLinkCover.getVisibility() != View.VISIBLE) {
                    mLinkMicGuideBtn.setVisibility(View.GONE);
                    return;
                }
                int[] position = new int[2];
                int linkCoverWidth = mIvLinkCover.getWidth();
                int linkCoverHeight = mIvLinkCover.getHeight();
                mIvLinkCover.getLocationOnScreen(position);
                int btnTipWidth = mLinkMicGuideBtn.getWidth();
                int btnTipHeight = mLinkMicGuideBtn.getHeight();
                int leftMargin = (int) (position[0] + (linkCoverWidth - btnTipWidth) / 2.0f);
                int topMargin = position[1] - btnTipHeight - SystemUI.getStatusBarHeight();
                ViewGroup.MarginLayoutParams lpBtnTips = (ViewGroup.MarginLayoutParams) mLinkMicGuideBtn.getLayoutParams();
                lpBtnTips.topMargin = topMargin;
                lpBtnTips.leftMargin = leftMargin;
                mLinkMicGuideBtn.setLayoutParams(lpBtnTips);
            }
        });
    }

    /**
     * The first call inflates the slot overlay and makes a tap on it show the rookie guide. The
     * posted step places it on the right at the player slot's width. Its top is converted from
     * screen to root coordinates: top 40 plus locationY 300 minus a root screen y of 75 gives 265.
     */
    private void initLinkMicGuideSlot() {
        if (LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue().getLiveType() == 2)
            return;
        if (mVsLinkMicGuideSlot != null && mLinkMicGuideSlot == null) {
            mLinkMicGuideSlot = mVsLinkMicGuideSlot.inflate();

            mLinkMicGuideSlot.setVisibility(View.VISIBLE);
            mLinkMicGuideSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRookieGuideDisposable != null) {
                        mRookieGuideDisposable.dispose();
                    }
                    showGuideDialog();
                }
            });
        }

        mLinkMicGuideSlot.post(new Runnable() {
            @Override
            public void run() {
                if (mSlotTipsSize == null) {
                    LogUtils.i("mSlotTipsSize is empty!");
                    mLinkMicGuideSlot.setVisibility(View.GONE);
                    return;
                }
                int[] position = new int[2];
                mRootView.getLocationOnScreen(position);
                int topMargin = mSlotTipsSize.top + mSlotTipsSize.locationY - position[1];
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSlotTipsSize.width
                        , RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = topMargin;
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                mLinkMicGuideSlot.setLayoutParams(lp);
                mLinkMicGuideSlot.setPadding(mSlotTipsSize.padding, mSlotTipsSize.padding, mSlotTipsSize.padding, mSlotTipsSize.padding);
            }
        });

    }

    /**
     * The preference defaults to true, meaning "not yet shown"; showGuideDialogImpl writes false,
     * so this path shows the guide only once.
     */
    private void showGuideDialog() {
        if (SharedPreferenceManager.ReadBooleanPreferences("linkmic", "audience_guide_dialog_shown", true)) {
            showGuideDialogImpl();
        }
    }

    /**
     * The flag is written before showing, so the start button's call to showLinkMicListDialog
     * reaches showGuideDialog with the flag already false and no second guide opens.
     */
    private void showGuideDialogImpl() {
        if (isAdded() && !isDetached()) {
            SharedPreferenceManager.WriteBooleanPreferences("linkmic", "audience_guide_dialog_shown", false);
            NikoLivingRookieGuideDialog dialog = NikoLivingRookieGuideDialog.newInstance(2);
            dialog.setOnStartClickListener(new NikoLivingRookieGuideDialog.OnStartClickListener() {
                @Override
                public void onStartClick() {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.USER_GUIDE_EXPERIENCE_NOW);
                    showLinkMicListDialog();
                }

                @Override
                public void onDismissClick() {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.USER_GUIDE_CLOSE);
                }
            });
            dialog.showAllowingStateLoss(getChildFragmentManager(), null);
        }
    }

    /**
     * Runs once per stored flag and never during cross-room. The guide bubble and slot are shown,
     * and any earlier timer is disposed. intervalRange emits ticks 0 to 9 one second apart
     * starting immediately; only tick 9 passes the filter, and the completion right after it hides
     * both guides. Reaching DESTROY_VIEW ends the stream first. Any exception while setting up is
     * logged instead of propagated.
     */
    private void showLinkMicGuideTips() {
        if (NikoAnchorPKController.getInstance().isCrossRoom()) {
            return;
        }
        if (SharedPreferenceManager.ReadBooleanPreferences("linkmic", "audience_guide_shown", true)) {
            SharedPreferenceManager.WriteBooleanPreferences("linkmic", "audience_guide_shown", false);
            try {
                initLinkMicGuideButton();
                initLinkMicGuideSlot();
                if (mRookieGuideDisposable != null) {
                    mRookieGuideDisposable.dispose();
                }
                Action onCompleteAction = new Action() {
                    @Override
                    public void run() throws Exception {
                        if (mLinkMicGuideSlot != null) {
                            mLinkMicGuideSlot.setVisibility(View.GONE);
                        }

                        if (mLinkMicGuideBtn != null) {
                            mLinkMicGuideBtn.setVisibility(View.GONE);
                        }
                    }
                };
                // 引导显示10秒后隐藏
                mRookieGuideDisposable = Observable.intervalRange(0, 10, 0, 1, TimeUnit.SECONDS)
                        .filter(new Predicate<Long>() {
                            @Override
                            public boolean test(Long tick) throws Exception {
                                return tick == 9;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .doOnComplete(onCompleteAction)
                        .doOnDispose(onCompleteAction)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * An open bottom panel absorbs the back press by closing; otherwise the base class decides.
     */
    @Override
    public boolean onBackPress() {
        if (mPanelManager != null) {
            if (mPanelManager.dismissCurrPanel()) {
                return true;
            }
        }

        return super.onBackPress();
    }

    /**
     * Posted so the views are measured. The animated copy is pinned over the static icon, which is
     * hidden. It then bounces three times with shrinking heights: a 120 px button gives 60, 36 and
     * 18 px. After a 1000 ms delay the legs run at 0, 200, 400, 550, 700 and 850 ms. When the set
     * ends and the fragment is not detached, a 4 s timer restarts it, and the start delay applies
     * again, so the loop repeats for as long as the fragment stays attached.
     */
    private void initFastGiftAnimation() {
        mIvFastGift.post(new Runnable() {
            @Override
            public void run() {
                int[] positionInParent = Util.getPositionInParent(mRootView, mIvFastGift);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvFastGiftAnim.getLayoutParams();
                lp.setMargins(positionInParent[0], positionInParent[1], 0, 0);
                mIvFastGift.setVisibility(View.INVISIBLE);
                mIvFastGiftAnim.setVisibility(View.VISIBLE);
                float height = mBtnFastGift.getHeight() * 0.5f;
                final float height2 = height * 0.60f;
                final float height3 = height2 * 0.50f;
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(mIvFastGiftAnim, "translationY", 0, -height);
                anim1.setDuration(200);
                anim1.setInterpolator(new DecelerateInterpolator());

                ObjectAnimator anim1_1 = ObjectAnimator.ofFloat(mIvFastGiftAnim, "translationY", -height, 0);
                anim1_1.setDuration(200);
                anim1_1.setInterpolator(new AccelerateInterpolator());

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(mIvFastGiftAnim, "translationY", 0, -height2);
                anim2.setDuration(150);
                anim2.setInterpolator(new DecelerateInterpolator());

                ObjectAnimator anim2_2 = ObjectAnimator.ofFloat(mIvFastGiftAnim, "translationY", -height2, 0);
                anim2_2.setDuration(150);
                anim2_2.setInterpolator(new AccelerateInterpolator());

                ObjectAnimator anim3 = ObjectAnimator.ofFloat(mIvFastGiftAnim, "translationY", 0, -height3);
                anim3.setDuration(150);
                anim3.setInterpolator(new DecelerateInterpolator());

                ObjectAnimator anim3_3 = ObjectAnimator.ofFloat(mIvFastGiftAnim, "translationY", -height3, 0);
                anim3_3.setDuration(150);
                anim3_3.setInterpolator(new AccelerateInterpolator());

                final AnimatorSet set = new AnimatorSet();
                set.setStartDelay(1000);
                set.play(anim1);
                set.play(anim1_1).after(200);
                set.play(anim2).after(400);
                set.play(anim2_2).after(550);
                set.play(anim3).after(700);
                set.play(anim3_3).after(850);

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (mIvFastGift == null || mIvFastGiftAnim == null) {
                            return;
                        }
                        if (!isDetached()) {
                            // 4秒后重新播放
                            addDisposable(Observable.timer(4, TimeUnit.SECONDS, Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((aa) -> {
                                        if (mIvFastGift == null || mIvFastGiftAnim == null) {
                                            return;
                                        }
                                        set.start();
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                        }
                                    }));
                        } else {
                            KLog.error(TAG, "isDetached animatorSet cancel");
                        }
                    }
                });
                set.start();

            }
        });
    }

    /**
     * 显示pk fragment
     */
    @Override
    public void showPkFragment() {
        if (getContext() == null || getActivity() == null || getFragmentManager() == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(NikoCrossRoomPkContentFragment.class.getSimpleName());
        if (fragment != null) {
            return;
        }

        mFlPkView = new FrameLayout(getContext());
        int fragId = mFlPkView.hashCode();
        mFlPkView.setId(fragId);

        NikoCrossRoomVideoInfoBean videoInfoBean = NikoAnchorPKController.getInstance().getPkWidgetMarginTop(mRootView);

        int hiddenHeight = videoInfoBean.topMargin;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = hiddenHeight;

        //pk视频插在底部面板之前, 找不到底部面板时加到最后
        int pkViewIndex = Math.max(-1
                , mRootView.indexOfChild(mWebWindowPanel));
        mRootView.addView(mFlPkView, pkViewIndex, layoutParams);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragId, NikoCrossRoomPkContentFragment.newInstance(videoInfoBean.videoHeight)
                , NikoCrossRoomPkContentFragment.class.getSimpleName());
        fragmentTransaction.commitNowAllowingStateLoss();

        initEnterNoticeViewTopMargin();
        changeEnterNoticeViewTopMargin(mRootView.getHeight() - (hiddenHeight + videoInfoBean.videoHeight) + DensityUtil.dip2px(getContext(), 32));
    }


    /**
     * Captures the enter notice's bottom margin only while nothing has been stored, so repeated PK
     * shows keep the value from before the first one.
     */
    private void initEnterNoticeViewTopMargin() {
        RelativeLayout.LayoutParams lpLayoutLevelUpgradeBroadcast = (RelativeLayout.LayoutParams) mEnterNoticeView.getLayoutParams();
        if (mOldEnterNoticeViewTopMargin == 0) {
            mOldEnterNoticeViewTopMargin = lpLayoutLevelUpgradeBroadcast.bottomMargin;
        }
    }

    /**
     * 调整进场通知View的底部边距
     */
    private void changeEnterNoticeViewTopMargin(int pk_height) {
        RelativeLayout.LayoutParams lpLayoutLevelUpgradeBroadcast = (RelativeLayout.LayoutParams) mEnterNoticeView.getLayoutParams();
        lpLayoutLevelUpgradeBroadcast.bottomMargin = pk_height;
        mEnterNoticeView.setLayoutParams(lpLayoutLevelUpgradeBroadcast);
    }

    /**
     * A visible lucky-pool view takes the right-hand-column params from the activity-entrance
     * controller, and the treasure box is repositioned whenever it exists.
     */
    private void changeLuckyDownTopMargin() {
        if (mVLuckyPool != null && mVLuckyPool.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVLuckyPool.getLayoutParams();
            mVLuckyPool.setLayoutParams(getActivityPresenter().createLPRight1());
        }
        if (mTreasureBoxController != null) {
            mTreasureBoxController.changeMarginAndGravity(getActivityPresenter());
        }
    }


    /**
     * 改变公共消息View的高度
     */
    public void changePublicMessageHeight(int titleHeight) {
        if (mPublicMessageDefaultHeight == 0) {
            mPublicMessageDefaultHeight = DensityUtil.dip2px(getActivity(), 240);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPublicMessageView.getLayoutParams();
        if (titleHeight != 0) {
            layoutParams.height = DensityUtil.getDisplayHeight(getActivity()) - mBottomPanelContainer.getHeight() - titleHeight - DensityUtil.dip2px(getContext(), 25);
        } else {
            layoutParams.height = mPublicMessageDefaultHeight;
        }
        mPublicMessageView.setLayoutParams(layoutParams);
        LogUtils.d("changePublicMessageHeight->height=" + titleHeight + " mNikoLivingRoomTopView.getBottom()=" + mNikoLivingRoomTopView.getBottom() + " mBottomPanelContainer.getHeight()=" + mBottomPanelContainer.getHeight() + " layoutParams.height=" + layoutParams.height);
    }

    /**
     * Removes the PK fragment synchronously, removes its container, and restores the captured
     * enter-notice margin. If no PK was ever shown, the capture step reads the current margin, so
     * the restore leaves it unchanged.
     */
    @Override
    public void hidePkFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(NikoCrossRoomPkContentFragment.class.getSimpleName());
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .remove(fragment).commitNowAllowingStateLoss();
            }
        }

        if (mFlPkView != null) {
            mRootView.removeView(mFlPkView);
            mFlPkView = null;
        }
        initEnterNoticeViewTopMargin();
        changeEnterNoticeViewTopMargin(mOldEnterNoticeViewTopMargin);
    }

    /**
     * Hides the link-mic bubble and shrinks the chat list to the area under the PK video; its
     * title height is the PK top margin plus status bar plus video height.
     */
    @Override
    public void startCrossRoom() {
        updateRtlPublicMessageView(true);
        if (mLinkMicGuideBtn != null && mLinkMicGuideBtn.getVisibility() == View.VISIBLE) {
            mLinkMicGuideBtn.setVisibility(View.GONE);
        }
        NikoCrossRoomVideoInfoBean videoInfoBean = NikoAnchorPKController.getInstance().getPkWidgetMarginTop(mRootView);
        changePublicMessageHeight(videoInfoBean.topMargin + StatusBarUtil.getStatusBarHeight(getActivity()) + videoInfoBean.videoHeight);
    }

    /**
     * Reverses startCrossRoom's RTL alignment and returns the chat list to its default height.
     */
    @Override
    public void endCrossRoom() {
        updateRtlPublicMessageView(false);
        changePublicMessageHeight(0);
    }

    /**
     * Only right-to-left layouts change: starting cross-room aligns the chat list to the parent's
     * right edge, and ending it removes that rule.
     */
    private void updateRtlPublicMessageView(boolean isStartOrEndCrossRoom) {
        if (LanguageUtil.isRTL() && mPublicMessageView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPublicMessageView.getLayoutParams();
            if (layoutParams == null) return;

            if (isStartOrEndCrossRoom) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            mPublicMessageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Null-safe counterpart of the other follow handlers, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LivingFollowStatusEvent event) {
        if (event != null) {
            updateFollowStatus(event.isFollow);
        }
    }


    /**
     * 点击联麦按钮
     */
    public void onClickLinkMic() {
        if (!UserMgr.getInstance().isLogged()) {
            // 跳转登陆页面
            Bundle bundle = new Bundle();
            LoginActivity.launch(getActivity(), 0, bundle);
            return;
        }
        startCheckUpMicPermission();
    }

    /**
     * Created in initDailyTask and unregistered in onDestroy.
     */
    private DailyTaskEventProxy dailyTaskEventMgr;

    /**
     * 日常任务初始化
     **/
    private void initDailyTask() {
        mDailyTaskView = (NikoDailyTaskView) mNikoLivingRoomTopView.findViewById(R.id.dailyTaskView);
        mDailyTaskView.setAnchor(false);
        mDailyTaskView.setFragmentManager(getChildFragmentManager());
        dailyTaskEventMgr = new DailyTaskEventProxy(this, false);
        dailyTaskEventMgr.setDialogQueueManager(mDialogQueueManager);
        dailyTaskEventMgr.setPanelMgr(mPanelManager);
        dailyTaskEventMgr.registerEvent();
    }

    /**
     * Configures the share-draw button for the audience side of this room, using the parent
     * fragment manager.
     */
    private void initShareDraw() {
        vShareDrawButton.setIsAnchor(false);
        vShareDrawButton.setAnchorId(mAnchorId);
        vShareDrawButton.setRoomId(mRoomId);
        vShareDrawButton.setFragmentManager(getFragmentManager());
    }

    /**
     * Sends one fly gift and tracks a heart click; nothing happens when the fly-gift layout is
     * null.
     */
    @Override
    public void addFlyGift() {
        if (mLayoutFlyGift != null) {
            mLayoutFlyGift.sendFlyGift();
            NikoTrackerManager.getInstance().onEvent(
                    EventEnum.ROOM_HEART_CLICK);
        }
    }

    /**
     * Closes the viewer list and gift dialogs, if they are open.
     */
    @Override
    public void dismissDialogs() {
        dismissFragmentDialog(NikoViewerListDialog.class);
        dismissFragmentDialog(NikoLivingRoomGiftDialog2.class);
    }

    /**
     * When hidden, full-screen gifts are paused and their queue dropped, so no backlog plays when
     * the page becomes visible again.
     */
    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        if (mVFullScreenGift != null) {
            if (isVisibleToUser) {
                mVFullScreenGift.setCanShow(true);
            } else {
                mVFullScreenGift.setCanShow(false);
                mVFullScreenGift.clearQueue();
            }
        }
    }

    @Override
    protected void onLiveStreamFirstRender() {

    }

    @Override
    protected void onLiveStreamError() {

    }

    /**
     * Once the stream plays, the link-mic guides (once per install state) and the payment-barrage
     * guide are shown, and payment barrage is set up again for this room and anchor.
     */
    @Override
    protected void onLiveStreamPlaying() {
        showLinkMicGuideTips();
        showPaymentBarrageGuideTips();

        NikoPaymentBarrageController.getInstance().init(mRoomId, mAnchorId);
    }

    @Override
    protected void onLiveStreamLoading() {

    }

    @Override
    protected void onLiveStreamEnd() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_living_room_content;
    }

    /**
     * Returning null means no loading target view is supplied for this fragment.
     */
    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * This fragment never blocks the living-room activity from closing.
     */
    @Override
    public boolean interceptCloseLivingRoomActivity(NikoLivingRoomFragmentForAudio.DialogListener dialogListener) {
        return false;
    }

}

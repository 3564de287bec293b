/*
 * Runs the audience screen of a live room: a player layer fragment, a content layer fragment above
 * it, and an end page shown when the stream stops. initRoomInfo asks the presenter for the room
 * type for mRoomId and mAnchorId, and each value other than -1 from LivingRoomManager's room type
 * property rebuilds the player and content fragments. Vertical drags on the stream loading view go
 * through switchVideo, which tears down the player, the fragments and the end page, swaps the room
 * ids and runs the same init path again. The media SDK's first-frame callback hides the loading
 * view and starts per-minute experience and watch-time statistics. A STOP player state shows the
 * end page. Three guides (clear screen, switch and double click) each show at most once, gated by
 * boolean preferences in the "guide" file.
 */
package com.dallevex.niko.livingroom.activity.fragment.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.NoticeUserEvent;
import com.duowan.Show.RoomOnlineUsersChgNotice;
import com.duowan.Show.UserCommonRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.comment.CommentMgr2;
import com.dallevex.niko.common.event.NikoSwitchLivingRoomEvent;
import com.dallevex.niko.common.utils.widgetlifecycle.WidgetLifecycleManager;
import com.dallevex.niko.common.widget.NikoLivingRoomStateTipView;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.im.manager.NikoImFalseMessageManager;
import com.dallevex.niko.livingroom.TwitterResultReceiver;
import com.dallevex.niko.livingroom.activity.fragment.NikoLivingRoomEndFragment;
import com.dallevex.niko.livingroom.activity.fragment.NikoLivingRoomFragmentForAudio;
import com.dallevex.niko.livingroom.activity.fragment.NikoLivingRoomFragmentForVideo;
import com.dallevex.niko.livingroom.event.NikoLivingRoomLiveEndEvent;
import com.dallevex.niko.livingroom.event.NikoOnFocusAnchorClickEvent;
import com.dallevex.niko.livingroom.focus_guide.FocusGuideMgr;
import com.dallevex.niko.livingroom.focus_guide.NikoFocusGuideDialog;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.manager.NikoLivingRoomListModelManager;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomPresenter;
import com.dallevex.niko.livingroom.utils.NikoTouchEventDispatcher;
import com.dallevex.niko.livingroom.utils.ThirdShareManager;
import com.dallevex.niko.livingroom.utils.WatchLivingTimeStatisticHelper;
import com.dallevex.niko.livingroom.view.INikoLivingRoomView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomStreamLoadingView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomSwitchGuideDialog;
import com.dallevex.niko.livingroom.widget.dialog.NikoLivingDoubleClickGuideDialog;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.sdk.live.video.harddecode.HYMVideoLayout;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FacebookEventTimesUtil;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ActivityStack;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Niko 观众直播间
 */
public class NikoLivingRoomMainFragment extends BaseFragment<INikoLivingRoomView, NikoLivingRoomPresenter> implements INikoLivingRoomView {
    /**
     * Log tag used by the KLog and LogManager calls in this class.
     */
    private static final String TAG = "NikoLivingRoomMainFragment";
    /**
     * Seconds of PLAYING state that bindSwitchGuideDialog waits for before it calls
     * showSwitchGuide.
     */
    private static final int SECONDS_DELAY_TO_SHOW_SWITCH_GUIDE_DIALOG = 2;
    /**
     * Tag of the player layer fragment. removeLivingRoomFragment removes by this tag, so it must
     * match the tag used in initLivingRoomFragment.
     */
    private static final String LIVING_ROOM_FRAGMENT = "livingRoomFragment";

    /**
     * Tag of the content layer fragment. replaceContentFragment and removeLivingRoomFragment must
     * use the same value.
     */
    private static final String LIVING_ROOM_CONTENT_FRAGMENT = "livingRoomContentFragment";
    /**
     * Seconds of uninterrupted PLAYING that bindDoubleClickDialog waits for before it tries to
     * show the double-click guide.
     */
    private static final int SECONDS_DELAY_TO_SHOW_DOUBLE_CLICK_GUIDE_DIALOG = 15;


    /**
     * Packs the room id, anchor id, stream URL and stream name into the arguments bundle.
     * initArguments reads back only "roomId" and "anchorId"; the two strings stay in the bundle
     * under "stream_url" and "stream".
     */
    public static NikoLivingRoomMainFragment newInstance(long roomId, long anchorId, String streamUrl, String stream) {
        NikoLivingRoomMainFragment fragment = new NikoLivingRoomMainFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        bundle.putLong("anchorId", anchorId);
        bundle.putString("stream_url", streamUrl);
        bundle.putString("stream", stream);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Container of the player layer. Its current width and height go to LivingRoomManager each
     * time the player fragment is rebuilt, so both read as 0 if that happens before layout.
     */
    @BindView(R.id.fl_living_room_fragment)
    FrameLayout mPlayerContainer;

    /**
     * 内容页Fragment容器
     */
    @BindView(R.id.fl_content_container)
    FrameLayout mContentFragmentContainer;

    /**
     * 结束fragment ViewStub
     */
    private ViewStub mEndFragmentViewStub;

    /**
     * Id of the room being watched. switchVideo replaces it, and the per-minute statistics timer
     * reads it on every tick, so ticks after a switch are credited to the new room.
     */
    private long mRoomId;

    private long mAnchorId;

    /**
     * Starts true and is updated by the network callbacks. onGetPlayParamsFailed reads it to
     * suppress the server error tip while offline.
     */
    private boolean mIsNetWorkConnected = true;

    /**
     * Room id paired with the count of consecutive watch minutes in that room, used for the 3, 10
     * and 30 minute events. It stays null until the first statistics tick.
     */
    private Pair<Long, Integer> mTempSameRoomCalcWatchTime;

    /**
     * 是否显示了结束页面
     */
    private boolean mIsShowEndFragment;

    /**
     * Layout handed to the media SDK. addVideoLayoutView creates a new one each time it runs: in
     * initViewsAndEvents and at the end of every switchVideo.
     */
    private HYMVideoLayout mHYMVideoLayout;

    /**
     * Set by initLivingRoomFragment. While true, the next first video frame only hides the loading
     * view and clears the flag, so first-render statistics do not start twice for the same room.
     */
    private boolean mIsSwitchToVideoLinkMic;

    /**
     * Makes doFirstRenderStart run once per room. switchVideo sets it back to true so the new
     * room's first frame starts the statistics again.
     */
    private boolean mIsNeedDoFirstRender = true;

    /**
     * 观看直播时长 统计业务类
     */
    private WatchLivingTimeStatisticHelper mWatchLivingTimeStatisticHelper;

    /**
     * 滑动切换直播间时的加载视图
     */
    private NikoLivingRoomStreamLoadingView mStreamLoadingView;

    /**
     * Tip bar for anchor state and server errors, attached to the window decor view. It is fed by
     * NoticeUserEvent and onGetPlayParamsFailed.
     */
    private NikoLivingRoomStateTipView mNikoAnchorStateTipsView;
    /**
     * Tip bar for connectivity changes. Its close button finishes the activity.
     */
    private NikoLivingRoomStateTipView mNetworkStateTipsView;

    /**
     * Per-minute experience timer. It is disposed on STOP and again before doFirstRenderStart
     * creates a new one, so only one timer is live at a time.
     */
    private Disposable mStatisticExpByWatchDisposable;

    /**
     * Last drag direction reported by the loading view. UP and DOWN emissions end the pending
     * switch-guide subscriptions in bindSwitchGuideDialog.
     */
    private DependencyProperty<NikoLivingRoomStreamLoadingView.State> mDropState = DependencyProperty.create();

    /**
     * Owns both tip views and tears them down through destroyDefault in onDestroyView.
     */
    protected WidgetLifecycleManager mWidgetLifecycleManager = new WidgetLifecycleManager();

    /**
     * Type 1 shows the error tip and type 2 the normal tip, matching the anchor background and
     * front log lines. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeUserEvent event) {
        if (event.getIType() == 1) {
            mNikoAnchorStateTipsView.showError(ResourceUtils.getString(R.string.anchor_error_tips));
            LogManager.i(TAG, "anchor goto background");
        } else if (event.getIType() == 2) {
            mNikoAnchorStateTipsView.showNormal(ResourceUtils.getString(R.string.network_reconnected));
            LogManager.i(TAG, "anchor goto front");
        }
    }

    /**
     * Throws when no bundle was set, so the fragment must come from newInstance or be given
     * arguments. A missing key reads as 0 for either id.
     */
    @Override
    protected void initArguments() {
        if (getArguments() == null) {
            throw new IllegalStateException("The arguments must be not null!");
        }
        mRoomId = getArguments().getLong("roomId");
        mAnchorId = getArguments().getLong("anchorId");
    }

    /**
     * 根据状态栏高度设置内容容器顶部padding
     */
    private void initContentFragmentContainerTopPadding() {
        // On Lollipop and later the top padding follows the system window top inset each time
        // insets are dispatched. Older versions get a one-time padding equal to the status bar
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setOnApplyWindowInsetsListener(
                    mContentFragmentContainer,
                    new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                            mContentFragmentContainer.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                            // The insets are returned unconsumed, so they keep propagating to the
                            // container's children.
                            return insets;
                        }
                    });
        } else {
            mContentFragmentContainer.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }

    }

    /**
     * On first visibility this applies the inset padding, starts the room type request and records
     * the current room in the list model manager.
     */
    @Override
    protected void onFirstUserVisible() {
        initContentFragmentContainerTopPadding();
        initRoomInfo();
        NikoLivingRoomListModelManager.getInstance().updateCurrentRoomInfo(mRoomId, mAnchorId);
    }

    /**
     * Does nothing once the end page is showing or the view is gone. With isDelay the content
     * fragment is replaced 1000 ms later, but the double-click guide is bound immediately in both
     * branches.
     */
    private void initContentFragment(boolean isDelay) {
        if (mIsShowEndFragment || getView() == null) {
            return;
        }
        if (isDelay) {
            getView().postDelayed(this::replaceContentFragment, 1000);
        } else {
            replaceContentFragment();
        }
        bindDoubleClickDialog();
    }

    /**
     * add直播间内容页Fragment
     */
    private void replaceContentFragment() {
        // These checks run again because a delayed call can arrive after detach or after the end
        // page appears. The content fragment is created by the current player fragment, so
        // mNikoLivingRoomFragment must already be set.
        if (isAdded() && !mIsShowEndFragment) {
            mNikoLivingRoomContentFragment = mNikoLivingRoomFragment.createContentFragment();
            replaceFragment(R.id.fl_content_container, mNikoLivingRoomContentFragment, LIVING_ROOM_CONTENT_FRAGMENT);
        }
    }


    /**
     * Clears the PK, audience linker and IM message state carried over from the previous room. It
     * then resets the presenter and requests the room type for the current ids. It runs on first
     * visibility and on every switch, so the ids must be updated before it is called.
     */
    private void initRoomInfo() {
        NikoAnchorPKController.getInstance().release();
        NikoAudienceLinkerMgr.getInstance().destroy();
        NikoImFalseMessageManager.getInstance().startLive(getActivity());
        presenter.reset();
        {
            presenter.getLiveRoomType(mRoomId, mAnchorId);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViewsAndEvents() {
        // The video layout goes in first so the media SDK has a target before anything plays.
        addVideoLayoutView();

        mWatchLivingTimeStatisticHelper = new WatchLivingTimeStatisticHelper();
        mStreamLoadingView = new NikoLivingRoomStreamLoadingView(getContext());
        // doDrag acts on the drag first. Publishing the state afterwards cancels any pending
        // switch-guide countdown on UP or DOWN.
        mStreamLoadingView.setOnDragListener(state -> {
            doDrag(state);
            mDropState.setPropertiesValue(state);
        });

        // The tip views attach to the activity's decor view, so they sit above both fragment
        // layers.
        mNikoAnchorStateTipsView = new NikoLivingRoomStateTipView.Builder()
                .withContext(getActivity())
                .withParentView((ViewGroup) getActivity().getWindow().getDecorView())
                .setNormalColor(R.color.color_00b359)
                .setErrorColor(R.color.color_ff5364)
                .setDelayTime(3)
                .setDismissWithoutState(true)
                .build();


        mNetworkStateTipsView = new NikoLivingRoomStateTipView.Builder()
                .withContext(getActivity())
                .withParentView((ViewGroup) getActivity().getWindow().getDecorView())
                .setNormalColor(R.color.color_00b359)
                .setErrorColor(R.color.color_ff5364)
                .setDelayTime(3)
                .setShowCloseBtn(true)
                .setOnCloseListener(view -> {
                    // The close button ends the whole activity, and only when the fragment is
                    // still attached.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }

                })
                .build();

        // Registering both tip views here lets destroyDefault in onDestroyView dispose of them
        // together.
        mWidgetLifecycleManager.add(mNetworkStateTipsView);
        mWidgetLifecycleManager.add(mNikoAnchorStateTipsView);

        // The dispatcher watches touches on the root view and the loading view. Its clicks go to
        // mNikoLivingRoomSplitPageHelperListener, which is already set because field initializers
        // run at construction.
        mLivingRoomTouchEventDispatcher = new NikoTouchEventDispatcher(mRootView, mStreamLoadingView);
        mLivingRoomTouchEventDispatcher.setOnRootViewClickListener(mNikoLivingRoomSplitPageHelperListener);

        // These subscriptions and the SDK handler are set up once per view. The handler is removed
        // again in onDestroyView.
        startShowClearScreenGuideTimer();
        listenStreamState();
        listenLivingRoomTypeChange();
        MediaSDKWrapper.getInstance().addHandler(mSimpleEventHandler);
        bindSwitchGuideDialog();

    }

    /**
     * Runs on the SDK's first video frame. After a link-mic switch it only hides the loading view;
     * otherwise it starts first-render statistics for the room.
     */
    private MediaSDKWrapper.SimpleEventHandler mSimpleEventHandler = new MediaSDKWrapper.SimpleEventHandler() {
        @Override
        public void onUserFirstVideoFrame(HYInteractiveLiveProxy.UserId userId) {
            if (mIsSwitchToVideoLinkMic) {
                hideStreamLoadingView();
                mIsSwitchToVideoLinkMic = false;
            } else {
                doFirstRenderStart();

            }
        }
    };

    /**
     * 处理 上下翻页 单击 双击 拖动
     */
    private NikoTouchEventDispatcher mLivingRoomTouchEventDispatcher;


    /**
     * A single click adds a flying gift and tries the double-click guide. A double click is
     * forwarded only while the loading view is hidden, the user does not follow the anchor and no
     * end page is shown. The unchecked single click adds the gift without the guide.
     */
    private NikoTouchEventDispatcher.OnClickListener mNikoLivingRoomSplitPageHelperListener = new NikoTouchEventDispatcher.OnClickListener() {
        @Override
        public void onSingleClick() {
            if (mNikoLivingRoomContentFragment != null) {
                mNikoLivingRoomContentFragment.addFlyGift();
                showDoubleClickDialog();
            }
        }

        @Override
        public void onDoubleClick() {
            if (!mStreamLoadingView.isShowing() && mNikoLivingRoomContentFragment != null
                    && !LivingRoomManager.getInstance().isFollow() && !mIsShowEndFragment) {
                mNikoLivingRoomContentFragment.doDoubleClick();
            }
        }

        @Override
        public void onNoCheckSingleClick() {
            if (mNikoLivingRoomContentFragment != null) {
                mNikoLivingRoomContentFragment.addFlyGift();
            }
        }
    };

    /**
     * A room type of -1 is skipped. Any other value rebuilds both layers as a normal stream, not
     * link-mic, with no delay. Errors are swallowed so the subscription simply ends.
     */
    private void listenLivingRoomTypeChange() {
        addDisposable(LivingRoomManager.getInstance().getLivingRoomTypeProperty()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer liveRoomType) throws Exception {
                        KLog.info(TAG, "listenLivingRoomTypeChange type is " + liveRoomType);
                        if (liveRoomType.intValue() != -1) {
                            initLivingRoomFragment(false, false);
                        }
                    }
                }, throwable -> {
                }));
    }

    /**
     * Returns at once after the guide has been marked shown. intervalRange(0, 60, 0, 1 s) emits
     * ticks 0 to 59, the first immediately, and the filter keeps only tick 59, so the guide
     * appears about 59 seconds in. The flag is written false on completion and also on dispose, so
     * leaving before that point counts as shown.
     */
    private void startShowClearScreenGuideTimer() {
        if (!SharedPreferenceManager.ReadBooleanPreferences("guide", "is_first_show_clear_screen", true)) {
            return;
        }

        Action markShown = new Action() {
            @Override
            public void run() throws Exception {
                SharedPreferenceManager.WriteBooleanPreferences("guide", "is_first_show_clear_screen", false);
            }
        };
        // Arguments are start 0, count 60, initial delay 0 and period 1, in seconds.
        addDisposable(Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long tick) throws Exception {
                        return tick == 59;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnDispose(markShown)
                .doOnComplete(markShown)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showClearScreenGuide();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                }));
    }

    /**
     * Only the STOP state is acted on: it shows the end page, stops the per-minute experience
     * timer and ends the watch-time measurement. Other states fall through to default.
     */
    private void listenStreamState() {
        addDisposable(MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LivingRoomPlayerStateMgr.State>() {
                    @Override
                    public void accept(LivingRoomPlayerStateMgr.State state) throws Exception {
                        KLog.info(TAG, "listenStreamState: " + state);
                        switch (state) {
                            case STOP:
                                showLiveEndFragment();
                                if (mStatisticExpByWatchDisposable != null && !mStatisticExpByWatchDisposable.isDisposed()) {
                                    mStatisticExpByWatchDisposable.dispose();
                                }
                                mWatchLivingTimeStatisticHelper.end();
                                break;
                            default:
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        KLog.error(TAG, "@@@ # listenStreamState exception:" + e.getMessage());
                    }
                }));
    }

    /**
     * 直播间切换到 观众 UI 层容器
     */

    private void initLivingRoomFragment(boolean isSwitchToVideoLinkMic, boolean isDelay) {
        // Records whether this build is a link-mic switch and hands the container size to
        // LivingRoomManager. It then builds the player fragment for the current type and
        // repositions the close button. The player fragment is replaced before the content
        // fragment, because the content fragment is created from it.
        mIsSwitchToVideoLinkMic = isSwitchToVideoLinkMic;
        LivingRoomManager.getInstance().setPlayerContainerWidthAndHeight(mPlayerContainer.getWidth(), mPlayerContainer.getHeight());
        mNikoLivingRoomFragment = createFragmentByLiveType(isSwitchToVideoLinkMic);
        initCloseView();
        replaceFragment(R.id.fl_living_room_fragment, mNikoLivingRoomFragment, LIVING_ROOM_FRAGMENT);
        initContentFragment(isDelay);
    }


    /**
     * Detaches any previous layout, then adds a new 1x1 layout at child index 0 so it is drawn
     * beneath the other children, and gives it to the media SDK.
     */
    private void addVideoLayoutView() {
        removeVideoLayoutView();
        mHYMVideoLayout = new HYMVideoLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, 1);
        ((ViewGroup) mRootView).addView(mHYMVideoLayout, 0, layoutParams);
        MediaSDKWrapper.getInstance().setHuyaPlayerVideoLayout(getContext(), mHYMVideoLayout);

    }

    private void removeVideoLayoutView() {
        // Removal happens only when the layout exists and still has a parent, so the first call
        // and repeated calls are harmless.
        if (null != mHYMVideoLayout && null != mHYMVideoLayout.getParent()) {
            ((ViewGroup) mHYMVideoLayout.getParent()).removeView(mHYMVideoLayout);
        }
    }


    /**
     * UI层
     */
    private NikoBaseLivingRoomFragment mNikoLivingRoomFragment;

    /**
     * Latest double-click guide dialog. The STOP or DESTROY_VIEW subscription in
     * bindDoubleClickDialog dismisses it.
     */
    private NikoLivingDoubleClickGuideDialog mNikoLivingDoubleClickGuideDialog;

    /**
     * 内容页
     */
    private NikoBaseLivingRoomContentFragment mNikoLivingRoomContentFragment;

    /**
     * Host callback, set through the setter, that switchVideo notifies with the new room's ids and
     * stream.
     */
    private OnLivingRoomMainFragmentListener mOnLivingRoomMainFragmentListener;

    /**
     * Room type 3 selects the audio fragment and any other value the video fragment, which also
     * gets the link-mic flag. Either fragment's callback hands over a bitmap, and
     * switchToSDKStream rebuilds the player fragment with it.
     */
    private NikoBaseLivingRoomFragment createFragmentByLiveType(boolean isFromSDKStream) {
        NikoBaseLivingRoomFragment fragment;
        if (LivingRoomManager.getInstance().getLivingRoomType() == 3) {
            fragment = NikoLivingRoomFragmentForAudio.newInstance(mRoomId, mAnchorId);
        } else {
            fragment = NikoLivingRoomFragmentForVideo.newInstance(mRoomId, mAnchorId, isFromSDKStream);
        }
        fragment.setOnLivingRoomFragmentListener(bitmap -> switchToSDKStream(bitmap));
        return fragment;
    }

    private void showSwitchGuide() {
        // Shows at most once. It needs the content fragment, because the dialog is hosted in that
        // fragment's child fragment manager.
        if (!SharedPreferenceManager.ReadBooleanPreferences("guide", "is_first_show_switch", true)) {
            KLog.info("isShow is false");
            return;
        }

        if (mNikoLivingRoomContentFragment == null) {
            KLog.info("mNikoLivingRoomContentFragment is null");
            return;
        }

        // The flag is cleared before show, so the guide is not offered again even if this dialog
        // never appears.
        SharedPreferenceManager.WriteBooleanPreferences("guide", "is_first_show_switch", false);
        NikoLivingRoomSwitchGuideDialog dialog = new NikoLivingRoomSwitchGuideDialog();
        dialog.show(mNikoLivingRoomContentFragment.getChildFragmentManager(), NikoLivingRoomSwitchGuideDialog.class.getSimpleName());
    }

    /**
     * Every PLAYING emission starts a 2-second countdown. The countdown is cancelled by STOP,
     * LOADING, an UP or DOWN drag, or the destruction of the content view (this view when no
     * content fragment exists). The outer stream ends on the first UP or DOWN drag, so after any
     * vertical swipe no new countdown starts. Example: PLAYING arrives and nothing else happens
     * for 2 s, so showSwitchGuide runs.
     */
    private void bindSwitchGuideDialog() {
        if (!SharedPreferenceManager.ReadBooleanPreferences("guide", "is_first_show_switch", true)) {
            return;
        }
        DependencyProperty<LivingRoomPlayerStateMgr.State> livingRoomPlayerState = MediaSDKWrapper.getInstance().getLivingRoomPlayerState();
        addDisposable(livingRoomPlayerState
                .filter(state -> state == LivingRoomPlayerStateMgr.State.PLAYING)
                .compose(RxLifecycle.bindUntilEvent(mDropState, NikoLivingRoomStreamLoadingView.State.UP))
                .compose(RxLifecycle.bindUntilEvent(mDropState, NikoLivingRoomStreamLoadingView.State.DOWN))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    KLog.info("start count down .");
                    // The timer runs on the io scheduler. Which lifecycle it binds to is decided
                    // when PLAYING arrives, not when the dialog would show.
                    addDisposable(Observable.timer(SECONDS_DELAY_TO_SHOW_SWITCH_GUIDE_DIALOG, TimeUnit.SECONDS, Schedulers.io())
                            .compose(mNikoLivingRoomContentFragment != null
                                    ? mNikoLivingRoomContentFragment.getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW)
                                    : getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                            .compose(RxLifecycle.bindUntilEvent(livingRoomPlayerState, LivingRoomPlayerStateMgr.State.STOP))
                            .compose(RxLifecycle.bindUntilEvent(livingRoomPlayerState, LivingRoomPlayerStateMgr.State.LOADING))
                            .compose(RxLifecycle.bindUntilEvent(mDropState, NikoLivingRoomStreamLoadingView.State.UP))
                            .compose(RxLifecycle.bindUntilEvent(mDropState, NikoLivingRoomStreamLoadingView.State.DOWN))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(l -> {
                                KLog.info("showSwitchGuide.");
                                showSwitchGuide();
                            }, e -> {
                                KLog.error(e.getMessage());
                            }));
                }, e -> {
                    KLog.error(e.getMessage());
                }));
    }

    /**
     * True only while the first-show flag is set, the user is logged in and the room is not an
     * audio room.
     */
    private boolean isShowDoubleClickGuide() {
        // 首次提示
        boolean isFirstShow = SharedPreferenceManager.ReadBooleanPreferences("guide", "is_first_show_double_click", true);
        return isFirstShow && (UserMgr.getInstance().isLogged())
                && !(LivingRoomManager.getInstance().isAudioLiveRoom());
    }

    /**
     * 双击引导
     */
    private void bindDoubleClickDialog() {
        // Rebound on every content fragment init. Each PLAYING emission may start a timer, and
        // showDoubleClickDialog rechecks the flag and clears it, so only the first timer that
        // passes its checks shows a dialog.
        if (!isShowDoubleClickGuide()) {
            return;
        }
        DependencyProperty<LivingRoomPlayerStateMgr.State> livingRoomPlayerState = MediaSDKWrapper.getInstance().getLivingRoomPlayerState();
        addDisposable(livingRoomPlayerState
                .filter(state -> state == LivingRoomPlayerStateMgr.State.PLAYING)
                .subscribe(state -> {
                    // Waits 15 seconds of uninterrupted play. STOP, LOADING or destruction of the
                    // content fragment's view (this one's, before that is built) cancels the wait.
                    addDisposable(Observable.timer(SECONDS_DELAY_TO_SHOW_DOUBLE_CLICK_GUIDE_DIALOG, TimeUnit.SECONDS, Schedulers.io())
                            .compose(mNikoLivingRoomContentFragment != null
                                    ? mNikoLivingRoomContentFragment.getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW)
                                    : getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                            .compose(RxLifecycle.bindUntilEvent(livingRoomPlayerState, LivingRoomPlayerStateMgr.State.STOP))
                            .compose(RxLifecycle.bindUntilEvent(livingRoomPlayerState, LivingRoomPlayerStateMgr.State.LOADING))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(l -> {
                                showDoubleClickDialog();
                                // After showing, the dialog is dismissed on the first STOP or on
                                // this fragment's DESTROY_VIEW, whichever comes first. The outer
                                // take(1) makes the dismiss run at most once.
                                addDisposable(
                                        Observable.merge(
                                                livingRoomPlayerState
                                                        .filter(state1 -> state1 == LivingRoomPlayerStateMgr.State.STOP)
                                                        .take(1),
                                                getRxFragmentLifeManager()
                                                        .lifecycle()
                                                        .filter(event -> event == FragmentEvent.DESTROY_VIEW)
                                                        .take(1)
                                        ).take(1)
                                                .subscribe(e -> {
                                                    // The isAdded check skips dialogs that never
                                                    // attached or are already gone.
                                                    // dismissAllowingStateLoss lets the dismiss work
                                                    // after the state has been saved.
                                                    if (mNikoLivingDoubleClickGuideDialog != null && mNikoLivingDoubleClickGuideDialog.isAdded()) {
                                                        mNikoLivingDoubleClickGuideDialog.dismissAllowingStateLoss();
                                                    }

                                                }, e -> {
                                                    KLog.error(e.getMessage());
                                                })
                                );
                            }, e -> {
                                KLog.error(e.getMessage());
                            }));
                }, e -> {
                    KLog.error(e.getMessage());
                }));
    }

    /**
     * Also reached from a single click. It returns early when the guide was shown before or the
     * user is not eligible, when the end page is up, when the user already follows the anchor, or
     * when no fragment manager is available.
     */
    public void showDoubleClickDialog() {
        if (!isShowDoubleClickGuide()) {
            return;
        }

        if (mIsShowEndFragment) {
            return;
        }

        if (LivingRoomManager.getInstance().isFollow()) {
            return;
        }

        if (getFragmentManager() == null) {
            return;
        }
        mNikoLivingDoubleClickGuideDialog = NikoLivingDoubleClickGuideDialog.newInstance();
        // A double click on the guide performs the real double click on the content layer, then
        // closes the guide.
        mNikoLivingDoubleClickGuideDialog.setDoubleClickGuideDialogListener(new NikoLivingDoubleClickGuideDialog.DoubleClickGuideDialogListener() {
            @Override
            public void onDoubleClick(DialogFragment dialogFragment) {
                if (mNikoLivingRoomContentFragment != null) {
                    mNikoLivingRoomContentFragment.doDoubleClick();
                }
                if (dialogFragment != null) {
                    dialogFragment.dismissAllowingStateLoss();
                }
            }
        });
        // The flag is cleared before show, so later calls return at the first check.
        // showAllowingStateLoss lets the dialog appear even after the state has been saved.
        SharedPreferenceManager.WriteBooleanPreferences("guide", "is_first_show_double_click", false);
        mNikoLivingDoubleClickGuideDialog.showAllowingStateLoss(getFragmentManager(), NikoLivingDoubleClickGuideDialog.class.getSimpleName());
    }


    /**
     * UP asks the dispatcher for getNextOrPreviousRoomBean(false) and DOWN passes true, and both
     * clear the switch-guide flag. A null bean means no neighbouring room, and nothing else
     * happens. LEFT shows the content layer and RIGHT hides it, each logged to the tracker.
     * Without an activity the drag is ignored.
     */
    private void doDrag(NikoLivingRoomStreamLoadingView.State state) {
        if (getActivity() == null) {
            KLog.info(TAG, "doDrag getActivity is null");
            return;
        }
        switch (state) {
            case UP:
                SharedPreferenceManager.WriteBooleanPreferences("guide", "is_first_show_switch", false);
                NikoLiveRoomBean tempNikoLiveRoomBean = mLivingRoomTouchEventDispatcher.getNextOrPreviousRoomBean(false);
                if (tempNikoLiveRoomBean == null) {
                    return;
                }
                switchVideo(tempNikoLiveRoomBean.getId(), tempNikoLiveRoomBean.getAnchorId(),
                        tempNikoLiveRoomBean.getStreamUrl(), tempNikoLiveRoomBean.getStream(), tempNikoLiveRoomBean.getLiveType(),
                        false);
                break;
            case DOWN:
                SharedPreferenceManager.WriteBooleanPreferences("guide", "is_first_show_switch", false);
                NikoLiveRoomBean tempNikoLivingRoomBean = mLivingRoomTouchEventDispatcher.getNextOrPreviousRoomBean(true);
                if (tempNikoLivingRoomBean == null) {
                    return;
                }
                switchVideo(tempNikoLivingRoomBean.getId(), tempNikoLivingRoomBean.getAnchorId(),
                        tempNikoLivingRoomBean.getStreamUrl(), tempNikoLivingRoomBean.getStream(), tempNikoLivingRoomBean.getLiveType(),
                        false);
                break;
            case LEFT:
                if (mNikoLivingRoomContentFragment != null) {
                    mNikoLivingRoomContentFragment.show();
                }
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_SLID_LEFT, "frequency", "");
                break;
            case RIGHT:
                if (mNikoLivingRoomContentFragment != null) {
                    mNikoLivingRoomContentFragment.hide();
                }

                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_SLID_RIGHT, "frequency", "");
                break;
        }
    }

    // 关闭内容页的弹窗
    private void dismissContentFragmentDialogs() {
        // Closes dialogs owned by the content layer, which are tracked by that fragment. It runs
        // before the clear-screen guide overlay appears.
        if (mNikoLivingRoomContentFragment != null) {
            mNikoLivingRoomContentFragment.dismissDialogs();
        }
    }

    /**
     * The steps run in a fixed order. First any activity opened above this one is finished, the
     * player released and the loading view shown. Then the end page and both layers are removed,
     * the ids swapped and first render re-armed. LivingRoomManager is then reset and initRoomInfo
     * requests the new room's type. Comment and host listeners are told last, and a fresh video
     * layout is added.
     */
    private void switchVideo(long roomId, long anchorId, String streamUrl, String stream, int liveType, boolean isNeedUpMic) {
        LogManager.d(TAG, "switchVideo roomId:" + roomId
                + ", anchorId:" + anchorId
                + ", streamUrl:" + streamUrl
                + ". stream:" + stream
                + ", acceptUpMicInvite:" + isNeedUpMic);

        if (getActivity() != null) {
            ActivityStack activityStack = ((CommonApplication) getActivity().getApplicationContext()).getActivityStack();
            // Only an activity above this fragment's own activity is finished; this one stays on
            // top.
            if (activityStack.getTopActivity() != null && activityStack.getTopActivity() != getActivity()) {
                activityStack.finishActivity(activityStack.getTopActivity());
            }
        }

        // The old stream is released before the loading view covers the screen, so the previous
        // room's video and audio stop first.
        MediaSDKWrapper.getInstance().releasePlayer(true);

        mStreamLoadingView.show(null);
        NikoTrackerManager.getInstance().channelEndUp();
        hideLiveEndFragment();
        removeLivingRoomFragment();
        mRoomId = roomId;
        mAnchorId = anchorId;
        // Re-arms first render so the new room's first frame restarts the watch and experience
        // statistics.
        mIsNeedDoFirstRender = true;
        LivingRoomManager.getInstance().setRoomInfo(mRoomId, mAnchorId, isNeedUpMic);
        LivingRoomManager.getInstance().resetLiveRoomType();
        initRoomInfo();
        LivingRoomManager.getInstance().setIsSwitchLivingRoom(true);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_SWITCH_ROOM, "frequency", "");
        CommentMgr2.getInstance().switchRoom();
        if (mOnLivingRoomMainFragmentListener != null) {
            mOnLivingRoomMainFragmentListener.onSwitchVideo(mRoomId, streamUrl, stream, anchorId);
        }

        // A new layout replaces the previous one for the new room's player, after the listener has
        // been notified.
        addVideoLayoutView();
    }

    @BindView(R.id.iv_close)
    View closeView;

    private View mVGuideClearScreen;
    // 清屏引导
    @BindView(R.id.vs_guide_clear_screen)
    ViewStub mVsGuideClearScreen;


    /**
     * Posted by hideStreamLoadingView. It skips the hide when the fragment was detached before the
     * post ran.
     */
    private Runnable mHideStreamLoadingViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDetached()) {
                mStreamLoadingView.hide();
            }
        }
    };

    /**
     * Runs once per room. It hides the loading view and restarts the minute timer, then starts the
     * watch-time helper and logs WATCH_LIVEROOM to the tracker and Firebase.
     */
    private void doFirstRenderStart() {
        if (!mIsNeedDoFirstRender) {
            return;
        }
        mIsNeedDoFirstRender = false;
        KLog.info(TAG, "doFirstRenderStart");
        hideStreamLoadingView();
        if (mStatisticExpByWatchDisposable != null && !mStatisticExpByWatchDisposable.isDisposed()) {
            mStatisticExpByWatchDisposable.dispose();
        }
        // The first tick arrives one minute after start. The subscription is bound to
        // DESTROY_VIEW, so it stops with the view.
        mStatisticExpByWatchDisposable = Observable.interval(1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each minute asks the user level model to add watch experience for the
                        // current ids. Failures are only logged.
                        addDisposable(NikoUserLevelModel.getInstance().addUserExpByWatch(mRoomId, mAnchorId)
                                .compose(RxThreadComposeUtil.applySchedulers())
                                .subscribe(new Consumer<UserCommonRsp>() {
                                    @Override
                                    public void accept(UserCommonRsp userCommonRsp) throws Exception {
                                        KLog.info(TAG, "add exp by watch!");
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        KLog.info(TAG, throwable);
                                    }
                                }));
                        // 同一直播间连续观看的分钟数统计
                        if (mTempSameRoomCalcWatchTime == null) mTempSameRoomCalcWatchTime = Pair.create(mRoomId, 0);
                        // The counter rises only while the room id is unchanged. A tick that sees
                        // a new room resets the pair to (new room, 0) without counting that
                        // minute. Example: in one room, ticks 1, 2 and 3 give counts 1, 2 and 3,
                        // and at 3 the keep-watch event fires.
                        if (mTempSameRoomCalcWatchTime.first == mRoomId) {
                            mTempSameRoomCalcWatchTime = Pair.create(mRoomId, mTempSameRoomCalcWatchTime.second + 1);
                            // Each milestone fires exactly once per stay, because the count passes
                            // 3, 10 and 30 one step at a time.
                            if (mTempSameRoomCalcWatchTime.second == 3) {
                                FacebookEventTimesUtil.onKeepWatchLiveEvent();
                            } else if (mTempSameRoomCalcWatchTime.second == 10) {
                                NikoTrackerManager.getInstance().onEvent(EventEnum.KEEPWATCH_LIVEROOM_10MIN);
                                FirebaseAnalyticsSdk.onEvent(EventEnum.KEEPWATCH_LIVEROOM_10MIN);
                            } else if (mTempSameRoomCalcWatchTime.second == 30) {
                                NikoTrackerManager.getInstance().onEvent(EventEnum.KEEPWATCH_LIVEROOM_30MIN);
                                FirebaseAnalyticsSdk.onEvent(EventEnum.KEEPWATCH_LIVEROOM_30MIN);
                            }
                        } else mTempSameRoomCalcWatchTime = Pair.create(mRoomId, 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.info(TAG, throwable);
                    }
                });

        // Watch-time measurement starts here and is ended on STOP and released in onDestroyView.
        mWatchLivingTimeStatisticHelper.start();
        NikoTrackerManager.getInstance().onEvent(EventEnum.WATCH_LIVEROOM);
        FirebaseAnalyticsSdk.onEvent(EventEnum.WATCH_LIVEROOM);
    }


    @Override
    protected void onNetworkConnected(int type) {
        mLivingRoomTouchEventDispatcher.setCanDrag();
        mIsNetWorkConnected = true;
        LogManager.i(TAG, "onNetworkConnected");
        if (!mStreamLoadingView.isShowing()) {
            mNetworkStateTipsView.showNormal(ResourceUtils.getString(R.string.network_reconnected));
            mStreamLoadingView.hideLoadingView();
        }
    }

    @Override
    protected void onNetworkDisConnected() {
        mLivingRoomTouchEventDispatcher.setNoDrag();
        mIsNetWorkConnected = false;
        Map<String, String> map = new HashMap<>();
        map.put("network_anomaly", "网络异常");
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_NETWORK_ERROR, map);
        if (!mStreamLoadingView.isShowing()) {
            mNetworkStateTipsView.showError(ResourceUtils.getString(R.string.alert_network_unavailable));
            mStreamLoadingView.showLoadingView();
        }
    }


    /**
     * 隐藏 live end fragment，切换直播间时使用
     */
    private void hideLiveEndFragment() {
        // The flag is cleared first so initContentFragment and the guides work again for the next
        // room.
        mIsShowEndFragment = false;
        removeFragment(NikoLivingRoomEndFragment.class.getName());
    }

    /**
     * 移除观众 UI 层和内容页 Fragment
     */
    private void removeLivingRoomFragment() {
        // The content layer is removed before the player layer it was created from.
        removeFragment(LIVING_ROOM_CONTENT_FRAGMENT);
        removeFragment(LIVING_ROOM_FRAGMENT);
    }

    private void hideStreamLoadingView() {
        // Removing before posting collapses repeated calls into a single pending hide. Nothing
        // happens when the view is gone.
        if (getView() != null) {
            getView().removeCallbacks(mHideStreamLoadingViewRunnable);
            getView().post(mHideStreamLoadingViewRunnable);
        }
    }

    private void showLiveEndFragment() {
        // Removes both layers and releases the player. It then sets mIsShowEndFragment, which
        // blocks content fragment creation and the double-click guide.
        removeLivingRoomFragment();
        MediaSDKWrapper.getInstance().releasePlayer(true);
        if (getActivity() != null) {
            mIsShowEndFragment = true;
            // The stub is looked up through the activity and inflated only once. Later calls add
            // the end fragment into the container it already created.
            if (null == mEndFragmentViewStub) {
                mEndFragmentViewStub = (ViewStub) getActivity().findViewById(R.id.view_stub_end_fragment);
                mEndFragmentViewStub.inflate();
            }
            NikoLivingRoomEndFragment fragment = NikoLivingRoomEndFragment.newInstance(mRoomId, mAnchorId);
            fragment.setEndFragmentListener(new NikoLivingRoomEndFragment.EndFragmentListener() {
                @Override
                public void onShowing() {
                    hideStreamLoadingView();
                }

                // Tapping a recommended room switches to it in place, but only when the network is
                // available. Otherwise a toast is shown and the page stays.
                @Override
                public void onItemClick(NikoLiveRoomBean entity) {
                    if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                        ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                        return;
                    }
                    switchVideo(entity.getId(), entity.getAnchorId(), entity.getStreamUrl(), entity.getStream(), entity.getLiveType(), false);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_END_ACTIVITY_HOTLIVE_CLICK);
                }
            });
            addFragment(R.id.fl_end_fragment_container, fragment, NikoLivingRoomEndFragment.class.getName());
        }

        // The live end event is posted even when the fragment is detached and no end page was
        // added.
        EventBusManager.post(new NikoLivingRoomLiveEndEvent(mRoomId));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initCloseView() {
        // On Lollipop and later the close button sits below the status bar, 20 dp further for
        // audio rooms (type 3) and 22 dp for other types. Older versions use a fixed 54 dp top
        // margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
            if (LivingRoomManager.getInstance().getLivingRoomType() == 3) {
                layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext()) + DensityUtil.dip2px(getContext(), 20);
            } else {
                layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext()) + DensityUtil.dip2px(getContext(), 22);
            }
            closeView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 54);
            closeView.setLayoutParams(layoutParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoSwitchLivingRoomEvent event) {
        // When no layer intercepts closing, the switch happens at once. When a layer does
        // intercept, the switch happens only if that layer calls the positive button of the
        // listener; the negative button does nothing.
        if (
                isNeedClose(new NikoLivingRoomFragmentForAudio.DialogListener() {
                    @Override
                    public void onNegativeButtonClick(View view) {
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        switchVideo(event);
                    }
                })
        ) switchVideo(event);
    }

    private void switchVideo(NikoSwitchLivingRoomEvent event) {
        // A null event is ignored. The switch runs 500 ms later, and only if the fragment still
        // has an activity, with null stream URL and stream.
        if (event == null) return;
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                switchVideo(event.roomId, event.anchorId, null, null, event.liveType, event.isNeedUpMicAudioRoom);
            }
        }, 500);
    }

    /**
     * 关闭按钮
     */
    @OnClick(R.id.iv_close)
    public void onClick(View v) {
        // The focus guide takes priority. Otherwise the activity finishes only when neither layer
        // intercepts the close.
        if (showFocusGuideFragment()) {
            return;
        }

        if (getActivity() != null) {
            if (isNeedClose(null)) {
                getActivity().finish();
            }
        }
    }

    /**
     * The content layer is asked first and the player layer second. Either can veto with true, and
     * the listener lets it resume the action later. Returns true only when neither intercepts.
     */
    private boolean isNeedClose(NikoLivingRoomFragmentForAudio.DialogListener listener) {
        if (mNikoLivingRoomContentFragment != null && mNikoLivingRoomContentFragment.interceptCloseLivingRoomActivity(listener))
            return false;
        if (mNikoLivingRoomFragment != null) return !mNikoLivingRoomFragment.interceptCloseLivingRoomActivity(listener);
        return true;
    }

    private boolean showFocusGuideFragment() {
        // Shown only while the user does not follow the anchor and FocusGuideMgr.exitRoom allows
        // it. Negative finishes the activity, and positive posts a follow event flagged to finish
        // the activity. Returns true when the dialog was shown, so callers stop there.
        if (!LivingRoomManager.getInstance().isFollow() && FocusGuideMgr.getInstance().exitRoom(mAnchorId, mRoomId)) {
            NikoFocusGuideDialog dialog = new NikoFocusGuideDialog();
            dialog.setListener(new NikoFocusGuideDialog.Listener() {
                @Override
                public void onNegativeButtonClick(View view) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onPositiveButtonClick(View view) {
                    NikoOnFocusAnchorClickEvent event = new NikoOnFocusAnchorClickEvent("close_liveroom");
                    event.setFinishActivity(true);
                    EventBusManager.post(event);
                }

                @Override
                public void onDismiss() {

                }
            });
            dialog.show(getFragmentManager(), NikoFocusGuideDialog.class.getSimpleName());

            return true;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        // After super, it unregisters the SDK handler, ends the tracker channel, releases the
        // statistics and tips, clears the follow state, tears down room singletons and drops the
        // sticky online-users notice. Any exception logs and skips the remaining steps.
        super.onDestroyView();
        try {
            MediaSDKWrapper.getInstance().removeHandler(mSimpleEventHandler);
            NikoTrackerManager.getInstance().channelEndUp();
            mWatchLivingTimeStatisticHelper.release();
            mWidgetLifecycleManager.destroyDefault();
            LivingRoomManager.getInstance().setIsFollow(false);
            NikoAnchorPKController.getInstance().release();
            NikoAudienceLinkerMgr.getInstance().destroy();
            NikoImFalseMessageManager.getInstance().release();
            EventBusManager.removeStickyEventByObject(RoomOnlineUsersChgNotice.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The room list model outlives view recreation and is released only when the fragment
        // itself is destroyed.
        NikoLivingRoomListModelManager.getInstance().release();
    }

    @Override
    public void onGetPlayParamsFailed() {
        // Offline failures are left to the network tip, so the server error tip shows only while
        // connected.
        if (!mIsNetWorkConnected) {
            return;
        }
        mNikoAnchorStateTipsView.showError(ResourceUtils.getString(R.string.server_error_tips_text));
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public boolean onBackPress() {
        // Returns true when the back press is consumed. The content layer goes first. While
        // PLAYING, the focus guide and a visible clear-screen guide also consume it. Last, it is
        // consumed when either layer intercepts the close.
        if (mNikoLivingRoomContentFragment != null && mNikoLivingRoomContentFragment.onBackPress()) {
            return true;
        }
        // 如果在playing的时候退出，显示引导
        boolean isLive = MediaSDKWrapper.getInstance().getLivingRoomPlayerState().getValue() == LivingRoomPlayerStateMgr.State.PLAYING;
        if (isLive) {
            if (showFocusGuideFragment()) {
                return true;
            }
            if (mVGuideClearScreen != null && mVGuideClearScreen.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return !isNeedClose(null);
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    /**
     * 显示清屏引导
     */

    private void showClearScreenGuide() {
        // Content dialogs are closed even when the guide is not shown. The guide is inflated only
        // once, and only when the stub is bound.
        dismissContentFragmentDialogs();

        if (mVGuideClearScreen != null || mVsGuideClearScreen == null) {
            return;
        }

        mVGuideClearScreen = mVsGuideClearScreen.inflate();
        mVGuideClearScreen.setVisibility(View.VISIBLE);
        // The empty listener takes all taps on the overlay, so they do not reach the views beneath
        // while the guide is visible.
        mVGuideClearScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView tv = mVGuideClearScreen.findViewById(R.id.tv_tips);
        tv.setText(LivingRoomManager.getInstance().isAudioLiveRoom() ? R.string.guide_audio_audience_living_clear_screen : R.string.guide_audience_living_clear_screen);
        mVGuideClearScreen.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding rather than removing the overlay keeps mVGuideClearScreen non-null, so
                // the guide is never inflated again.
                mVGuideClearScreen.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_living_room_fragment_layout;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * The host registers here to be told about in-place room switches.
     */
    public void setOnLivingRoomMainFragmentListener(OnLivingRoomMainFragmentListener mOnLivingRoomMainFragmentListener) {
        this.mOnLivingRoomMainFragmentListener = mOnLivingRoomMainFragmentListener;
    }


    private void switchToSDKStream(Bitmap tempBitmap) {
        // Shows the loading view with the supplied bitmap as its image, then rebuilds both layers
        // in link-mic mode. The next first frame only hides the loading view.
        LogUtils.d("switchToSDKStream");
        mStreamLoadingView.show(tempBitmap);
        initLivingRoomFragment(true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TwitterResultReceiver.TwitterResultEvent event) {
        // Reports the Twitter share result with a toast and a tracker event. Only a success
        // records the share for this anchor and room and runs the share-success callback.
        ToastUtil.showShort(event.ok ? R.string.share_success : R.string.share_fail);
        NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_SETTING_SHARE_CLICK, "platform", "twitter", "result", event.ok ? "success" : "failed");
        if (event.ok) {
            ThirdShareManager.getInstance().saveShareInfo(ThirdShareManager.Platfrom.TWITTER, mAnchorId, mRoomId);
            ThirdShareManager.getInstance().shareSuccessWithCallback(ThirdShareManager.Platfrom.TWITTER);
        }
    }

    @Override
    public NikoLivingRoomPresenter createPresenter() {
        // A new presenter per fragment instance. initRoomInfo resets it before each room type
        // request.
        return new NikoLivingRoomPresenter();
    }

    /**
     * 切换直播间回调
     */
    public interface OnLivingRoomMainFragmentListener {
        /**
         * Called after a switch with the new room id, stream URL, stream name and anchor id. The
         * two strings are null when the switch came from NikoSwitchLivingRoomEvent.
         */
        void onSwitchVideo(long roomId, String streamUrl, String stream, long anchorId);
    }


}

/*
 * Hosts a live room's player area and manages the audience mic-link slots drawn over the video.
 * After the view is created it builds two slot containers over the player, sized once layout has
 * run, while subclasses supply the player itself and react to up-mic, down-mic and config changes
 * that NikoAudienceLinkerMgr reports through mOnLinkerMgrListener. A request to go on mic starts
 * from the empty slot or doRequestUpMic, passes device and permission checks, and goes to the
 * presenter, whose success callbacks then fetch push info. Anchor invitations arrive as EventBus
 * notices, show a dialog and must be answered inside a 10-second timer, which sends a refusal when
 * it runs out. Cross-room status from NikoAnchorPKController changes the player gravity and clears
 * the slots.
 */
package com.dallevex.niko.livingroom.activity.fragment.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.NoticeMcRequest;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.Show.NoticeWaitUserLeave;
import com.duowan.Show.NoticeWaitUserUpMc;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.utils.NikoLinkMicPermissionHelper;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.livingroom.event.NikoLivingPlayerSizeEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomPlayerAreaPresenter;
import com.dallevex.niko.livingroom.utils.LivingUtils;
import com.dallevex.niko.livingroom.view.INikoLivingRoomPlayerAreaView;
import com.dallevex.niko.livingroom.widget.NikoEmptyMicLinkerView;
import com.dallevex.niko.livingroom.widget.NikoLinkInvitationDialog;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.AspectCropLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base player-area fragment that owns the link-mic slot layout, the empty-slot view, the
 * invitation flow and the presenter wiring; subclasses provide the player view and the handling of
 * each mic event.
 */
public abstract class NikoBaseLivingRoomPlayerAreaFragment extends BaseFragment<INikoLivingRoomPlayerAreaView, NikoLivingRoomPlayerAreaPresenter> implements INikoLivingRoomPlayerAreaView {
    /**
     * Slot containers created inside the posted runnable of initLinkerViewContainer, so both stay
     * null until that runnable has run.
     */
    protected FrameLayout mFirstLinkerContainer;
    protected FrameLayout mSecondLinkerContainer;

    protected OnLinkerListener mOnLinkerListener;
    /**
     * The fragment's own root view, cast to FrameLayout in initViewsAndEvents; the layout's root
     * must therefore be a FrameLayout.
     */
    protected FrameLayout mRootView;
    /**
     * Parent of the two slot containers: the root itself for an Agora player, otherwise a
     * FrameLayout nested in an AspectCropLayout.
     */
    protected FrameLayout mContainerView;
    /**
     * The one placeholder slot that invites the viewer to go on mic; addEmptyMicLinkerView
     * replaces it and removeEmptyMicLinkerView clears it to null.
     */
    protected NikoEmptyMicLinkerView mEmptyMicLinkerView;
    //观众的上麦权限
    private NikoLinkMicPermissionHelper mPermissionHelper;
    /**
     * Set while an invitation is open and cleared once the viewer ignores it or the permission
     * result arrives, so onDestroy can tell whether an answer is still owed.
     */
    private NikoLinkInvitationDialog mNikoLinkInvitationDialog;
    //邀请的10秒是否已结束
    private boolean mIsInvitationTimerFinish;
    /**
     * Handle of the 10-second answer timer; cancelInvitationTimer disposes it and sets it to null.
     */
    private Disposable mInvitationTimer;
    /**
     * Both ids are read once in onCreate and then used for every presenter request and every
     * invitation answer.
     */
    protected long mAnchorId;
    protected long mRoomId;
    private OnBasePlayerFragmentListener mOnBasePlayerFragmentListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Decides in initLinkerViewContainer whether the slots sit directly on the root view or inside
     * an aspect-cropped layer.
     */
    public abstract boolean isAgoraPlayer();

    /**
     * Called when the linker heartbeat fails to send; the base version does nothing.
     */
    public void doStopLinkMic() {
    }

    /**
     * Called from mOnLinkerMgrListener for mic events of type 1, with the values copied from the
     * event.
     */
    protected abstract void doUpMic(long uid, long subUid, String streamID, int upMicIndex, int streamKey, int level, List<UserActivityPrivilege> privileges);

    /**
     * Called from mOnLinkerMgrListener for mic events of type 2.
     */
    protected abstract void doDownMic(NoticeRoomMcEvent noticeRoomMcEvent);

    /**
     * Forwarded from the manager's onMicConfigChanged callback.
     */
    protected abstract void doMicConfigChange(boolean autoMic, boolean visibleMic);

    /**
     * The abstract hooks run in initViewsAndEvents in the order initPlayerView, initListener,
     * loadData.
     */
    protected abstract void loadData();

    protected abstract void initPlayerView();

    protected abstract void initListener();

    /**
     * Hooks run on the main thread after the base class has set the player gravity for the new
     * cross-room status.
     */
    protected void doCrossRoomNone() {
    }

    protected void doCrossRoomSuccess() {
    }

    /**
     * Places a view in a slot, but never while a cross-room link or PK is active. The work is
     * posted to mRootView, so it is queued behind the runnable that creates the containers in
     * initLinkerViewContainer.
     */
    protected void addLinkerView(View viewContainer, int index) {
        if (null != viewContainer) {
            KLog.info("LivingRoom-->link mic addLinkerView step1 index:" + index
                    + "   view:" + viewContainer.getClass().getName()
                    + "  isCrossRoom:" + NikoAnchorPKController.getInstance().isCrossRoom()
                    + "  isPKing:" + NikoAnchorPKController.getInstance().isPKing());
        }
        if (null == viewContainer || NikoAnchorPKController.getInstance().isCrossRoom() || NikoAnchorPKController.getInstance().isPKing()) {
            return;
        }

        KLog.info("LivingRoom-->link mic addLinkerView step2 index:" + index
                + "   view:" + viewContainer.getClass().getName());

        mRootView.post(() -> {
            KLog.info("LivingRoom-->link mic addLinkerView step3 index:" + index
                    + "   view:" + viewContainer.getClass().getName());

            // Index 1 fills the second container and index 2 the first; any other index leaves
            // both unchanged. The old child is removed first, so each slot holds at most one view.
            if (index == 1 && mFirstLinkerContainer != null) {
                mSecondLinkerContainer.removeAllViews();
                mSecondLinkerContainer.addView(viewContainer);
                mSecondLinkerContainer.setBackgroundResource(R.drawable.niko_linker_view_bg);
            } else if (index == 2 && mSecondLinkerContainer != null) {
                mFirstLinkerContainer.removeAllViews();
                mFirstLinkerContainer.addView(viewContainer);
                mFirstLinkerContainer.setBackgroundResource(R.drawable.niko_linker_view_bg);
            }
        });
    }

    /**
     * Shows a toast as a side effect when texture encoding is unsupported, so callers only need to
     * return on false.
     */
    private boolean isSupportTextureEncode() {
        if (!MediaSDKWrapper.getInstance().isTextureEncodeSupport()) {
            ToastUtil.showShort(R.string.device_can_not_support_link_mic);
            return false;
        }
        return true;
    }

    /**
     * 请求上麦
     */
    public void doRequestUpMic() {
        if (!isSupportTextureEncode()) {
            return;
        }
        if (NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().isAutoMc) {
            if (NikoAudienceLinkerMgr.getInstance().isCanUpMic()) {
                presenter.requestUpMcReq(mRoomId, 1);
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_VISITOR_GUESTLIVE, "click", "free position");
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION,"from", "free position");
                FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION,"from", "free position");
            } else {
                ToastUtil.showShort(ResourceUtils.getString(R.string.request_frequently_tips_text));
            }
        } else {
            presenter.requestUpMcReq(mRoomId, 2);
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_VISITOR_GUESTLIVE, "click", "apply");
        }
    }

    /**
     * 开始检测连麦权限
     */
    protected void startCheckUpMicPermission() {
        // Created once and reused for every empty-slot request; the invitation flow builds its own
        // helper instead.
        if (null == mPermissionHelper) {
            mPermissionHelper = new NikoLinkMicPermissionHelper(getActivity(), getChildFragmentManager());
        }
        mPermissionHelper.startPermissionCheck(mLinkMicPermissionListener);
    }

    /**
     * A granted permission opens the link-mic list dialog through the host listener; a denial
     * shows a toast and logs a failed application.
     */
    private NikoLinkMicPermissionHelper.OnPermissionListener mLinkMicPermissionListener = granted -> {
        if (granted) {
            showLinkMicListDialog();
        } else {
            ToastUtil.showShort(ResourceUtils.getString(R.string.no_audio_recode_permission_tips));
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "失败[用户授权失败]");
            FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "失败[用户授权失败]");
        }
    };

    /**
     * 增加空麦的位置，index为0时不显示麦位
     */
    protected void addEmptyMicLinkerView(int index) {
        if (!MediaSDKWrapper.getInstance().isSupportLinkMic()) {
            return;
        }
        if (null == getContext() || NikoAudienceLinkerMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId()) || !NikoAudienceLinkerMgr.getInstance().isShowEmptyMic() || index == 0) {
            KLog.info("LivingRoom-->link mic NikoBaseLivingRoomPlayerAreaFragment:addEmptyMicLinkerView,exception");
            return;
        }
        //先删掉空麦
        removeEmptyMicLinkerView();

        KLog.info("LivingRoom-->link mic NikoBaseLivingRoomPlayerAreaFragment:addEmptyMicLinkerView:" + index);
        mEmptyMicLinkerView = new NikoEmptyMicLinkerView(getContext());
        mEmptyMicLinkerView.setOnViewClickListener(mEmptyMicLinkerViewListener);
        addLinkerView(mEmptyMicLinkerView, index);
    }

    public void showLinkMicListDialog() {
        // Does nothing if no host listener has been set.
        if (mOnBasePlayerFragmentListener != null) mOnBasePlayerFragmentListener.showLinkMicListDialog();
    }

    private NikoEmptyMicLinkerView.OnViewClickListener mEmptyMicLinkerViewListener = new NikoEmptyMicLinkerView.OnViewClickListener() {
        @Override
        public void onCloseClick() {
            // Clearing this flag makes the isShowEmptyMic check in addEmptyMicLinkerView reject
            // later attempts to re-add the slot.
            NikoAudienceLinkerMgr.getInstance().setIsShowEmptyMic(false);
            removeEmptyMicLinkerView();
        }

        @Override
        public void onRequestUpMic() {
            // A guest is sent to login and not put through the permission check; the click is
            // still tracked.
            if (!UserMgr.getInstance().isLogged()) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_VISITOR_GUESTLIVE, "click", "empty position");
                LoginActivity.launch(getActivity(), 0, new Bundle());
                return;
            }
            if (!isSupportTextureEncode()) {
                return;
            }
            // Permission is checked before the application is logged; the list dialog opens only
            // from the permission callback.
            startCheckUpMicPermission();
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION,"from", "empty position");
            FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION,"from", "empty position");
        }
    };

    /**
     * Works when no placeholder exists, because removeLinkerView returns on null.
     */
    protected void removeEmptyMicLinkerView() {
        removeLinkerView(mEmptyMicLinkerView);
        mEmptyMicLinkerView = null;
    }

    /**
     * Null checks are needed because the containers do not exist until the posted layout runnable
     * has run.
     */
    protected void removeAllLinkerView() {
        if (null != mFirstLinkerContainer) {
            mFirstLinkerContainer.removeAllViews();
            // Passing 0 clears the slot background that addLinkerView set.
            mFirstLinkerContainer.setBackgroundResource(0);
        }
        if (null != mSecondLinkerContainer) {
            mSecondLinkerContainer.removeAllViews();
            mSecondLinkerContainer.setBackgroundResource(0);
        }
    }

    /**
     * Removes the view only from whichever of the two slot containers is its parent and clears
     * that slot's background; a view held by neither is only logged.
     */
    protected void removeLinkerView(View linkMicView) {
        if (null == linkMicView) {
            return;
        }
        if (null != linkMicView.getParent() && linkMicView.getParent() == mFirstLinkerContainer) {
            if(mEmptyMicLinkerView == linkMicView){
                KLog.info("LivingRoom-->link mic removeLinkerView 空麦位在mFirstLinkerContainer");

            }
            mFirstLinkerContainer.removeView(linkMicView);
            mFirstLinkerContainer.setBackgroundResource(0);
        } else if (null != linkMicView.getParent() && linkMicView.getParent() == mSecondLinkerContainer) {
            KLog.info("LivingRoom-->link mic removeLinkerView 空麦位在mSecondLinkerContainer");
            mSecondLinkerContainer.removeView(linkMicView);
            mSecondLinkerContainer.setBackgroundResource(0);
        } else {
            KLog.info("LivingRoom-->link mic 找不到空麦位的位置:" + linkMicView.getParent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the sticky player-size event so that a subscriber registered later does not get
        // sizes from a destroyed view.
        EventBusManager.removeStickyEventByClass(NikoLivingPlayerSizeEvent.class);
    }

    @Override
    public void onDestroy() {
        // A dialog still referenced here means the invitation was never answered, so a refusal is
        // sent before the dialog is dismissed.
        if (mNikoLinkInvitationDialog != null) {
            refuseLinkMic();
            if (!mNikoLinkInvitationDialog.isDetached()) mNikoLinkInvitationDialog.dismissAllowingStateLoss();
        }
        // Sent on every destroy, together with disposing the timer so it cannot send a second
        // refusal afterward.
        presenter.requestStopWaitMic(mRoomId);
        cancelInvitationTimer();
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_base_living_room_player_area_fragment;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        mRootView = (FrameLayout) getView();
        // The manager listener is registered before the subclass hooks run and load data.
        NikoAudienceLinkerMgr.getInstance().setOnLinkerListener(mOnLinkerMgrListener);
        initLinkerViewContainer();
        initPlayerView();
        initListener();
        loadData();
        listenCrossRoomState();
    }

    /**
     * Status updates are handled on the main thread and errors are ignored. Only NONE and SUCCEED
     * are acted on: NONE puts the player back to the right, SUCCEED centres it and clears every
     * slot.
     */
    private void listenCrossRoomState() {
        this.addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NikoAnchorPKController.CrossRoomStatus>() {
                    @Override
                    public void accept(NikoAnchorPKController.CrossRoomStatus crossRoomStatus) throws Exception {
                        switch (crossRoomStatus) {
                            case CROSS_ROOM_NONE: {
                                // The parent is an AspectCropLayout only for a non-Agora player,
                                // so for Agora only the subclass hook runs.
                                if (mContainerView.getParent() instanceof AspectCropLayout) {
                                    ((AspectCropLayout) mContainerView.getParent()).setGravity(Gravity.RIGHT);
                                }
                                doCrossRoomNone();
                                break;
                            }
                            case CROSS_ROOM_SUCCEED: {
                                if (mContainerView.getParent() instanceof AspectCropLayout) {
                                    ((AspectCropLayout) mContainerView.getParent()).setGravity(Gravity.CENTER);
                                }
                                removeAllLinkerView();
                                doCrossRoomSuccess();
                                break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Without Agora, the player area is wrapped in an AspectCropLayout whose ratio is the big
     * anchor's width over height (1080 by 1920 gives 0.5625), aligned right and centred
     * vertically, and the slots go into a FrameLayout inside it.
     */
    private void initLinkerViewContainer() {
        mContainerView = mRootView;

        if (!isAgoraPlayer()) {
            AspectCropLayout aspectCropLayout = new AspectCropLayout(getContext());
            Pair<Integer, Integer> widthAndHeight = NikoAudienceLinkerMgr.getInstance().getBigAnchorWidthAndHeight();
            aspectCropLayout.setAspect(widthAndHeight.first * 1f / widthAndHeight.second);
            aspectCropLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mRootView.addView(aspectCropLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mContainerView = new FrameLayout(getContext());
            aspectCropLayout.addView(mContainerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Posted so that the root and container have been measured before the slot sizes are
        // worked out.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                // The PK controller gets the root height even if the fragment has already lost its
                // context.
                NikoAnchorPKController.getInstance().setIjkPlayerContainerViewHeight(mRootView.getHeight());

                if (getContext() == null)
                    return;

                for (int linkindex = 0; linkindex < 2; linkindex++) {
                    // One dp of padding around each slot, converted to pixels.
                    int padding = DensityUtil.dip2px(getContext(), 1f);

                    int width = mContainerView.getMeasuredWidth();
                    // A zero measure means layout has not produced a size yet, so the sizes stored
                    // in LivingRoomManager are used as a fallback.
                    if (width == 0) {
                        width = LivingRoomManager.getInstance().getPlayerContainerWidth();
                    }
                    int height = mContainerView.getMeasuredHeight();
                    if (height == 0) {
                        height = LivingRoomManager.getInstance().getPlayerContainerHeight();
                    }

                    int location[] = new int[2];
                    mContainerView.getLocationOnScreen((location));

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
                    // Fills params with the size and margins of slot linkindex out of 2 inside the
                    // container.
                    LivingUtils.calcLinkMicSlotSize(width, height, padding, linkindex, 2, params);

                    // Only slot 1's geometry is published, as a sticky event holding the
                    // container's screen y, its height, the slot size, the padding and the top
                    // margin.
                    if (1 == linkindex) {
                        EventBusManager.postSticky(new NikoLivingPlayerSizeEvent(location[1], height, params.width, params.height, padding, params.topMargin));
                    }
                    if (linkindex == 0) {
                        // Slot 0 becomes mFirstLinkerContainer and slot 1 becomes
                        // mSecondLinkerContainer.
                        mFirstLinkerContainer = new FrameLayout(getContext());
                        mFirstLinkerContainer.setPadding(padding, padding, padding, padding);
                        mContainerView.addView(mFirstLinkerContainer, params);
                    } else {
                        mSecondLinkerContainer = new FrameLayout(getContext());
                        mSecondLinkerContainer.setPadding(padding, padding, padding, padding);
                        mContainerView.addView(mSecondLinkerContainer, params);
                    }
                }
            }
        });
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    protected void getMyPushInfo() {
        presenter.getMyPushInfo(mRoomId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeWaitUserUpMc noticeWaitUserUpMc) {
        // This check compares against LivingRoomManager's current room rather than the mRoomId
        // saved in onCreate.
        if (noticeWaitUserUpMc.lRoomId != LivingRoomManager.getInstance().getRoomId()) return;
        // The wait has ended for this user, so any pending invitation timeout is cancelled before
        // acceptance is confirmed to the server with the user's own uid.
        if (noticeWaitUserUpMc.lUid == UserMgr.getInstance().getUserUdbId()) {
            cancelInvitationTimer();
            presenter.sendMcReqResult(noticeWaitUserUpMc.lRoomId, true, noticeWaitUserUpMc.lUid);
            ToastUtil.showLong(ResourceUtils.getString(R.string.response_up_mic_success));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeWaitUserLeave noticeWaitUserLeave) {
        if (noticeWaitUserLeave.lRoomId != LivingRoomManager.getInstance().getRoomId()) return;
        if (noticeWaitUserLeave.lUid == UserMgr.getInstance().getUserUdbId()) {
            ToastUtil.showShort(ResourceUtils.getString(R.string.response_up_mic_refuse));
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[rejected by streamer]");
            FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[rejected by streamer]");
        }
    }

    /**
     * Restarts the 10-second answer window: an earlier timer is disposed and the finish flag is
     * cleared before the new one starts.
     */
    private void startInvitationTimer() {
        cancelInvitationTimer();
        mIsInvitationTimerFinish = false;

        // The timeout is delivered on the main thread, in order with the permission callback. The
        // flag is set before refuseLinkMic, so the permission callback can see the timeout.
        mInvitationTimer = Observable.timer(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mIsInvitationTimerFinish = true;
                        refuseLinkMic();
                        mInvitationTimer = null;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Disposes only a live timer; a timer that already fired has set the field to null itself.
     */
    private void cancelInvitationTimer() {
        if (mInvitationTimer != null && !mInvitationTimer.isDisposed()) {
            mInvitationTimer.dispose();
            mInvitationTimer = null;
        }
    }

    /**
     * Sends a refusal for the saved room addressed to the anchor and logs it as a rejected
     * invitation.
     */
    private void refuseLinkMic() {
        presenter.sendMcReqResult(mRoomId, false, mAnchorId);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[reject invitation]");
        FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "result", "faild[reject invitation]");
    }

    /**
     * 接收邀请
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeMcRequest noticeMcRequest) {
        // An invitation for another room, or one arriving on a device that lacks texture encoding
        // or link-mic support, is refused at once with the requester's own room and uid.
        if (noticeMcRequest.lRoomId != mRoomId || !isSupportTextureEncode() || !MediaSDKWrapper.getInstance().isSupportLinkMic()) {
            presenter.sendMcReqResult(noticeMcRequest.lRoomId, false, noticeMcRequest.lUid);
            return;
        }
        if (getFragmentManager() != null) {
            mNikoLinkInvitationDialog = NikoLinkInvitationDialog.newInstance(mRoomId);
            mNikoLinkInvitationDialog.setOnInvitationListener(new NikoLinkInvitationDialog.OnInvitationListener() {
                @Override
                public void onAccept() {
                    // The timer starts before the permission check, so the viewer has 10 seconds
                    // to finish any permission prompt; if the timer fires first, its refusal
                    // stands and onResult returns early.
                    startInvitationTimer();
                    new NikoLinkMicPermissionHelper(getActivity(), getChildFragmentManager()).startPermissionCheck(new NikoLinkMicPermissionHelper.OnPermissionListener() {
                        @Override
                        public void onResult(boolean granted) {
                            mNikoLinkInvitationDialog = null;
                            if (mIsInvitationTimerFinish) {
                                return;
                            }
                            // The answer was given in time, so the timer is stopped before the
                            // accept or refuse is sent.
                            cancelInvitationTimer();
                            if (granted) {
                                presenter.sendMcReqResult(mRoomId, true, mAnchorId);
                                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION,"from", "streamer invitation");
                                FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION,"from", "streamer invitation");
                            } else {
                                refuseLinkMic();
                            }
                        }
                    });
                }

                @Override
                public void onIgnore() {
                    // Ignoring refuses at once; clearing the dialog field keeps onDestroy from
                    // refusing a second time.
                    cancelInvitationTimer();
                    mNikoLinkInvitationDialog = null;
                    refuseLinkMic();
                }
            });
            mNikoLinkInvitationDialog.show(getFragmentManager(), NikoLinkInvitationDialog.class.getName());
        }

    }

    /**
     * Relays NikoAudienceLinkerMgr callbacks to the subclass hooks; event type 1 means up-mic,
     * type 2 means down-mic, and other types are ignored.
     */
    private NikoAudienceLinkerMgr.OnLinkerMgrListener mOnLinkerMgrListener = new NikoAudienceLinkerMgr.OnLinkerMgrListener() {
        @Override
        public void onMicInfoChanged(NoticeRoomMcEvent noticeRoomMcEvent) {
            switch (noticeRoomMcEvent.type) {
                case 1://上麦
                    doUpMic(noticeRoomMcEvent.lRoomId, noticeRoomMcEvent.lUid, noticeRoomMcEvent.sName, noticeRoomMcEvent.iIndex, (int) noticeRoomMcEvent.sStreamKey, noticeRoomMcEvent.iLevel, noticeRoomMcEvent.vPrivilegeList);
                    //上麦了，要去掉空麦位
                    if (NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().vUserList.size() == 2) {
                        removeEmptyMicLinkerView();
                    }
                    break;
                case 2://下麦
                    doDownMic(noticeRoomMcEvent);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMicConfigChanged(boolean autoMode, boolean visibleMic) {
            doMicConfigChange(autoMode, visibleMic);
        }

        @Override
        public void onLinkerHeartBeatSendFailed() {
            doStopLinkMic();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once at creation; later changes in LivingRoomManager are not reflected in these
        // fields.
        mRoomId = LivingRoomManager.getInstance().getRoomId();
        mAnchorId = LivingRoomManager.getInstance().getAnchorId();

    }

    @Override
    public NikoLivingRoomPlayerAreaPresenter createPresenter() {
        return new NikoLivingRoomPlayerAreaPresenter();
    }

    public void setOnLinkerListener(OnLinkerListener l) {
        mOnLinkerListener = l;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Makes the base fragment register with EventBus, which the @Subscribe handlers depend on.
        return true;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onGetRoomMicInfoSuccess(GetRoomMcInfoRsp roomMcInfoRsp) {

    }

    @Override
    public void onRequestUpMicSuccess(int type) {
        // Mode 1, the auto-mic request, goes straight on to fetching push info; mode 2, the
        // application, only confirms with a toast.
        switch (type) {
            case 1:
                getMyPushInfo();
                break;
            case 2:
                ToastUtil.showShort(ResourceUtils.getString(R.string.request_up_mic_success));
                break;
        }
    }

    @Override
    public void onAgreeInvitation(boolean agree) {
        // Push info is fetched only after the server confirms an accepted invitation.
        if (agree) {
            getMyPushInfo();
        }
    }

    public interface OnLinkerListener {
        /**
         * Lets the host switch to the Agora player, passing a bitmap.
         */
        void switchToAgoraFragment(Bitmap bitmap);
    }

    public interface OnBasePlayerFragmentListener {
        /**
         * Implemented by the host to open the link-mic list dialog once permission is granted.
         */
        void showLinkMicListDialog();
    }

    public void setOnBasePlayerFragmentListener(OnBasePlayerFragmentListener listener) {
        mOnBasePlayerFragmentListener = listener;
    }
}

/*
 * Runs the screen of a one-to-one video call. It reads the peer and channel ids from the fragment
 * arguments and sends clicks from the setting menu, bottom bar and state layout to one click
 * handler. Each call-state update is passed on to those widgets, and the local and remote video
 * are placed into the large or small preview container. The base class supplies the shared state
 * (mNikoCallHelper, mPvpUser, mCurrentState, hasPermission, isInviter) and helpers such as
 * setupTime and finish. Beauty and filter settings come from the stored config when the camera
 * view is set up, and from the beauty dialog's listener after that. A main-thread event bus
 * handler lays a placeholder over the remote video when the peer's call configuration changes.
 */
package com.dallevex.niko.multimedia_chat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.NoticePvpConfChange;
import com.duowan.Show.PvpUser;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoAnchorBeautySettingConfig;
import com.dallevex.niko.broadcast.activity.NikoAnchorBeautySettingsDialog;
import com.dallevex.niko.broadcast.beautysdk.BeautyParam;
import com.dallevex.niko.broadcast.beautysdk.IBeautyHelper;
import com.dallevex.niko.broadcast.widget.CameraPushView;
import com.dallevex.niko.multimedia_chat.manager.NikoMediaCallMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallStateInfo;
import com.dallevex.niko.multimedia_chat.widget.CallBottomBar;
import com.dallevex.niko.multimedia_chat.widget.CallStateLayout;
import com.dallevex.niko.multimedia_chat.widget.LargeCloseCameraView;
import com.dallevex.niko.multimedia_chat.widget.SmallCloseCameraView;
import com.dallevex.niko.multimedia_chat.widget.VideoSettingMenu;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.udb.UserMgr;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that onClick can be handed as a method reference to the three
 * control widgets and to the large preview.
 */
public class NikoVideoCallFragment extends NikoBaseCallFragment implements
        View.OnClickListener {

    /**
     * Holds the local video during INVITE and the remote video once the channel is joined. From
     * then on, tapping it shows or hides the control overlays.
     */
    @BindView(R.id.large_preview)
    FrameLayout mLPreviewContainer;

    /**
     * Plays the opposite role to the large preview, and also hosts the placeholder shown when the
     * user closes their own camera.
     */
    @BindView(R.id.small_preview)
    FrameLayout mSPreviewContainer;

    /**
     * Shown while inviting and hidden once the channel is joined.
     */
    @BindView(R.id.mask_layer_view)
    View mMaskLayerView;

    @BindView(R.id.setting_menu_container)
    VideoSettingMenu mSettingMenu;

    @BindView(R.id.bottom_btn_container)
    CallBottomBar mBottomBarContainer;

    @BindView(R.id.call_state_layout)
    CallStateLayout mCallStateLayout;

    /**
     * Both placeholders are created on first use and then reused. bindData runs only when they are
     * created, so a later change to mPvpUser is not reflected in mLCloseCameraView.
     */
    private LargeCloseCameraView mLCloseCameraView;
    private SmallCloseCameraView mSCloseCameraView;

    /**
     * Created on the first toggle and reused after that, with the listener attached only once.
     */
    private NikoAnchorBeautySettingsDialog mBeautySettingsDialog;

    /**
     * The bundle keys written here must match the ones initArguments reads back.
     */
    public static NikoVideoCallFragment newInstance(PvpUser pvpUser, long udbUserId, long userId, long channelId) {
        NikoVideoCallFragment instance = new NikoVideoCallFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("callUserObj", pvpUser);
        bundle.putLong("udbUserId", udbUserId);
        bundle.putLong("userId", userId);
        bundle.putLong("channelId", channelId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // When no arguments were set, the fields keep whatever values they already held.
        if (getArguments() != null) {
            mPvpUser = (PvpUser) getArguments().getSerializable("callUserObj");
            mUdbUerId = getArguments().getLong("udbUserId");
            mUserId = getArguments().getLong("userId");
            mChannelId = getArguments().getLong("channelId");
            // Example: if the udb id passed to newInstance equals the logged-in user's udb id,
            // isInviter is false and this side is treated as the invitee.
            isInviter = mUdbUerId != UserMgr.getInstance().getUserUdbId();
        }
    }

    /**
     * Applies the four stored beauty factors and, if a filter is stored, its style and strength.
     * It runs on INVITE and again on channel join. When no filter is stored, the view's filter
     * state is left as it was.
     */
    protected void initCameraView() {
        CameraPushView cameraPushView = mNikoCallHelper.getCameraPushView();
        cameraPushView.setKeepScreenOn(true);
        cameraPushView.setRenderMode(1);
        cameraPushView.setBeautyEnable(true);
        cameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.SMOOTH, NikoAnchorBeautySettingConfig.getInstance(getActivity()).getSkinFactor()));
        cameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.WHITE, NikoAnchorBeautySettingConfig.getInstance(getActivity()).getWhiteFactor()));
        cameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.BIG_EYE, NikoAnchorBeautySettingConfig.getInstance(getActivity()).getEyeFactor()));
        cameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.THIN_FACE, NikoAnchorBeautySettingConfig.getInstance(getActivity()).getFaceFactor()));
        NikoAnchorBeautySettingConfig.Filter filter = NikoAnchorBeautySettingConfig.getInstance(getActivity()).getFilter();
        if (filter != null) {
            cameraPushView.enableFilter(true);
            cameraPushView.setFilterStyle(filter.path);
            cameraPushView.setFilterStrength(NikoAnchorBeautySettingConfig.getInstance(getActivity()).getFilterStrength());
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Computed before the base setup runs. notifyStateChange reads it to give the widgets
        // NO_PERMISSION in place of the real state and to decide whether startChatRoom is called.
        this.hasPermission = mPermissionHelper.hasCameraPermission()
                && mPermissionHelper.hasMicrophonePermission();
        mSettingMenu.setClickListener(this::onClick);
        mBottomBarContainer.setClickListener(this::onClick);
        mCallStateLayout.setClickListener(this::onClick);
        super.initViewsAndEvents();
    }

    @Override
    public void checkPermission() {
        checkCameraAndAudioPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The base handler runs first for every click, and the switch then handles the video-only
     * controls.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_beauty:
                toggleBeautySettings();
                break;
            case R.id.iv_switch_camera:
                if (mNikoCallHelper.getCameraPushView() != null) {
                    mNikoCallHelper.getCameraPushView().switchCamera();
                }
                break;
            case R.id.iv_mute:
                // The new audio state is the inverse of the button's current selected flag; this
                // method never changes that flag itself.
                mNikoCallHelper.switchAudio(!view.isSelected());
                break;
            case R.id.iv_close_camera:
                // Without a camera view, neither the video switch nor the placeholder change
                // happens.
                if (mNikoCallHelper.getCameraPushView()==null){
                    return;
                }
                mNikoCallHelper.switchVideo(!view.isSelected());
                if (mSCloseCameraView == null) {
                    mSCloseCameraView = new SmallCloseCameraView(getActivity());
                    PvpUser user=new PvpUser();
                    // The self placeholder is filled with the logged-in user's nickname and
                    // avatar, not with the peer's data.
                    user.sName= UserMgr.getInstance().getUserInfo().nickName;
                    user.sImageUrl= UserMgr.getInstance().getUserInfo().avatarUrl;
                    mSCloseCameraView.bindData(user);
                }
                // The placeholder is present exactly while the button is in the selected state.
                if (view.isSelected()) {
                    mSPreviewContainer.addView(mSCloseCameraView);
                } else {
                    mSPreviewContainer.removeView(mSCloseCameraView);
                }
                break;
            case R.id.large_preview:
                // The three overlays flip independently but stay in step, because the join step
                // sets all of them to GONE. Example: all GONE, one tap, all VISIBLE.
                mSettingMenu.setVisibility(mSettingMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mBottomBarContainer.setVisibility(mBottomBarContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mCallStateLayout.setVisibility(mCallStateLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the dialog's changes live. Each callback fetches the camera view from the helper at
     * the moment it is called.
     */
    private NikoAnchorBeautySettingsDialog.Listener mBeautyListener = new NikoAnchorBeautySettingsDialog.Listener() {
        @Override
        public void onUpdateSkinFactor(int factor) {
            mNikoCallHelper.getCameraPushView().setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.SMOOTH, factor));
        }

        @Override
        public void onUpdateWhiteFactor(int factor) {
            mNikoCallHelper.getCameraPushView().setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.WHITE, factor));
        }

        @Override
        public void onUpdateEyeFactor(int factor) {
            mNikoCallHelper.getCameraPushView().setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.BIG_EYE, factor));
        }

        @Override
        public void onUpdateFaceFactor(int factor) {
            mNikoCallHelper.getCameraPushView().setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.THIN_FACE, factor));
        }

        @Override
        public void onFilterSelected(NikoAnchorBeautySettingConfig.Filter filter, float strength, int position) {
            CameraPushView cameraPushView = mNikoCallHelper.getCameraPushView();
            // A null filter or an empty path turns filtering off; otherwise the style and strength
            // are applied together.
            if (filter != null && !TextUtils.isEmpty(filter.path)) {
                cameraPushView.enableFilter(true);
                cameraPushView.setFilterStyle(filter.path);
                cameraPushView.setFilterStrength(strength);
            } else {
                cameraPushView.enableFilter(false);
            }
        }
    };

    /**
     * 切换美颜
     */
    private void toggleBeautySettings() {
        // A second tap while the dialog is showing dismisses it, so the icon acts as a toggle.
        if (mBeautySettingsDialog != null && mBeautySettingsDialog.isShowing()) {
            mBeautySettingsDialog.dismiss();
        } else {
            if (mBeautySettingsDialog == null) {
                mBeautySettingsDialog = new NikoAnchorBeautySettingsDialog();
                mBeautySettingsDialog.setListener(mBeautyListener);
            }
            mBeautySettingsDialog.show(getActivity());
        }
    }

    @Override
    public void initView(CallState callState) {

        // Repeating the current state is ignored, and IDLE closes the screen without updating
        // mCurrentState.
        if (mCurrentState == callState) {
            LogUtils.i("Call->mCurrentState == callState, no need initView again");
            return;
        }

        if (callState == CallState.IDLE) {
            LogUtils.i("Call->callState == IDLE, no need initView again");
            finish();
            return;
        }

        LogUtils.i("Call->initView, state:" + callState);

        // Unlike notifyStateChange, the state reaches the widgets here without the NO_PERMISSION
        // substitution.
        mSettingMenu.notifyStateChange(callState, 2);

        mBottomBarContainer.notifyStateChange(callState, 2);

        mCallStateLayout.setPvpUser(mPvpUser);
        mCallStateLayout.notifyStateChange(callState, 2);

        switch (callState) {
            // Once joined, the local video moves to the small preview and the remote video to the
            // large one. The overlays and mask are hidden, the call timer starts in the state
            // layout, and a success event is tracked.
            case JOIN_CHANNEL_SUCCESS:
                mSPreviewContainer.setVisibility(View.VISIBLE);
                mNikoCallHelper.setMySelfViewContainer(mSPreviewContainer, true);
                mNikoCallHelper.setOtherSideViewContainer(mLPreviewContainer, false);

                mLPreviewContainer.setOnClickListener(this::onClick);

                initCameraView();

                setupTime(mCallStateLayout.getTimeView());

                mSettingMenu.setVisibility(View.GONE);
                mBottomBarContainer.setVisibility(View.GONE);
                mCallStateLayout.setVisibility(View.GONE);
                mMaskLayerView.setVisibility(View.GONE);
                // The channel id is cleared once it has been used for joining.
                mChannelId = 0;

                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_SELECT_CLICK,
                        "action", "1",
                        "result", "success");

                break;
            case INVITE:
                // While inviting, the local camera fills the large preview. Only the inviting side
                // sends the invite request.
                mNikoCallHelper.setMySelfViewContainer(mLPreviewContainer, false);
                mNikoCallHelper.setOtherSideViewContainer(mSPreviewContainer, true);
                initCameraView();

                if (isInviter) {
                    NikoMediaCallMgr.getInstance().invite(mUdbUerId, mUserId, false);
                }

                mMaskLayerView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Recorded last, so the early-return check compares against the state most recently
        // handled by either initView or notifyStateChange.
        mCurrentState = callState;
    }

    @Override
    public void notifyStateChange(NikoCallStateInfo callStateInfo) {
        // Unlike initView, this method has no same-state check, and IDLE is ignored here instead
        // of closing the screen.
        LogUtils.i("Call->notifyStateChange, state:" + callStateInfo.state);

        if (callStateInfo.state == CallState.IDLE) {
            LogUtils.i("Call->callState == IDLE, no need notifyStateChange");
            return;
        }

        PvpUser pvpUser = null;
        // The inviter shows the invitee and the invitee shows the inviter. When the info carries
        // no user, the previous mPvpUser is kept.
        if (callStateInfo.nikoCallInfoBean != null) {
            if (isInviter) {
                pvpUser = callStateInfo.nikoCallInfoBean.invitee;
            } else {
                pvpUser = callStateInfo.nikoCallInfoBean.inviter;
            }
        }

        if (pvpUser != null) {
            mPvpUser = pvpUser;
        }

        // Without camera and microphone permission, all three widgets show NO_PERMISSION whatever
        // state was reported.
        mSettingMenu.notifyStateChange(hasPermission ? callStateInfo.state : CallState.NO_PERMISSION, 2);

        mBottomBarContainer.notifyStateChange(hasPermission ? callStateInfo.state : CallState.NO_PERMISSION, 2);

        mCallStateLayout.setPvpUser(mPvpUser);
        mCallStateLayout.notifyStateChange(hasPermission ? callStateInfo.state : CallState.NO_PERMISSION, 2);

        // cases are CallState ordinals
        switch (callStateInfo.state.ordinal()) {
            // Ordinals follow CallState's declaration order, so inserting or reordering constants
            // there changes which branch runs. The steps of this branch match the
            // JOIN_CHANNEL_SUCCESS branch of initView.
            case 12:
                mSPreviewContainer.setVisibility(View.VISIBLE);
                mNikoCallHelper.setMySelfViewContainer(mSPreviewContainer, true);
                mNikoCallHelper.setOtherSideViewContainer(mLPreviewContainer, false);

                mLPreviewContainer.setOnClickListener(this::onClick);

                initCameraView();

                setupTime(mCallStateLayout.getTimeView());

                mSettingMenu.setVisibility(View.GONE);
                mBottomBarContainer.setVisibility(View.GONE);
                mCallStateLayout.setVisibility(View.GONE);
                mMaskLayerView.setVisibility(View.GONE);
                mChannelId = 0;

                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_SELECT_CLICK,
                        "action", "1",
                        "result", "success");

                break;
            // The chat room starts only with permission, but the channel id is cleared either way.
            case 11:
                if (hasPermission) {
                    LogUtils.i("Call->notifyStateChange, startChatRoom");
                    mNikoCallHelper.startChatRoom(true);
                }
                mChannelId = 0;
                break;
            case 4:
                // The toast text is chosen from the error code carried with the state, and the
                // screen then closes.
                showInviteToast(callStateInfo.code);
                finish();
                break;
            // These five states share one exit path, and finishWithToast receives the state itself
            // to pick its message.
            case 2:
            case 3:
            case 6:
            case 5:
            case 8:
                finishWithToast(callStateInfo.state);
                break;
            default:
                break;
        }
        // Recorded even for states that fall through to default.
        mCurrentState = callStateInfo.state;
    }

    /**
     * Runs on the main thread because it changes views. The remote placeholder is bound to
     * mPvpUser as it stands at the first event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticePvpConfChange noticePvpConfChange) {
        LogUtils.i("Call->对方Pvp通话设置有变化:");
        if (mLCloseCameraView == null) {
            mLCloseCameraView = new LargeCloseCameraView(getActivity());
            mLCloseCameraView.bindData(mPvpUser);
        }
        // Only type 1 is handled; other notice types change nothing except creating the
        // placeholder.
        switch (noticePvpConfChange.iType) {
            case 1: {
                // A value of 0 lays the placeholder over the remote video and moves the call timer
                // onto it. Any other value removes it and returns the timer to the state layout.
                if (noticePvpConfChange.iValue == 0) {
                    mLPreviewContainer.addView(mLCloseCameraView);

                    mCallStateLayout.getTimeView().setVisibility(View.GONE);
                    setupTime(mLCloseCameraView.getTvCallTime());
                } else {
                    mLPreviewContainer.removeView(mLCloseCameraView);

                    mCallStateLayout.getTimeView().setVisibility(View.VISIBLE);
                    setupTime(mCallStateLayout.getTimeView());
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_video_call;
    }


    /**
     * Answers true, marking this fragment as the video variant for the base class.
     */
    @Override
    public boolean isVideoChat() {
        return true;
    }
}

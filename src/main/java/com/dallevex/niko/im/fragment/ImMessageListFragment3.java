/*
 * Shows one chat conversation and lets the user act on it: older history comes in pages from the
 * presenter and is put at the top of the list, while new and sent messages come as bus events and
 * go at the bottom. The presenter holds the session (id, type, title, draft, relation bits), and
 * this fragment draws what the presenter reports through the view interface callbacks. Arguments
 * reach the presenter in onCreate, and the views are built from the session values it then
 * exposes. The first page is requested in onViewCreated, with bus registration there and removal
 * in onDestroy. Starting a call needs a relation lookup, then a mic-state check, then a permission
 * check, each of which can stop the flow with a dialog or toast.
 */
package com.dallevex.niko.im.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.PvpUser;
import com.duowan.Show.UserId;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.ark.ArkProperties;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.app.BaseApp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.ui.utils.UIUtils;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.common.event.NikoImReportSuccessEvent;
import com.dallevex.niko.common.utils.ActivityUtil;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.CommonBottomDialog;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.im.activity.ImImageDetailActivity;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.adapter.MessageChatAdapter3;
import com.dallevex.niko.im.adapter.binder.SenderImageMessageItemBinder;
import com.dallevex.niko.im.biz.ui.ImagePickerHelper;
import com.dallevex.niko.im.biz.ui.NikoIMEmojiInputBar;
import com.dallevex.niko.im.biz.ui.ResizeLayout;
import com.dallevex.niko.im.entity.NikoCallBody;
import com.dallevex.niko.im.imagepicker.ImagePickerActivity;
import com.dallevex.niko.im.manager.NewMsgTipHelper3;
import com.dallevex.niko.im.presenter.ImMessageList3Presenter;
import com.dallevex.niko.im.presenter.impl.ImMessageList3PresenterImpl;
import com.dallevex.niko.im.view.IImMessageList3View;
import com.dallevex.niko.im.widgets.IMMessageListHeader;
import com.dallevex.niko.im.widgets.NikoStateLayout;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.im_base.api.SubscribeCallback;
import com.dallevex.niko.im_base.events.BlackEvent;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.im_base.events.ConversationUpdateNotify;
import com.dallevex.niko.im_base.events.HideNewMsgWidgetEvent;
import com.dallevex.niko.im_base.events.ImageCheckEvent;
import com.dallevex.niko.im_base.events.MessageUpdateNotify;
import com.dallevex.niko.im_base.events.NotifyChangeEvent;
import com.dallevex.niko.im_base.events.QueryRelationEvent;
import com.dallevex.niko.im_base.events.SendNewMsgNotify;
import com.dallevex.niko.im_base.events.TipMsgNotify;
import com.dallevex.niko.im_base.util.IMUtils;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.login.api.EventLogin;
import com.dallevex.niko.login.api.ILoginComponent;
import com.dallevex.niko.multimedia_chat.activity.NikoMediaCallActivity;
import com.dallevex.niko.multimedia_chat.util.NikoMediaCallPermissionHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import huya.com.anotation.FragmentPermission;
import huya.com.anotation.OnDenied;
import huya.com.anotation.OnGranted;
import huya.com.anotation.OnNeverAsk;
import huya.com.anotation.OnShowRationale;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.glbarrage.smile.DefaultSmile;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the view interface the presenter drives; the permission annotation goes with the
 * OnGranted, OnDenied, OnNeverAsk and OnShowRationale methods at the end of the class, which pass
 * camera and storage results to mImagePickerHelper.
 */
@FragmentPermission
public class ImMessageListFragment3 extends BaseFragment<IImMessageList3View, ImMessageList3Presenter> implements IImMessageList3View {

    /**
     * Used as the tag for every KLog call in this class.
     */
    public static final String TAG = "ImMessageListFragment3";

    /**
     * Tracks the last message event for this session: initDataView sets NOTHING,
     * onReceiveNewMessage sets RECEIVE_MESSAGE and onSendNewMsg sets SEND_MESSAGE; only
     * SEND_MESSAGE is read, in onUserInvisible, where it triggers a sync-key adjustment.
     */
    protected enum LastActionState {
        NOTHING,
        SEND_MESSAGE,
        RECEIVE_MESSAGE,
    }

    protected LinearLayout mLineTitle;
    protected View mLivingStateView;
    protected ImageView mBackBtn;
    protected TextView mTvTitle;
    protected ImageView mBtnSetting;
    protected ImageView mBtnFollow;
    protected ImageView mBtnContacts;
    protected ToggleButton mTbBlack;
    protected NikoIMEmojiInputBar mInputBar;
    /**
     * Set true for session types 0 and 3 in setupMessageBarView; onQueryRelation only ever turns
     * it from true to false once the user follows the peer, so after that the follow button cannot
     * be brought back through onQueryRelation.
     */
    protected boolean mIsShowFollowBtn;
    protected RecyclerView mRcvView;
    protected LinearLayoutManager mLayoutManager;
    protected View mLayoutTitle;
    protected MessageChatAdapter3 mAdapter;
    private NewMsgTipHelper3 mNewMsgTipHelper;
    /**
     * Top adapter item recorded by setLastSelectedItem before an older page is put in front;
     * setListSelectPos scrolls back to it so the view does not jump, and falls back to scrolling
     * to the bottom while it is null.
     */
    private Object mLastSelectedItem;
    private ResizeLayout mResizeLayout;
    protected NikoStateLayout mStateLayout;
    private LinearLayout mNewMsgTipContainer;
    private RefreshLayout mRefreshLayout;
    private IMMessageListHeader mHeaderView;
    protected LastActionState mLastActionState;
    /**
     * Built on the first showChooseCallAudioOrVideoImpl call and reused afterwards, so its item
     * list and listener are fixed at creation.
     */
    private CommonBottomDialog mChooseCallAudioOrVideoDialog;
    private ImagePickerHelper mImagePickerHelper;
    /**
     * Created lazily by whichever permission check runs first and shared by both, so audio and
     * video calls use one helper bound to the child fragment manager.
     */
    private NikoMediaCallPermissionHelper mPermissionHelper;

    /**
     * Reads the item count when it runs, not when it is created, so messages added between posting
     * and running are still reached; it is posted after incoming messages and run at once after
     * sent ones.
     */
    private Runnable mScrollToLastItemRunnable = new Runnable() {
        @Override
        public void run() {
            mRcvView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    };

    @Override
    public ImMessageList3Presenter createPresenter() {
        return new ImMessageList3PresenterImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session id, type, title, draft and relation read later by the view setup all come from
        // the presenter, so the arguments must reach it here before the views are initialised.
        presenter.setUpData(getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on mAdapter already existing; every refresh request in this class passes the
        // adapter's current item count, which is zero for this first request on a new adapter.
        presenter.startRefresh(mAdapter.getItems().size());
        // Registration pairs with the unregister call in onDestroy, so the bus handlers still run
        // while the view is being torn down in onDestroyView.
        ArkUtils.register(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_im_fragment_message_list3;
    }

    @Override
    protected View getLoadingTargetView() {
        // No target view is handed to the base class; loading, error and empty states are shown
        // through mStateLayout instead.
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        mResizeLayout = (ResizeLayout) findViewById(R.id.pull_view_fl);
        mResizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // Only a shrink between two real heights counts, e.g. the keyboard opening takes
                // the layout from 1800 to 1100 pixels, so the list jumps to the last message; the
                // first layout (old height 0) and any growth are ignored.
                if (h != 0 && oldh != 0 && h < oldh) {
                    KLog.debug(TAG, "OnResize scroll to bottom");
                    scrollToBottom();
                }
            }

            @Override
            public boolean onDispatchTouchEvent(MotionEvent ev) {
                // A touch-down outside the input bar asks the bar to handle a back press, such as
                // closing an open panel; the touch is consumed only when the bar reports it
                // handled one. isTouchPointInView returns false for a null bar, so the explicit
                // null check still guards the call.
                return ev.getAction() == MotionEvent.ACTION_DOWN
                        && !isTouchPointInView(mInputBar, ev.getRawX(), ev.getRawY())
                        && mInputBar != null && mInputBar.onBackPress();
            }
        });

        mInputBar = (NikoIMEmojiInputBar)findViewById(R.id.input_bar);
        mLivingStateView = findViewById(R.id.living_state);
        mLineTitle = (LinearLayout)findViewById(R.id.line_title);
        // Must run before initDataView, which attaches listeners to the title, toggle, back and
        // follow views found here.
        setupMessageBarView();
        mNewMsgTipContainer = (LinearLayout) findViewById(R.id.unread_msg_container);
        initDataView();
        // The picker helper gets the presenter so picked or captured images can be sent; the
        // permission callbacks and onActivityResult below forward into it.
        mImagePickerHelper = new ImagePickerHelper(this, presenter);
        // Creates mAdapter and mRcvView; the new-message tip helper and the keyboard setup on the
        // next lines both need the list view to exist.
        initRcvView();
        initStateView();
        mNewMsgTipHelper = new NewMsgTipHelper3(mNewMsgTipContainer, mRcvView, presenter);
        mInputBar.setUpKeyBoard(mRcvView, this);
    }

    private void initStateView() {
        mStateLayout = (NikoStateLayout) findViewById(R.id.loading_layout);
        // The error view is inflated on demand, so the retry button is wired when it appears;
        // retry repeats the same refresh request with the current item count.
        mStateLayout.setOnErrorInflateListener(new NikoStateLayout.OnInflateListener() {
            @Override
            public void onInflate(View v) {
                v.findViewById(R.id.try_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.startRefresh(mAdapter.getItems().size());
                    }
                });
            }
        });
    }

    protected void initDataView() {
        // Reset for each view build; onUserInvisible acts only after this is changed to
        // SEND_MESSAGE by a send event.
        mLastActionState = LastActionState.NOTHING;
        mTvTitle.setText(presenter.getMsgTitle());
        // The block toggle is hidden for session types 1 and 2, for official-account sessions and
        // when the logged-in user is an official account; e.g. an ordinary user in a type 0
        // session sees it.
        if (presenter.getSessionType() == 2 ||
                presenter.getSessionType() == 1 ||
                IMUtils.isOfficialAccountSession(presenter.getMsgSession().getSessionType())
                || IMUtils.isOfficialAccount(UserMgr.getInstance().getUserUdbId())) {
            mTbBlack.setVisibility(View.GONE);
        } else {
            mTbBlack.setVisibility(View.VISIBLE);
        }
        mTbBlack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls made by code (checkBlacked, uncheckBlacked, onQueryRelation)
                // also fire this listener, but the button is not pressed then, so no dialog or
                // presenter call follows.
                if (!buttonView.isPressed()) {
                    return;
                }
                // The toggle is checked while the peer is not blocked, so a user uncheck asks to
                // block through a confirm dialog, and a user check unblocks at once and records
                // the tracking event.
                if (!isChecked) {
                    showAddBlackDialog();
                } else {
                    presenter.deleteBlack();
                    NikoTrackerManager.getInstance().onEvent(EventEnum.IM_BLOCK, "from", "icon_click", "result", "Receive");
                }
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonBack();
            }
        });
        mBtnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.doFollow();
            }
        });

        // Only normal sessions (type 0 or 3) get an input bar; other session types are read-only
        // here.
        mInputBar.setVisibility(isNormal() ? View.VISIBLE : View.GONE);
        mInputBar.setOnSendClickListener(new NikoIMEmojiInputBar.OnSendClickListener() {
            @Override
            public boolean onSendClick(String msg) {
                // Always reports the send as handled; empty text is still passed on to
                // onSendClick.
                ImMessageListFragment3.this.onSendClick(msg);
                return true;
            }

            @Override
            public void gotoAlbumPage() {
                startAlbumPage();
            }

            @Override
            public void gotoCameraPage() {
                startCameraPage();
            }

            @Override
            public void gotoCallAudioVideo() {
                showChooseCallAudioOrVideo();
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_CLICK);
            }
        });
        // A saved draft is restored twice: first as a span with smiley images matched in, then as
        // the raw string; an empty draft clears the input.
        if (!FP.empty(presenter.getMsgDraft())) {
            SpannableString span = DefaultSmile.matchText(BaseApp.gContext, presenter.getMsgDraft());
            mInputBar.setInputSpanString(span);
            mInputBar.setInputString(presenter.getMsgDraft());
        } else {
            mInputBar.setInputString("");
        }
    }

    /**
     * True for session types 0 and 3; it also picks the 15 dp versus 50 dp top margin of message
     * items in initRcvView.
     */
    private boolean isNormal() {
        return presenter.getSessionType() == 0  ||
               presenter.getSessionType() == 3;
    }

    private void showChooseCallAudioOrVideo() {
        // A session id of zero or below means there is no peer to call, so the chooser is not
        // shown and only an error is logged.
        if (presenter.getMsgSessionId() <= 0) {
            LogUtils.e("error MsgSessionId:" + presenter.getMsgSessionId());
            return;
        }
        showChooseCallAudioOrVideoImpl();
    }

    private void showChooseCallAudioOrVideoImpl() {
        // The item list is rebuilt on each call, but it reaches the dialog only on the first call,
        // since later calls reuse the stored dialog.
        if (getActivity() == null) {
            return;
        }
        List<String> data = new ArrayList<>();
        data.add(ResourceUtils.getString(R.string.niko_video_call));
        data.add(ResourceUtils.getString(R.string.niko_audio_call));
        if (mChooseCallAudioOrVideoDialog == null) {
            mChooseCallAudioOrVideoDialog = new CommonBottomDialog(getActivity())
                    .setItemList(data)
                    .setListener(new CommonBottomDialog.BottomDialogClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Positions follow the list order built above: 0 is video and 1 is
                            // audio, which requestUserRelation then maps to callVideo or
                            // callAudio.
                            mChooseCallAudioOrVideoDialog.dismiss();
                            requestUserRelation(position);
                        }

                        @Override
                        public void onCancelClick() {
                            mChooseCallAudioOrVideoDialog.dismiss();
                            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_SELECT_CLICK, "action", "3");
                        }
                    });
        }
        mChooseCallAudioOrVideoDialog.show();
    }

    /**
     * Shown when neither side follows the other; the positive button only follows the peer and
     * does not start a call.
     */
    private void showDialogNoSubscribeAll() {
        if (getActivity() == null) {
            return;
        }
        new NikoNormalDialog(getActivity())
                .setMessage(ResourceUtils.getString(R.string.niko_subscribe_all_dialog_text))
                .setPositiveButtonText(getString(R.string.follow))
                .setNegativeButtonText(getString(R.string.cancel))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onNegativeButtonClick(View v) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK, "type", "1", "action", "1");
                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        presenter.doFollow();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK, "type", "1", "action", "2");
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show();
    }

    private void requestUserRelation(final int position) {
        // The loading state is cleared at the top of the callback, so it ends on both success and
        // error before any further branch runs.
        showLoading("");
        ServiceCenter.getService(IRelation.class).getRelation(presenter.getMsgSessionId(), new IImModel.MsgCallBack<Integer>() {
            @Override
            protected void callBack(int responseCode, Integer data) {
                hideLoading();
                // Any code other than 200 ends the flow with an invite-error toast and no call.
                if (responseCode != 200) {
                    LogUtils.e("responseCode:" + responseCode);
                    ToastUtil.showShort(R.string.niko_invite_error);
                    return;
                }
                // Four outcomes from the two relation bits: both set starts the call; only
                // subscribe-to shows the "they don't follow you" notice; only subscribe-from
                // offers follow-and-call; neither offers a plain follow.
                if (IRelation.RelationType.isSubscribeTo(data)) {
                    //判断对方是否来订阅本人
                    if (IRelation.RelationType.isSubscribeFrom(data)) {
                        if (position == 0) {
                            callVideo(presenter.getUserInfo());
                        } else {
                            callAudio(presenter.getUserInfo());
                        }
                    } else {
                        showDialogNoSubscribeFrom();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK, "type", "3", "action", "2");
                    }
                } else {//本人未订阅对方
                    if (IRelation.RelationType.isSubscribeFrom(data)) {
                        if (position == 0) {
                            // Type 2 stands for video and 1 for audio here, the same flag values
                            // onDoFollowAndCall maps to callVideo and callAudio.
                            showDialogNoSubscribeTo(2);
                        } else {
                            showDialogNoSubscribeTo(1);
                        }
                    } else {
                        showDialogNoSubscribeAll();
                    }
                }
            }
        });
    }

    /**
     * The positive button hands the call type on to presenter.doFollowAndCall, so the call kind
     * picked earlier is kept through the follow step.
     */
    private void showDialogNoSubscribeTo(final int type) {
        if (getActivity() == null) {
            return;
        }
        new NikoNormalDialog(getActivity())
                .setMessage(ResourceUtils.getString(R.string.niko_subscribe_to_dialog_text))
                .setPositiveButtonText(getString(R.string.niko_follow_and_call))
                .setNegativeButtonText(getString(R.string.cancel))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onNegativeButtonClick(View v) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK, "type", "2", "action", "1");
                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        presenter.doFollowAndCall(type);
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK, "type", "2", "action", "2");
                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show();
    }

    /**
     * Only a confirm button is shown; this branch never starts a call.
     */
    private void showDialogNoSubscribeFrom() {
        if (getActivity() == null) {
            return;
        }
        new NikoNormalDialog(getActivity())
                .setMessage(ResourceUtils.getString(R.string.niko_subscribe_from_dialog_text))
                .setPositiveButtonText(getString(R.string.ensure))
                .setNegativeButtonVisible(false)
                .show();
    }

    /**
     * Returns without calling the listener if the fragment has no activity, so the call flow
     * simply stops.
     */
    private void checkAudioPermission(@NonNull NikoMediaCallPermissionHelper.OnPermissionListener onPermissionListener) {
        if (getActivity() == null) {
            return;
        }
        if (mPermissionHelper == null) {
            mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getChildFragmentManager());
        }
        mPermissionHelper.checkAudioPermission(onPermissionListener);
    }

    /**
     * Same lazy helper as checkAudioPermission, asking for both camera and audio because this path
     * is used for video calls.
     */
    private void checkCameraAndAudioPermission(@NonNull NikoMediaCallPermissionHelper.OnPermissionListener onPermissionListener) {
        if (getActivity() == null) {
            return;
        }
        if (mPermissionHelper == null) {
            mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getChildFragmentManager());
        }
        mPermissionHelper.checkCameraAndAudioPermission(onPermissionListener);
    }

    /**
     * Maps the profile's udbUserId and userId onto the four-argument overload; a missing profile
     * ends the flow with an invite-error toast.
     */
    private void callVideo(UserSysDataRsp rsp) {
        if (rsp == null) {
            KLog.error(TAG, "userInfo is null");
            ToastUtil.showShort(R.string.niko_invite_error);
            return;
        }
        callVideo(rsp.udbUserId, rsp.userId, rsp.nickName, rsp.avatarUrl);
    }

    /**
     * The mic and broadcast check runs before any permission prompt, so a user already on mic
     * never sees one.
     */
    private void callVideo(long udbUserId, long id, String nickName, String avatarUrl) {
        if (!checkIfCanCall()) return;
        checkCameraAndAudioPermission(new NikoMediaCallPermissionHelper.OnPermissionListener() {
            @Override
            public void onResult(boolean hasPermission) {
                // The permission result may arrive after the fragment has left its activity, so
                // the launch is skipped then.
                if (getActivity() == null) {
                    return;
                }
                if (hasPermission) {
                    // The peer is wrapped as a PvpUser with udbUserId as its user id and id as its
                    // room id; the final false marks a video call, while callAudio passes true.
                    PvpUser user = new PvpUser();
                    user.sUser = new UserId();
                    user.sUser.lUid = udbUserId;
                    user.lRoomId = id;
                    user.sName = nickName;
                    user.sImageUrl = avatarUrl;
                    NikoMediaCallActivity.launch(getActivity(), user, udbUserId, id, false);
                } else {
                    showPermissionDialog(R.string.niko_want_to_need_video_permission);
                }
            }
        });
    }

    /**
     * Refuses to call while the user is on mic in a linked room, is broadcasting, is on mic in an
     * audio room, or is waiting in the mic list, and shows one toast for all four cases.
     */
    private boolean checkIfCanCall() {
        if (NikoAudienceLinkerMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId())
                ||
                LivingRoomManager.getInstance().isBroadcast()
                ||
                AudienceAudioRoomMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId())
                ||
                NikoAudienceLinkerMgr.getInstance().isOnWaitingMicList(UserMgr.getInstance().getUserUdbId())) {
            ToastUtil.show(R.string.niko_invite_error_living, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * The dialog cannot be dismissed by touching outside; its positive button opens the system
     * permission settings for this app.
     */
    public void showPermissionDialog(int resId) {
        if (getActivity() == null) {
            return;
        }
        new NikoNormalDialog(getActivity())
                .setMessage(ResourceUtils.getString(resId))
                .setPositiveButtonText(ResourceUtils.getString(R.string.avatar_authority_popup_button1))
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onNegativeButtonClick(View v) {

                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        if (getActivity() == null) {
                            return;
                        }
                        PermissionTool.gotoPermissionSetting(getActivity());
                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show();

    }

    /**
     * Audio counterpart of callVideo(UserSysDataRsp), with the same null-profile handling.
     */
    private void callAudio(UserSysDataRsp rsp) {
        if (rsp == null) {
            KLog.error(TAG, "userInfo is null");
            ToastUtil.showShort(R.string.niko_invite_error);
            return;
        }
        callAudio(rsp.udbUserId, rsp.userId, rsp.nickName, rsp.avatarUrl);

    }

    /**
     * Same flow as the video overload, but only the audio permission is checked and the launch
     * flag is true.
     */
    private void callAudio(long udbUserId, long id, String nickName, String avatarUrl) {
        if (!checkIfCanCall()) return;
        checkAudioPermission(new NikoMediaCallPermissionHelper.OnPermissionListener() {
            @Override
            public void onResult(boolean hasPermission) {
                if (getActivity() == null) {
                    return;
                }
                //有权限，直接跳转
                if (hasPermission) {
                    PvpUser user = new PvpUser();
                    user.sUser = new UserId();
                    user.sUser.lUid = udbUserId;
                    user.lRoomId = id;
                    user.sName = nickName;
                    user.sImageUrl = avatarUrl;
                    NikoMediaCallActivity.launch(getActivity(), user, udbUserId, id, true);
                } else {
                    showPermissionDialog(R.string.niko_want_to_need_audio_permission);
                }
            }
        });

    }

    /**
     * Compares raw screen coordinates with the view's on-screen box, edges included; e.g. a view
     * at top 1500 and 200 px tall contains y 1500 to 1700, so y 1600 is inside and 1400 is
     * outside.
     */
    private boolean isTouchPointInView(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return !(y < top || y > bottom || x < left || x > right);
    }

    /**
     * Finds the title bar views and sets the follow button by session type: type 0 gets a 42 dp
     * end margin and is shown, type 3 gets 6 dp and is shown, any other type gets 42 dp and is
     * hidden.
     */
    protected void setupMessageBarView() {
        mTvTitle = (TextView)findViewById(R.id.im_title_text);
        mBtnSetting = (ImageView)findViewById(R.id.btn_setting);
        mBtnFollow = (ImageView)findViewById(R.id.btn_follow);
        mBtnContacts = (ImageView)findViewById(R.id.btn_contacts);
        mTbBlack = (ToggleButton)findViewById(R.id.switch_right);
        mBackBtn = (ImageView)findViewById(R.id.actionbar_back);
        mLayoutTitle = findViewById(R.id.action_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mBtnFollow.getLayoutParams();
        if (presenter.getMsgSession().getSessionType() == 0) {
            layoutParams.setMarginEnd(CommonUtil.dp2px(42));
            mIsShowFollowBtn = true;
        } else if (presenter.getMsgSession().getSessionType() == 3){
            layoutParams.setMarginEnd(CommonUtil.dp2px(6));
            mIsShowFollowBtn = true;
        } else {
            layoutParams.setMarginEnd(CommonUtil.dp2px(42));
            mBtnFollow.setVisibility(View.GONE);
            mIsShowFollowBtn = false;
        }
        mBtnFollow.setLayoutParams(layoutParams);

        // A negative relation means it is not known yet: the follow button stays hidden until the
        // query answers; a known value is applied at once through onQueryRelation.
        if (presenter.getUserRelation() < 0) {
            mBtnFollow.setVisibility(View.GONE);
            presenter.queryRelation();
        } else {
            onQueryRelation(presenter.getUserRelation());
        }

        // The title is left-aligned, the settings and contacts buttons are always hidden, and the
        // bar is forced to 48 dp high.
        mTvTitle.setGravity(Gravity.LEFT | Gravity.START);
        mBtnSetting.setVisibility(View.GONE);
        mBtnContacts.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams2 = mLayoutTitle.getLayoutParams();
        layoutParams2.height = CommonUtil.dp2px(48);
        mLayoutTitle.setLayoutParams(layoutParams2);
    }

    protected void initRcvView() {
        mRcvView = (RecyclerView)findViewById(R.id.im_message_rcv_view);
        mRcvView.setItemAnimator(new DefaultItemAnimator());
        // Message items get a 15 dp top margin in normal sessions and 50 dp otherwise.
        mAdapter = initAdapter(presenter.getMsgSession(), CommonUtil.dp2px(isNormal() ? 15 : 50));
        // An IllegalArgumentException thrown while collecting prefetch positions is caught and
        // logged, so the list keeps working instead of the exception propagating.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
                try {
                    super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                } catch (IllegalArgumentException e) {
                    KLog.error(TAG, "initRcvView collectAdjacentPrefetchPositions"+ e);
                }
            }
        };
        mRcvView.setLayoutManager(mLayoutManager);
        mRcvView.setAdapter(mAdapter);
        mRcvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                KLog.debug(TAG, "state = %d", newState);
                // No paging while the presenter reports no more history or a refresh is already
                // running, which keeps one page request in flight at a time.
                if (!presenter.hasMore() || presenter.isRefreshing()) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int curFirstVisiblePos = mLayoutManager.findFirstVisibleItemPosition();
                    // When scrolling stops with the first visible item at index 2 or lower, e.g.
                    // items 1 to 8 on screen, the next older page is requested.
                    if (curFirstVisiblePos <= 2) {
                        KLog.debug(TAG, "onScrollStateChanged startRefresh");
                        presenter.startRefresh(mAdapter.getItems().size());
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging while the tip helper scrolls toward the first new message hides the
                    // new-message widget.
                    if (mNewMsgTipHelper.IsScrollingToFirstNewMsg()) {
                        mNewMsgTipHelper.hideNewMsgWidget();
                    }
                }
            }
        });
        mRcvView.setHasFixedSize(false);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // Only the pull-down header is used; it fires the same page request as scrolling near the
        // top, and endRefresh turns it off once a page comes from local data.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setRefreshHeader(mHeaderView = new IMMessageListHeader(getContext()));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.startRefresh(mAdapter.getItems().size());
            }
        });
    }

    /**
     * Builds the adapter and sends item clicks by binder name; it is protected so a subclass can
     * supply its own adapter.
     */
    protected MessageChatAdapter3 initAdapter(IImModel.MsgSession session, int messageItemMarginTop) {
        MessageChatAdapter3 adapter = new MessageChatAdapter3(session, isShowInLiving(), messageItemMarginTop, new ItemViewOnClickListener() {
            @Override
            public void onItemViewClickListener(String itemName, int id, Object data) {
                switch (itemName) {
                    case "SenderImageMessageItemBinder":
                        if ((data instanceof IImModel.MsgItem)) {
                            onImageSendOnClick(id, (IImModel.MsgItem)data);
                        }
                        break;
                    case "ReceiverImageMessageItemBinder":
                        if ((data instanceof IImModel.MsgItem)) {
                            onImageReceiveOnClick(id, (IImModel.MsgItem)data);
                        }
                        break;
                    case "SenderCallMessageItemBinder":
                    case "ReceiverCallMessageItemBinder":
                        // Call bubbles ignore rapid repeat taps, since each tap starts a network
                        // relation lookup.
                        if (RxClickUtils.isFastClick()) {
                            return;
                        }
                        if (data instanceof NikoCallBody) {
                            onItemCallMessageClick(id, (NikoCallBody) data);
                        }
                        break;
                }
            }
        }, new SenderImageMessageItemBinder.Listener() {
            @Override
            public void resendImageMsg(String uuid, IImModel.MsgItem item, long messageItemMarginTop) {
                // A failed image message is resent through the presenter with the same uuid and
                // item margin.
                presenter.resendImageMsg(uuid, item, messageItemMarginTop);
            }
        });

        return adapter;
    }

    private void onItemCallMessageClick(int id, @NotNull NikoCallBody data) {
        // Text type 3 is tracked as a bubble click before any other check, so the event is
        // recorded even if the call is refused later.
        if(data.getCallTextType() == 3) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_BUBBLE_CLICK);
        }
        if (presenter.getMsgSessionId() <= 0) {
            LogUtils.e("error MsgSessionId:" + presenter.getMsgSessionId());
            return;
        }
        // The profile is checked before the lookup and again in the callback, since it is read
        // again only when the answer arrives.
        if (presenter.getUserInfo() == null) {
            ToastUtil.showShort(R.string.niko_invite_error);
            return;
        }
        showLoading("");
        ServiceCenter.getService(IRelation.class).getRelation(presenter.getMsgSessionId(), new IImModel.MsgCallBack<Integer>() {
            @Override
            protected void callBack(int responseCode, Integer relation) {
                hideLoading();
                if (responseCode != 200) {
                    LogUtils.e("responseCode:" + responseCode);
                    ToastUtil.showShort(R.string.niko_invite_error);
                    return;
                }
                if (presenter.getUserInfo() == null) {
                    ToastUtil.showShort(R.string.niko_invite_error);
                    return;
                }
                if (IRelation.RelationType.isSubscribeTo(relation)) {
                    //判断对方是否来订阅本人
                    if (IRelation.RelationType.isSubscribeFrom(relation)) {
                        if (data.isCallVideo()) {
                            // The message session id is passed as the udb user id and the session
                            // uid as the room id, the same pairing callVideo(UserSysDataRsp) makes.
                            callVideo(presenter.getMsgSessionId(),
                                      presenter.getSessionUid(), presenter.getUserInfo().nickName, presenter.getUserInfo().avatarUrl);
                        } else {
                            callAudio(presenter.getMsgSessionId(),
                                      presenter.getSessionUid(), presenter.getUserInfo().nickName, presenter.getUserInfo().avatarUrl);
                        }
                    } else {
                        showDialogNoSubscribeFrom();
                    }
                } else {//本人未订阅对方
                    if (IRelation.RelationType.isSubscribeFrom(relation)) {
                        // The call kind comes from the tapped message: a video bubble offers
                        // follow-and-call with type 2, an audio bubble with type 1.
                        showDialogNoSubscribeTo(data.isCallVideo() ? 2 : 1);
                    } else {
                        showDialogNoSubscribeAll();
                    }
                }
            }
        });
    }

    /**
     * Only taps on the image itself open the detail page; other ids in a sender image item are
     * ignored.
     */
    private void onImageSendOnClick(int id, IImModel.MsgItem data) {
        switch (id) {
            case R.id.im_content_image:
                startImageDetailPage(data);
                break;
            default:
                break;
        }
    }

    protected void startImageDetailPage(IImModel.MsgItem data) {
        if (getActivity() == null) {
            return;
        }
        // The detail screen is opened by session id and message id, not by passing the image
        // itself.
        ImImageDetailActivity.start(getActivity(), presenter.getMsgSessionId(), data.getMsgId());
    }

    private void onImageReceiveOnClick(int id, IImModel.MsgItem data) {
        switch (id) {
            case R.id.im_content_image:
                startImageDetailPage(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void uncheckBlacked() {
        // Changes the toggle only when its state differs; being programmatic, the change does not
        // pass the isPressed guard in the toggle listener.
        if (mTbBlack.isChecked()) {
            mTbBlack.setChecked(false);
        }
    }

    @Override
    public void checkBlacked() {
        if (!mTbBlack.isChecked()) {
            mTbBlack.setChecked(true);
        }
    }

    @Override
    public void endRefresh(List<IImModel.MsgItem> items, boolean isRemoteData) {
        // On an empty page only finishRefresh runs; setEnableRefresh and the rest below are skipped.
        if (FP.empty(items)) {
            KLog.debug(TAG, "endRefresh msg is empty");
            mRefreshLayout.finishRefresh();
            return;
        }
        // The page is reversed before being put at position 0, so the adapter holds it in the
        // opposite order to the presenter's, e.g. a page [c, b, a] becomes [a, b, c] ahead of the
        // existing items.
        Collections.reverse(items);
        mRefreshLayout.finishRefresh();
        // Pull-to-refresh stays enabled only after a page from the server; a page from local data
        // turns it off.
        mRefreshLayout.setEnableRefresh(isRemoteData);
        mAdapter.addItems(0, items);
        // The tip helper gets the whole list and the new page, so it can place a new-message line
        // among the prepended items.
        mNewMsgTipHelper.tryAddNewMsgTipLine(mAdapter.getItems(), items);
        setListSelectPos();
    }

    @Override
    public void setLastSelectedItem() {
        // Records the current top item so it can be found again after older messages are put in
        // front; e.g. item X at index 0, 20 items prepended, setListSelectPos then scrolls to
        // index 20.
        if (mAdapter.getItems().size() == 0) {
            return;
        }
        mLastSelectedItem = mAdapter.getItems().get(0);
    }

    @Override
    public void showLoading(String msg) {
        // Message text is ignored; every state method maps to a NikoStateLayout state, and both
        // showError and showException show the same error view.
        mStateLayout.showLoading();
    }

    @Override
    public void hideLoading() {
        mStateLayout.showContent();
    }

    @Override
    public void showError(String msg) {
        mStateLayout.showError();
    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void showNetError() {
        mStateLayout.showNetError();
    }

    @Override
    public void hideNetWorkError() {

    }

    @Override
    public void showException(String msg) {
        mStateLayout.showError();
    }

    @Override
    public void hideException() {

    }

    @Override
    public void showNoData(String msg) {
        mStateLayout.showEmpty();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * While the peer is live, the title row becomes a shortcut into their room and the live badge
     * shows; otherwise the click listener is removed and the badge hidden.
     */
    @Override
    public void onQueryLiveState(boolean isOnLive) {
        if (mLivingStateView != null && mLineTitle != null) {
            if(isOnLive) {
                mLineTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    goToLiveRoom();
                    }
                });
                mLivingStateView.setVisibility(View.VISIBLE);

            } else {
                mLineTitle.setOnClickListener(null);
                mLivingStateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onQueryRelation(int relation) {
        // E.g. a type 0 session with the subscribe-to bit set clears mIsShowFollowBtn and hides
        // the button; a session type that started with it false never shows the button here.
        boolean isFollowing = IRelation.RelationType.isSubscribeTo(relation);
        if (mIsShowFollowBtn) {
            mIsShowFollowBtn = !isFollowing;
        }
        mBtnFollow.setVisibility(mIsShowFollowBtn ? View.VISIBLE : View.GONE);
        // The toggle is inverted: checked means the peer is not blocked. The listener set in
        // initDataView follows this rule: unchecking asks to block, and checking unblocks.
        mTbBlack.setChecked(!presenter.isBlacked());
    }

    @Override
    public void onQueryUserName(String name) {
        // Replaces the title set from presenter.getMsgTitle in initDataView.
        mTvTitle.setText(name);
    }

    @Override
    public void showAlbumPage() {
        // Request code 1; the result reaches mImagePickerHelper through onActivityResult.
        startActivityForResult(new Intent(getContext(), ImagePickerActivity.class), 1);
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(HideNewMsgWidgetEvent hideNewMsgWidgetEvent) {
        // Null-checked because the bus event can arrive before initViewsAndEvents has created the
        // helper.
        if (mNewMsgTipHelper != null) {
            mNewMsgTipHelper.hideNewMsgWidget();
        }
    }

    @Override
    public void onDoFollowAndCall(int flag) {
        // Flag 0 reopens the audio/video chooser, 1 starts an audio call and 2 a video call; 1 and
        // 2 first need the peer profile, and any other flag does nothing.
        if (flag == 0) {//获取用户关系后操作
            showChooseCallAudioOrVideoImpl();
        } else if ((flag == 1 || flag == 2) && presenter.getUserInfo() == null) {
            ToastUtil.showShort(R.string.niko_invite_error);
        } else if (flag == 1) {//仅仅是打电话操作
            callAudio(presenter.getMsgSessionId(), presenter.getSessionUid(),
                      presenter.getUserInfo().nickName, presenter.getUserInfo().avatarUrl);
        } else if (flag == 2) {
            callVideo(presenter.getMsgSessionId(), presenter.getSessionUid(),
                      presenter.getUserInfo().nickName, presenter.getUserInfo().avatarUrl);
        }
    }

    @Override
    protected void onNetworkConnected(int networkType) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    @Override
    protected void onFirstUserVisible() {
        // Messages are marked read each time the page becomes visible, first time included.
        presenter.markMessageRead();
    }

    @Override
    protected void onUserVisible() {
        presenter.markMessageRead();
    }

    @Override
    protected void onUserInvisible() {
        // Only when the last recorded action was a send does leaving the page adjust the sync key.
        if (mLastActionState == LastActionState.SEND_MESSAGE) {
            ServiceCenter.getService(IImComponent.class).adjustSyncKey();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArkUtils.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The draft is saved from the input bar as the view goes away, and a conversation update
        // is broadcast so listeners can pick up the changed draft and read state.
        mHeaderView.clearAnimation();
        presenter.saveDraft(mInputBar.getInputString());
        ArkUtils.send(new ConversationUpdateNotify());
    }

    @Override
    public boolean onBackPress() {
        // Returns the bar's answer, so the host treats back as handled only when the bar closed
        // something.
        if (mInputBar != null) {
            return mInputBar.onBackPress();
        }
        return false;
    }

    protected void onButtonBack() {
        // The keyboard is hidden before the activity check, so it is closed even if finishing is
        // skipped.
        UIUtils.hideKeyboard(mInputBar);
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    private void goToLiveRoom() {
        if (getContext() == null || presenter == null) {
            return;
        }
        // The session uid is used as the room id and the session id as the anchor id.
        final long roomId = presenter.getSessionUid();
        final long anchorId = presenter.getMsgSessionId();

        //当前在直播间
        if (ActivityUtil.isForeground(NikoLivingRoomActivity.class)) {
            //非打开当前直播间
            if (LivingRoomManager.getInstance().getRoomId() != roomId && LivingRoomManager.getInstance().getAnchorId() != anchorId) {
                // Switching happens only when both the room id and the anchor id differ from the
                // current room; a match on either shows the same-room toast instead. After a
                // switch every IM dialog is told to close.
                OpenLivingRoomUtil.switchLivingRoom(roomId, anchorId);
                EventBusManager.post(new CloseImDialogEvent("all_tag"));
            } else {
                ToastUtil.showShort(R.string.niko_user_go_same_live_room_toast_text);
            }

        }
        //主播在别人的直播间
        else if (ActivityUtil.isForeground(NikoBroadcastGroupActivity.class)) {
            ToastUtil.showShort(R.string.niko_anchor_go_other_live_room_toast_text);
        }
        else {
            jumpLivingRoom(getContext(), roomId, anchorId);
        }
    }

    /**
     * Passes room and anchor ids as Intent extras under the keys roomId and anchorId.
     */
    private void jumpLivingRoom(Context context, final long roomId, final long anchorId) {
        Intent it = new Intent(context, NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        bundle.putLong("anchorId", anchorId);
        it.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(context, it);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onQueryUserRelation(QueryRelationEvent queryRelationEvent) {
        if (presenter == null) {
            KLog.debug(TAG, "onQueryUserRelation presenter is null");
            return;
        }
        // Accepted only when the query succeeded, was made for the logged-in user and targeted
        // this session's peer; other results are for other screens.
        if (queryRelationEvent.isSuccess() && queryRelationEvent.getLoginUid() == UserMgr.getInstance().getUserUdbId()
                && queryRelationEvent.getTargetUid() == presenter.getMsgSessionId()) {
            KLog.info(TAG, "onQueryUserRelation done,relation:" + queryRelationEvent.getRelation());
            presenter.setUserRelation(queryRelationEvent.getRelation());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNetworkStatusChanged(ArkProperties.NetworkAvailableSet<Boolean> event) {
        // Asks for the relation again without handling the answer here; if the network is up and
        // the list is still empty, the first page is loaded again.
        ServiceCenter.getService(IRelation.class).getRelation(presenter.getMsgSessionId(), new IImModel.EmptyMsgCallback<Integer>());
        if (ArkUtils.networkAvailable() && mAdapter.getItems().size() == 0) {
            presenter.startRefresh(mAdapter.getItems().size());
        }
    }

    protected List<Object> getAdapterData() {
        // Returns the adapter's own list, so indexOf in setListSelectPos sees current positions.
        return mAdapter.getItems();
    }

    public static boolean isSlideToBottom(RecyclerView rcv) {
        if (rcv == null) {
            return false;
        }
        // At the bottom when the visible extent plus the offset reaches the range, e.g. range
        // 5000, extent 1800, offset 3200 gives 5000 and counts; offset 3000 does not.
        if (rcv.computeVerticalScrollExtent() + rcv.computeVerticalScrollOffset() >= rcv.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSubscribeSuccess(SubscribeCallback.SubscribeAnchorSuccess subscribeAnchorSuccess) {
        KLog.info(TAG, "test_crash");
        // Subscribe results for other users are logged and ignored.
        if (subscribeAnchorSuccess.mUid != presenter.getMsgSessionId()) {
            KLog.error(TAG, "[onSubscribeSuccess] session uid = %s, responseId = %s", String.valueOf(presenter.getMsgSessionId()), subscribeAnchorSuccess.mUid);
            return;
        }

        // This reads the relation before it is updated at the end. If it already shows a
        // subscription, the button plays the success animation; otherwise the button stays
        // visible.
        if (IRelation.RelationType.isSubscribeTo(presenter.getUserRelation())) {
            startFollowSuccessBtnAnim();
        } else {
            if (mBtnFollow != null) mBtnFollow.setVisibility(View.VISIBLE);
        }

        if (presenter == null) {
            KLog.debug(TAG, "onSubscribeSuccess presenter is null");
            return;
        }
        KLog.info(TAG, "test_crash");
        // Adds the subscribed state to the stored relation after the button has already been
        // updated from the old value.
        presenter.setUserRelation(IRelation.RelationType.changeToSubscribed(presenter.getUserRelation()));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUnSubscribeSuccess(SubscribeCallback.UnSubscribeAnchorSuccess unSubscribeAnchorSuccess) {
        KLog.info(TAG, "onUnSubscribeSuccess");

        // Unsubscribe results for other users are logged and ignored.
        if (unSubscribeAnchorSuccess.mUid != presenter.getMsgSessionId()) {
            KLog.error(TAG, "[onUnSubscribeSuccess] session uid = %s, responseId = %s", String.valueOf(presenter.getMsgSessionId()), unSubscribeAnchorSuccess.mUid);
            return;
        }

        // Visibility is decided from the relation before the change below is applied.
        if (mBtnFollow != null) mBtnFollow.setVisibility(IRelation.RelationType.isSubscribeTo(presenter.getUserRelation()) ? View.GONE : View.VISIBLE);
        // Removes the subscribed state from the stored relation once the button visibility has
        // been set.
        presenter.setUserRelation(IRelation.RelationType.changeToUnSubscribe(presenter.getUserRelation()));
    }

    private void startFollowSuccessBtnAnim() {
        // Swaps in the animated drawable and starts it; 1500 ms later, on the main thread, the
        // button is hidden and its static image restored.
        mBtnFollow.setImageResource(R.drawable.niko_im_follow_btn_amin);
        final AnimationDrawable animationDrawable = (AnimationDrawable)mBtnFollow.getDrawable();
        animationDrawable.start();
        // The timer subscription goes through addDisposable, and the callback null-checks
        // mBtnFollow before touching it.
        addDisposable(
                Observable.timer(1500, TimeUnit.MILLISECONDS, Schedulers.io())
                        .compose(RxUtil.<Long>observable_io2main())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                if (mBtnFollow != null) {
                                    mBtnFollow.setVisibility(View.GONE);
                                    mBtnFollow.setImageResource(R.drawable.niko_im_follow);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                LogUtils.e(throwable);
                                KLog.error(TAG, throwable);
                            }
                        }));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBlackRelationChanged(BlackEvent blackEvent) {
        if (presenter == null) {
            return;
        }
        // Only black-list changes for this session's peer update the stored relation.
        if (presenter.getMsgSessionId() != blackEvent.uid) {
            return;
        }

        // bit 4 of the relation marks the black-list state
        if (blackEvent.isBlacked) {
            // Setting or clearing the BLACK bit leaves the other relation bits as they are.
            presenter.setUserRelation(presenter.getUserRelation() | IRelation.RelationType.BLACK);
        } else {
            presenter.setUserRelation((presenter.getUserRelation() & (~IRelation.RelationType.BLACK)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNotifyEventChanged(NotifyChangeEvent notifyChangeEvent) {
        if (presenter == null) {
            return;
        }
        if (presenter.getMsgSessionId() != notifyChangeEvent.uid) {
            return;
        }

        // The notify switch is applied only for this session's peer.
        presenter.setNotifySwitch(notifyChangeEvent.type);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReceiveNewMessage(MessageUpdateNotify notify) {
        // Only non-empty batches for this session are handled.
        if (!FP.empty(notify.mMsgItems) && notify.mSessionId == presenter.getMsgSessionId()) {
            mLastActionState = LastActionState.RECEIVE_MESSAGE;

            // Measured before the items are added, so the check reflects where the user was; a
            // user reading older messages is not pulled down.
            boolean isSlideToBottom = isSlideToBottom(mRcvView);
            mAdapter.addItems(notify.mMsgItems);
            if (isSlideToBottom) {
                // Posted so the scroll runs after the new items are laid out.
                mRcvView.post(mScrollToLastItemRunnable);
            }
            // The last item of the batch gives the latest message id.
            long newMsgId = notify.mMsgItems.get(notify.mMsgItems.size() - 1).getMsgId();
            presenter.setLatestMsgId(newMsgId);
            // Read state is sent only while the page is visible; otherwise onUserVisible marks it
            // later.
            if (isVisible()) {
                presenter.markMessageRead();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSendNewMsg(SendNewMsgNotify sendNewMsgNotify) {
        // Send notices for another session, for a logged-out state or for another account are
        // dropped.
        if (sendNewMsgNotify.msgItem == null || sendNewMsgNotify.sessionId != presenter.getMsgSessionId()) {
            return;
        }
        if (!ServiceCenter.getService(ILoginComponent.class).getLoginModule().isLogin()) {
            KLog.warn(TAG, "not login, sender uid=%d", sendNewMsgNotify.loginUid);
            return;
        }
        long loginId = UserMgr.getInstance().getUserUdbId();
        if (loginId != sendNewMsgNotify.loginUid) {
            KLog.warn(TAG, "uid not equal, sender uid=%d, current uid=%d", sendNewMsgNotify.loginUid, loginId);
            return;
        }
        mLastActionState = LastActionState.SEND_MESSAGE;
        // The sent item replaces its older copy in the list if there is one; the list then scrolls
        // at once, without waiting for a post.
        mAdapter.addItemAndRemoveOld(sendNewMsgNotify.msgItem);
        mScrollToLastItemRunnable.run();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onTipMsgNotify(TipMsgNotify tipMsgNotify) {
        if (tipMsgNotify.tipMsgItem == null
                || tipMsgNotify.loginUid != UserMgr.getInstance().getUserUdbId()
                || tipMsgNotify.sessionId != presenter.getMsgSessionId()) {
            return;
        }
        // The tip item is added only when flagged as insert or update, but the list scrolls to the
        // end in both cases.
        if (tipMsgNotify.isInsertOrUpdate) {
            mAdapter.addItem(tipMsgNotify.tipMsgItem);
        }
        mScrollToLastItemRunnable.run();
    }

    @Override
    public void onResume() {
        //非登录壮态，finish当前页面Activity
        if (!ServiceCenter.getService(ILoginComponent.class).getLoginModule().isLogin()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        super.onResume();
    }

    /**
     * Uses the org.greenrobot annotation while the other handlers use de.greenrobot, so this event
     * comes from a different bus.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onReportSuccessEvent(NikoImReportSuccessEvent event) {
        if (event.getUserId() != presenter.getMsgSessionId()) {
            return;
        }
        // If the peer is already blocked only a toast is shown; otherwise a dialog offers to block
        // them.
        if (IRelation.RelationType.isBlack(presenter.getUserRelation())) {
            ToastUtil.showShort(ResourceUtils.getString(R.string.report_success_toast_text));
        } else {
            showReportImMessageSuccessDialog(getActivity());
        }
    }

    /**
     * The dialog has no close button and cannot be dismissed from outside; confirming blocks the
     * peer.
     */
    private void showReportImMessageSuccessDialog(Activity context) {
        if (context == null) {
            return;
        }
        new NikoNormalDialog(context)
                .setPositiveButtonText(ResourceUtils.getString(R.string.ok))
                .setNegativeButtonText(ResourceUtils.getString(R.string.cancel))
                .setOutsideCancelable(false)
                .showCloseButton(false)
                .setMessage(ResourceUtils.getString(R.string.niko_im_report_success_dialog_text))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        presenter.addBlack();
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {
                    }
                }).show();
    }

    protected void showAddBlackDialog() {
        if (getActivity() == null) {
            return;
        }
        // On dismiss the toggle is set back to checked, the not-blocked display, and a cancel
        // event is recorded; confirming asks the presenter to block and records a block event.
        new NikoNormalDialog(getActivity())
                .setPositiveButtonText(ResourceUtils.getString(R.string.ok))
                .setNegativeButtonText(ResourceUtils.getString(R.string.cancel))
                .setOutsideCancelable(false)
                .showCloseButton(false)
                .setMessage(ResourceUtils.getString(R.string.niko_im_add_black_dialog_text))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {
                        checkBlacked();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_BLOCK, "from", "report", "result", "cancel");
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {
                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        presenter.addBlack();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_BLOCK, "from", "report", "result", "block");
                    }
                }).show();
    }

    @OnGranted({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionAllow() {
        // Permission results for camera and storage are passed to the image picker helper, which
        // owns the follow-up.
        mImagePickerHelper.permissionAllow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, including request code 1 from showAlbumPage, and the helper
        // decides what to act on.
        mImagePickerHelper.onActivityResult(requestCode, resultCode, data);
    }

    @OnDenied({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionNotAllow() {
        mImagePickerHelper.permissionNotAllow();
    }

    @OnNeverAsk({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionNeverAsk() {
        mImagePickerHelper.permissionNeverAsk();
    }

    @OnShowRationale({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void permissionShowRationale() {
        mImagePickerHelper.permissionShowRationale();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onImageCheckEvent(ImageCheckEvent imageCheckEvent) {
        KLog.info(TAG, "onImageCheckEvent");
        // A missing event or image is ignored; otherwise the chosen album image is sent.
        if (imageCheckEvent == null || imageCheckEvent.imageBean == null) {
            return;
        }
        mImagePickerHelper.sendBitmapFromAlbum(imageCheckEvent.imageBean);
    }

    protected void startAlbumPage() {
        mImagePickerHelper.gotoAblbumPage();
    }

    protected void startCameraPage() {
        mImagePickerHelper.gotoCameraPage();
    }

    protected void scrollToBottom() {
        // Does nothing on an empty list; unlike mScrollToLastItemRunnable it jumps straight to the
        // end without animation.
        int count = mAdapter.getItemCount();
        if (count != 0) {
            mRcvView.scrollToPosition(count - 1);
        }
    }

    protected FragmentManager getParentManager() {
        // Assumes a parent fragment; checkParentFragmentNull lets callers test for one first.
        return getParentFragment().getChildFragmentManager();
    }

    protected boolean checkParentFragmentNull() {
        return getParentFragment() == null;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLogOut(EventLogin.LoginOut out) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // On logout the host activity is finished unless it is the home activity, compared by
            // class name.
            if (!(getActivity().getClass().getName().equals(NikoHomeActivity.class.getName()))) {
                getActivity().finish();
            }
        }
    }

    private void setListSelectPos() {
        KLog.debug(TAG, "setListSelectPos");
        // With no anchor recorded, the newest messages are shown instead.
        if (mLastSelectedItem == null) {
            KLog.debug(TAG, "setListSelectPos scroll To Bottom");
            scrollToBottom();
            return;
        }
        int pos = getAdapterData().indexOf(mLastSelectedItem);
        mRcvView.scrollToPosition(pos);
    }

    protected boolean isShowInLiving() {
        // Passed to the adapter when it is built; subclasses shown inside a live room can return
        // true.
        return false;
    }
    protected void onSendClick(String msg) {
        Map<String, String> sendMsgTrackMap = new HashMap<>();
        sendMsgTrackMap.put("from", "news");
        // An empty message is tagged with result 1 but is still passed to the presenter.
        if (FP.empty(msg)) {
            KLog.info(TAG, "try to send empty msg");
            sendMsgTrackMap.put("result", "1");
        }
        // The presenter gets its own copy of the tracking map, separate from the one given to the
        // two trackers.
        HashMap<String, String> paramMap = new HashMap<>(sendMsgTrackMap);
        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_MESSAGE, sendMsgTrackMap);
        FirebaseAnalyticsSdk.onEvent(EventEnum.IM_SEND_MESSAGE, sendMsgTrackMap);
        presenter.sendMsg(msg, paramMap);
    }

    /**
     * Public accessors fall back to 0, false or 0L when the presenter is null; getUserUdbId
     * returns the session id.
     */
    public int getUserRelation() {
        if (presenter == null) {
            return 0;
        } else {
            return presenter.getUserRelation();
        }
    }

    public boolean isLiving() {
        if (presenter == null) {
            return false;
        } else {
            return presenter.isLiving();
        }
    }

    public long getUserUdbId() {
        if (presenter == null) {
            return 0L;
        } else {
            return presenter.getMsgSessionId();
        }
    }
}

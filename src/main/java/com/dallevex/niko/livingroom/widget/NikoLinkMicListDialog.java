/*
 * Shows the link-mic queue as a bottom-sheet dialog, in one of two modes chosen by the "type"
 * argument: viewer mode has an apply/cancel button and a floating camera preview, while host mode
 * has two setting switches and accept/reject buttons on each queue row. The presenter loads the
 * queue and slot data and calls back into the view methods here, which refresh the adapter and
 * recompute the viewer's button state. In viewer mode, a preview container is added to the
 * activity's decor view, outside the dialog window. The camera opens in onResume and closes in
 * onPause, and the preview is taken off the decor view in onDestroyView, so the camera and the 40
 * ms render timer only run while the fragment is resumed.
 */
package com.dallevex.niko.livingroom.widget;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.duowan.Show.McUser;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.widget.CameraPushView;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.NikoLinkMicPermissionHelper;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.presenter.NikoAbsLinkMicListPresenter;
import com.dallevex.niko.livingroom.presenter.impl.NikoLinkMicListPresenterImpl;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.view.INikoLinkMicListView;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog fragment that is also its own MVP view: the base class pairs it with the presenter from
 * createPresenter, and the presenter reports back through the INikoLinkMicListView methods
 * overridden below.
 */
public class NikoLinkMicListDialog extends NikoBaseDialogFragment<INikoLinkMicListView, NikoAbsLinkMicListPresenter> implements INikoLinkMicListView {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_KEY_TYPE = "type";
    private static final String EXTRA_ROOM_ID = "roomId";

    /**
     * Mode values: TYPE_USER is the viewer layout with the apply button, TYPE_ANCHOR is the host
     * layout with switches and per-row accept/reject buttons.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_ANCHOR = 2;

    /**
     * Values of mState for the viewer's apply button; updateState returns early in TYPE_ANCHOR, so
     * these change only in viewer mode.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_LINKED = 2;
    @IntDef({TYPE_USER, TYPE_ANCHOR})
    public @interface Type {
    }

    /**
     * Callbacks to the hosting screen; every call site checks mListener for null first, and only
     * showLinkMicDialogGuide must be implemented.
     */
    public interface Listener {
        void showLinkMicDialogGuide();

        default void requestUpMicClick() {
        }

        default void stopLinkClick() {
        }
    }

    @BindView(R.id.btn_visible_empty_switch)
    ToggleButton mBtnVisibleEmptySwitch;
    @BindView(R.id.btn_allow_free_up_switch)
    ToggleButton mBtnAllowFreeUpSwitch;
    @BindView(R.id.layout_root)
    View mLayoutRoot;
    @BindView(R.id.img_queue_empty)
    View mImgQueueEmpty;
    @BindView(R.id.txt_empty)
    TextView mTxtEmpty;
    @BindView(R.id.layout_setting_switch)
    View mLayoutSwitchContainer;
    @BindView(R.id.tvLinkMicDialogTitle)
    TextView tvLinkMicDialogTitle;
    @BindView(R.id.v_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_list_container)
    View mLayoutListContainer;
    @BindView(R.id.layout_content)
    View mLayoutContent;
    @BindView(R.id.layout_no_application)
    View mLayoutNoApplication;

    @BindView(R.id.tv_application)
    TextView mTvApplication;
    @BindView(R.id.tvDailyTaskTips)
    View tvDailyTaskTips;


    /**
     * Set from the arguments in onCreate and handed to the presenter in createPresenter.
     */
    private long mRoomId;
    @Type
    private int mType;

    /**
     * The adapter reads mQueue directly, so mQueue must be replaced before notifyDataSetChanged is
     * called.
     */
    private Adapter mAdapter;
    /**
     * The list object the presenter passes to onMicQueueUpdate; it is kept by reference and may be
     * null, in which case the adapter reports zero rows.
     */
    private List<McUser> mQueue;
    private int mState;

    private Listener mListener;

    /**
     * The activity's decor view, cast to FrameLayout so that the preview can be placed with
     * FrameLayout gravity and margins.
     */
    private FrameLayout mDecorView;

    /**
     * Pixel sizes computed in onActivityCreated: the camera surface is 120dp square and its
     * container 124dp, so at a density of 3 they are about 360 and 372 px.
     */
    private int cameraSize;
    private int myVideoViewSize;
    private CameraPushView mCameraPushView;
    /**
     * Views of the floating preview; each call to addMyVideoView inflates a new set and replaces
     * these references.
     */
    FrameLayout flMyVideoContainter;
    FrameLayout flMyVideoContainterInner;
    FrameLayout flNoCamara;
    ImageView ivAvatar;
    TextView tvMyNickName;

    /**
     * Subscription of the render ticker; stopRenderTimer disposes it but keeps the reference.
     */
    private Disposable mTimer;
    private NikoLinkMicPermissionHelper mPermissionHelper;

    /**
     * Set when the viewer taps cancel while linked, so that onMyMicStatusChangeEvent ignores their
     * own status events from then on.
     */
    private boolean mIsDismissing = false;

    /**
     * The only setup path that fills in the arguments; onCreate calls getArguments() without a
     * null check.
     */
    public static NikoLinkMicListDialog newInstance(@Type int type, long roomId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_KEY_TYPE, type);
        bundle.putLong(EXTRA_ROOM_ID, roomId);

        NikoLinkMicListDialog dialog = new NikoLinkMicListDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Tells the base class which view the loading indicator covers.
     */
    @Override
    protected View getLoadingTargetView() {
        return mLayoutListContainer;
    }

    @Override
    protected NikoAbsLinkMicListPresenter createPresenter() {
        NikoLinkMicListPresenterImpl nikoLinkMicListPresenter = new NikoLinkMicListPresenterImpl();
        nikoLinkMicListPresenter.setRoomId(mRoomId);
        return nikoLinkMicListPresenter;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate so that mType and mRoomId are set before any
        // base-class setup runs.
        mType = getArguments().getInt(EXTRA_KEY_TYPE);
        mRoomId = getArguments().getLong(EXTRA_ROOM_ID);
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom_TransparentBg);
        // Holds getActivity() and getFragmentManager() from this point; resumeMyVideoView uses it
        // for the camera permission check.
        mPermissionHelper = new NikoLinkMicPermissionHelper(getActivity(), getFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_linkmic_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cameraSize = DensityUtil.dip2px(getContext(), 120);
        myVideoViewSize = DensityUtil.dip2px(getContext(), 124);
        initView();
    }

    @Override
    public void showLoading(String text) {
        super.showLoading(text);
        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        mLayoutContent.setVisibility(View.INVISIBLE);
        mLayoutRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pins the dialog window to the bottom of the screen at full width, with height following
        // the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    private void initView() {
        // Only the two known types change visibility; any other value leaves the layout as
        // inflated.
        switch (mType) {
            case TYPE_USER:
                mLayoutSwitchContainer.setVisibility(View.GONE);
                mTvApplication.setVisibility(View.VISIBLE);
                tvDailyTaskTips.setVisibility(View.GONE);
                break;

            case TYPE_ANCHOR:
                mLayoutSwitchContainer.setVisibility(View.VISIBLE);
                mTvApplication.setVisibility(View.GONE);
                tvDailyTaskTips.setVisibility(View.VISIBLE);
                break;

            default:
        }
        mDecorView = (FrameLayout) (getActivity().getWindow()).getDecorView();
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Kept invisible until hideLoading runs after loadData.
        mLayoutRoot.setVisibility(View.INVISIBLE);

        mPresenter.loadData();

        // Handler for slot 1: an empty slot asks a viewer to apply, while an occupied slot opens
        // that user's data card and, in host mode, logs the click.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                McUser mcUser = mPresenter.getSlotInfo(1);
                if (mcUser == null){
                    if (mType == TYPE_USER) {
                        if (mListener != null) {
                            mListener.requestUpMicClick();
                        }

                    }
                }else{
                    LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), mcUser.lUid, "linkmic", true);
                    if (mType == TYPE_ANCHOR){
                        NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_PANEL, "click", "guest");
                    }
                }
            }
        };

        // Handler for slot 2, built the same way as the one for slot 1.
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                McUser mcUser = mPresenter.getSlotInfo(2);
                if (mcUser == null){
                    if (mType == TYPE_USER) {
                        if (mListener != null) {
                            mListener.requestUpMicClick();
                        }

                    }
                }else{
                    LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), mcUser.lUid, "linkmic", true);
                    if (mType == TYPE_ANCHOR){
                        NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_PANEL, "click", "guest");
                    }
                }
            }
        };

        // Sets the button state from the current slot data before the preview is added.
        updateState();

        KLog.info("addMyVideoView call form initView");
        addMyVideoView();

        // In idle state the tap asks for login first and otherwise requests the mic and closes the
        // dialog; in linked state it stops the link; in waiting state the tap does nothing.
        mTvApplication.setOnClickListener(view -> {
            if (mType == TYPE_USER) {
                if (mState == STATE_IDLE) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_PANEL, "click", "apply");
                    // A user who is not logged in is sent to the login screen with from=micro, and
                    // the dialog stays open.
                    if (!UserMgr.getInstance().isLogged()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "micro");
                        LoginActivity.launch(getActivity(), 0, bundle);
                        return;
                    }
                    if (mListener != null) {
                        mListener.requestUpMicClick();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "from" , "panel");
                        FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_GUESTLIVE_APPLICATION, "from" , "panel");
                    }
                    dismiss();
                } else if (mState == STATE_LINKED) {
                    // Set before stopLinkClick so that any status event it triggers is ignored by
                    // onMyMicStatusChangeEvent.
                    mIsDismissing = true;
                    if (mListener != null) {
                        mListener.stopLinkClick();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_PANEL, "click", "cancel");
                    }
                    dismiss();
                }
            }
        });

        // The empty-queue image is a shortcut to request the mic, and only in viewer mode.
        mImgQueueEmpty.setOnClickListener(view -> {
            if (mType == TYPE_USER && mListener != null) {
                mListener.requestUpMicClick();
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_PANEL, "click", "user avatar");
            }
        });

        mTxtEmpty.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.showLinkMicDialogGuide();
                if (mType == TYPE_ANCHOR){
                    NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_PANEL, "click", "introduction");
                } else if (mType == TYPE_USER){
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_PANEL, "click", "introduction");
                }
            }
        });

        // Adds the underline flag to the existing paint flags so that the text reads as a link.
        mTxtEmpty.setPaintFlags(mTxtEmpty.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void showNoData(String noDataMsg) {
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        mRecyclerView.setVisibility(View.GONE);
        mLayoutNoApplication.setVisibility(View.VISIBLE);
        if (mType == TYPE_ANCHOR){
            mTxtEmpty.setText(R.string.link_mic_dialog_anchor_no_application);
        }else{
            mTxtEmpty.setText(R.string.link_mic_dialog_user_no_application);
        }
    }

    /**
     * Fires on user taps and also when onShowEmptySlotSwitchUpdate calls setChecked with a new
     * value, so presenter-driven updates are passed back to the presenter and tracked as well.
     */
    @OnCheckedChanged(R.id.btn_visible_empty_switch)
    public void visibleEmptyChange(boolean checked) {
        mPresenter.setShowEmptySlotEnable(checked);
        NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_EMPTY_POSITION, "result", checked ? "open" : "close");
    }

    /**
     * Like visibleEmptyChange, this runs both for user taps and for setChecked calls from
     * onAutoLinkMicSwitchUpdate.
     */
    @OnCheckedChanged(R.id.btn_allow_free_up_switch)
    public void allowFreeUpChange(boolean checked) {
        mPresenter.setAutoLinkMicEnable(checked);
        NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_FREE_POSITION, "result", checked ? "open" : "close");
    }

    @Override
    public void onMicQueueUpdate(List<McUser> data) {
        // The list is stored before notifyDataSetChanged, because the adapter reads mQueue for its
        // count and rows.
        mQueue = data;
        mAdapter.notifyDataSetChanged();
        // Null and empty queues are handled the same way, by showing the empty panel; a non-empty
        // queue brings the list back.
        if (mQueue == null || mQueue.isEmpty()) {
            showNoData("");
            setStateWaitingAccept();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLayoutNoApplication.setVisibility(View.GONE);
        }
        // Recomputed last, so the result of updateState overrides the state set on the empty
        // branch.
        updateState();
    }

    @Override
    public void onMicInfoUpdate() {
        updateState();
    }

    @Override
    public void onMyMicStatusChangeEvent(NoticeRoomMcEvent event) {
        // Once the viewer has tapped cancel, later events about themselves are ignored.
        if (mIsDismissing) {
            return;
        }
        // Only events for the logged-in user's id are handled: type 1 closes the dialog, and type
        // 2 rebuilds the preview and then opens the camera if permission allows.
        if (event.lUid == UserMgr.getInstance().getUserUdbId()) {
            if (event.type == 1) {
                dismiss();
            } else if (event.type == 2) {
                KLog.info("addMyVideoView call form onMyMicStatusChangeEvent, event.type=%d" + event.type);
                addMyVideoView();
                resumeMyVideoView();
            }
        }
    }

    /**
     * EventBus delivers this on the main thread; message type 5 closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivingRoomMessage(LivingRoomMessageEvent pMessage) {
        if (pMessage.messageType == 5) {
            dismiss();
        }
    }

    @Override
    public void onAutoLinkMicSwitchUpdate(boolean on) {
        // setChecked fires the bound @OnCheckedChanged handler only when the value actually
        // changes.
        mBtnAllowFreeUpSwitch.setChecked(on);
    }

    @Override
    public void onShowEmptySlotSwitchUpdate(boolean on) {
        mBtnVisibleEmptySwitch.setChecked(on);
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        return new NikoStateViewHelper.Builder(getContext())
                .setContentObject(mLayoutContent)
                .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                .setErrorView(R.layout.niko_layout_data_card_error, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.loadData();
                    }
                })
                .build();
    }

    /**
     * Host mode keeps no button state. For a viewer, the checks run in order, and the first match
     * wins: being in slot 1 or slot 2 means linked, being in the queue means waiting, and anything
     * else means idle.
     */
    private void updateState() {
        if (mType == TYPE_ANCHOR) {
            return;
        }
        long uid = UserMgr.getInstance().getUserUdbId();
        McUser authorMc = mPresenter.getSlotInfo(1);
        if (authorMc != null && authorMc.lUid == uid) {
            setStateLinked();
            return;
        }

        McUser assistantMc = mPresenter.getSlotInfo(2);
        if (assistantMc != null && assistantMc.lUid == uid) {
            setStateLinked();
            return;
        }

        if (mQueue != null) {
            for (McUser mcUser : mQueue) {
                if (mcUser.lUid == uid) {
                    //判断自己是否已经申请
                    setStateWaitingAccept();
                    return;
                }
            }
        }

        setStateIdle();
    }

    /**
     * Only cleared in this class; it decides whether setStateWaitingAccept shows the two-second
     * waiting text.
     */
    private boolean mIsFromUserClick;

    /**
     * When the flag is set, the button shows the waiting text and turns to the linked look 2000 ms
     * later; otherwise it changes to linked at once.
     */
    private void setStateWaitingAccept() {
        if (mIsFromUserClick) {
            mIsFromUserClick = false;
            mState = STATE_WAITING;
            mTvApplication.setText(R.string.link_mic_dialog_application_waitting);
            mTvApplication.setTextColor(getResources().getColor(R.color.color_969696));
            mTvApplication.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            mTvApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task may run after the fragment has been detached, so it checks
                    // isAdded() before touching resources.
                    if (isAdded()) {
                        setStateLinked();
                    }
                }
            }, 2000L);
        } else {
            setStateLinked();
        }

    }

    /**
     * Idle state: the button offers to apply, using the base selector background.
     */
    private void setStateIdle() {
        mIsFromUserClick = false;
        mState = STATE_IDLE;
        mTvApplication.setText(R.string.link_mic_dialog_application_link);
        mTvApplication.setTextColor(getResources().getColor(R.color.color_ffffff));
        mTvApplication.setBackground(getResources().getDrawable(R.drawable.niko_btn_bg_base_nocorner_selector));
    }

    /**
     * Linked state: the button offers to cancel, with red text on white.
     */
    private void setStateLinked() {
        mIsFromUserClick = false;
        mState = STATE_LINKED;
        mTvApplication.setText(R.string.link_mic_dialog_cancel_link);
        mTvApplication.setTextColor(getResources().getColor(R.color.color_ff5364));
        mTvApplication.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    /**
     * Reads the link state from the shared NikoAudienceLinkerMgr singleton, not from this dialog's
     * slot data.
     */
    private boolean hasLinkMic() {
        return NikoAudienceLinkerMgr.getInstance().getLinkState() == NikoAudienceLinkerMgr.LinkState.LINKED;
    }

    private void addMyVideoView() {
        // A preview is built only for a viewer who is not yet linked; any existing preview is
        // removed first, so the decor view holds at most the latest one.
        if (mType == TYPE_USER && !hasLinkMic()) {
            removeMyVideoView();
            flMyVideoContainter = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.niko_dialog_linkmic_myvideo, null);

            flMyVideoContainterInner = (FrameLayout) flMyVideoContainter.findViewById(R.id.fl_my_video_containter_inner);
            tvMyNickName = (TextView) flMyVideoContainter.findViewById(R.id.tvMyNickName);
            flNoCamara = (FrameLayout) flMyVideoContainter.findViewById(R.id.flNoCamara);
            ivAvatar = (ImageView) flMyVideoContainter.findViewById(R.id.ivAvatar);


            // The camera view is created with beauty on and a square cameraSize video size; it
            // stays closed until resumeMyVideoView opens it.
            mCameraPushView = new CameraPushView(getContext());
            mCameraPushView.setBeautyEnable(true);
            mCameraPushView.setVideoSize(cameraSize, cameraSize);
            mCameraPushView.setZOrderMediaOverlay(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cameraSize, cameraSize);
            params.gravity = Gravity.CENTER;
            // Index 0 puts the camera surface below the other children of the inner container,
            // such as the no-camera overlay and the nickname.
            flMyVideoContainterInner.addView(mCameraPushView, 0, params);

            //保证 mLayoutRoot 完全显示后再添加到 decor view 中
            mLayoutRoot.post(new Runnable() {
                @Override
                public void run() {
                    // A view that already has a parent cannot be added to another parent, so any
                    // earlier parent is detached first.
                    if (flMyVideoContainter != null) {
                        ViewGroup parent = (ViewGroup) flMyVideoContainter.getParent();
                        if (parent != null) {
                            parent.removeView(flMyVideoContainter);
                        }
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(myVideoViewSize, myVideoViewSize);
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    // The preview sits at the bottom right, lifted by the measured height of
                    // mLayoutRoot plus 70dp; for example, a 600 px root at a density of 3 gives
                    // 600 + 210 = 810 px.
                    params.bottomMargin = mLayoutRoot.getMeasuredHeight() + CommonUtil.dp2px(70);
                    mDecorView.addView(flMyVideoContainter, params);
                }
            });
            // Shows the nickname, or clears it when no user info is loaded.
            UserInfoBean userInfoBean = UserMgr.getInstance().getUserInfo();
            if (userInfoBean != null) {
                tvMyNickName.setText(userInfoBean.nickName);
            } else {
                tvMyNickName.setText("");
            }
        }
    }

    private void removeMyVideoView() {
        if (mType == TYPE_USER) {
            // Removes the preview only if it is attached to this decor view, and closes the camera
            // and stops the ticker before detaching it.
            if (mDecorView != null && flMyVideoContainter != null && flMyVideoContainter.getParent() == mDecorView) {
                if (mCameraPushView != null) {
                    mCameraPushView.closeCamera();
                    stopRenderTimer();
                }
                mDecorView.removeView(flMyVideoContainter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the camera each time the dialog resumes, which pairs with the close in onPause.
        resumeMyVideoView();
    }

    private void resumeMyVideoView() {
        // Does nothing until addMyVideoView has built a preview. With camera permission it hides
        // the placeholder and starts the camera and ticker; without permission it shows the avatar
        // placeholder instead.
        if (mType == TYPE_USER && flMyVideoContainter != null) {
            boolean hasCameraPermission = mPermissionHelper.hasCameraPermission();
            if (hasCameraPermission) {
                flNoCamara.setVisibility(View.GONE);
                tvMyNickName.setBackgroundColor(getResources().getColor(R.color.common_transparent));
                mCameraPushView.openCamera();
                startRenderTimer();
            } else {
                flNoCamara.setVisibility(View.VISIBLE);
                tvMyNickName.setBackgroundResource(R.drawable.niko_bg_live_room_name_mask);
                mCameraPushView.closeCamera();
                stopRenderTimer();

                UserInfoBean userInfoBean = UserMgr.getInstance().getUserInfo();
                // Loads the avatar as a small circle when a URL exists, and otherwise shows the
                // placeholder drawable.
                if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.avatarUrl)) {
                    ImageLoadManager.getInstance().with(getActivity()).url(userInfoBean.avatarUrl, RequestConfig.UrlSize.SMALL).asCircle().placeHolder(R.drawable.place_holder_avatar_circle).error(R.drawable.place_holder_avatar_circle).into(ivAvatar);
                } else {
                    ivAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the camera and stops the ticker whenever the fragment pauses, even while the
        // preview stays attached.
        if (mCameraPushView != null) {
            mCameraPushView.closeCamera();
            stopRenderTimer();
        }
    }

    @Override
    public void onDestroyView() {
        // The preview is detached before super.onDestroyView because it lives on the activity's
        // decor view and would otherwise outlive the dialog.
        removeMyVideoView();
        super.onDestroyView();
    }

    private void startRenderTimer() {
        // Any running ticker is stopped first, so repeated resumes never run two tickers. Ticks
        // every 40 ms, about 25 renders per second, are scheduled on the io scheduler and
        // delivered on the main thread.
        stopRenderTimer();
        mTimer = Flowable.interval(40, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mCameraPushView != null) {
                            mCameraPushView.requestRender();
                        }
                    }
                });
    }

    private void stopRenderTimer() {
        // dispose() on an already disposed subscription has no effect in RxJava, so calling this
        // twice is harmless.
        if (mTimer != null) {
            mTimer.dispose();
        }
    }


    /**
     * Rows come straight from mQueue, and the mode decides whether the accept and reject buttons
     * appear.
     */
    class Adapter extends RecyclerView.Adapter<VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_link_mic_list_dialog_queue, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            McUser mcUser = mQueue.get(position);
            holder.nick.setText(mcUser.sName);

            NikoUserLevelModel.getInstance().setRankIcon(holder.tvLevel, CommonUtil.dp2px(16), 10,
                    mcUser.iLevel);

            holder.avatar.setAvatarUrl(mcUser.sImageUrl);
            // Widget and medal are cleared before each bind because recycled holders keep the
            // images from the previous row.
            holder.avatar.setWidgetResId(0);
            holder.medal.setImageResource(0);
            if (!FP.empty(mcUser.vPrivilegeList)) {
                List<PrivilegeResBean> privilegeResBeanList;
                // Each avatar-widget or medal entry uses the first resource in its parsed list; if
                // a type appears more than once, the later entry overwrites the earlier one.
                for (UserActivityPrivilege userActivityPrivilege : mcUser.vPrivilegeList) {
                    if (userActivityPrivilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                        privilegeResBeanList = UserActivityPrivilegeUtil.getPrivilegeResList(userActivityPrivilege.sPicUrl);
                        if (!FP.empty(privilegeResBeanList)) {
                            holder.avatar.setWidgetUrl(privilegeResBeanList.get(0).getUrl());
                        }
                    } else if (userActivityPrivilege.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                        privilegeResBeanList = UserActivityPrivilegeUtil.getPrivilegeResList(userActivityPrivilege.sPicUrl);
                        if (!FP.empty(privilegeResBeanList)) {
                            ImageUtil.loadPrivilegeMedal(privilegeResBeanList.get(0).getUrl(), holder.medal);
                        }
                    }
                }
            }
            // iSex 2 shows the female icon, 99 shows the secret icon, and every other value shows
            // the male icon.
            switch (mcUser.iSex) {
                case 2:
                    holder.gender.setImageResource(R.drawable.niko_female);
                    break;
                case 99:
                    holder.gender.setImageResource(R.drawable.ic_gender_select_secret);
                    break;
                default:
                    holder.gender.setImageResource(R.drawable.niko_male);
                    break;
            }
            // Accept and reject are shown only in host mode and hidden for viewers.
            if (mType == TYPE_ANCHOR) {
                holder.btnAccept.setVisibility(View.VISIBLE);
                holder.btnReject.setVisibility(View.VISIBLE);
            } else {
                holder.btnAccept.setVisibility(View.GONE);
                holder.btnReject.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null queue gives zero rows, so the adapter can be attached before the first queue
            // update arrives.
            return mQueue != null ? mQueue.size() : 0;
        }

    }

    /**
     * Caches the row views and attaches row, accept and reject click handlers once per holder.
     */
    class VH extends RecyclerView.ViewHolder {
        NikoAvatarView avatar;
        TextView nick;
        ImageView gender;
        ImageView medal;
        TextView tvLevel;
        View btnAccept;
        View btnReject;

        VH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_avatar);
            nick = itemView.findViewById(R.id.txt_nick);
            gender = itemView.findViewById(R.id.img_gender);
            medal = itemView.findViewById(R.id.iv_medal);
            tvLevel = itemView.findViewById(R.id.tv_level);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips clicks that arrive while the row has no adapter position, such as
                    // during a layout change; otherwise it opens that user's data card.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), mQueue.get(position).lUid, "linkmic", true);
                    }
                }
            });

            btnAccept = itemView.findViewById(R.id.btn_accept);
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // Passes the queued user to the presenter. The buttons are visible only in
                        // host mode, so the mode check only gates the tracking call.
                        mPresenter.acceptLinkMic(mQueue.get(position));
                        if (mType == TYPE_ANCHOR){
                            NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_PANEL, "click", "agree");
                        }
                    }
                }
            });

            btnReject = itemView.findViewById(R.id.btn_reject);
            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // Rejects the queued user through the presenter, in the same way accept
                        // does.
                        mPresenter.rejectLinkMic(mQueue.get(position));
                        if (mType == TYPE_ANCHOR){
                            NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_PANEL, "click", "refuse");
                        }
                    }
                }
            });
        }
    }
}

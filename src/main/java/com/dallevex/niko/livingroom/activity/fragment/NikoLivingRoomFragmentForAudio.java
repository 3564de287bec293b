/*
 * Builds the audio living-room screen: a seats layout added in code to a bound container, a view
 * model keyed by the room id, and a Zilch game audience hosted in its own container. bindData
 * dereferences mViewModel, so initData must have set it before onViewCreated runs. Taps on empty
 * seats and Zilch up-mic requests both end in upMic, which checks audio permission before asking
 * the view model for a seat. The view model's live data comes back as toasts, an invite dialog and
 * Zilch notifications. A close request is held back by a confirmation dialog while zilching or
 * while the user is on mic.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.PKStatus;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomContentFragment;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomFragment;
import com.dallevex.niko.livingroom.activity.fragment.dialog.NikoLivingRoomInviteMicDialog;
import com.dallevex.niko.livingroom.activity.fragment.viewmodels.NikoLivingRoomFragmentForAudioViewModel;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchAudience;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AudioRoomEventHelper;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.widget.roomseat.IOnSeatClickListener;
import com.dallevex.niko.livingroom.widget.roomseat.NikoLivingRoomSeatsLayout;
import com.dallevex.niko.multimedia_chat.util.NikoMediaCallPermissionHelper;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;

/*
 *语音直播间
 */
public class NikoLivingRoomFragmentForAudio extends
        NikoBaseLivingRoomFragment
        implements ZilchModule {

    /**
     * Log tag for KLog output in this class.
     */
    static final String TAG = "NikoLivingRoomFragmentForAudio";

    /**
     * Puts the two ids into the argument Bundle under the keys "roomId" and "anchorId";
     * setArguments has to run before the fragment is attached.
     */
    public static NikoLivingRoomFragmentForAudio newInstance(long roomId, long anchorId) {
        Bundle args = new Bundle();
        NikoLivingRoomFragmentForAudio fragment = new NikoLivingRoomFragmentForAudio();
        args.putLong("roomId", roomId);
        args.putLong("anchorId", anchorId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Container that initSeats adds the seats layout to.
     */
    @BindView(R.id.layout_audio_room)
    FrameLayout mLayout;

    /**
     * Created in code rather than bound, so it stays null until initSeats runs;
     * createContentFragment and the Zilch game-state callback both null-check it.
     */
    NikoLivingRoomSeatsLayout mSeatsLayout;

    /**
     * Set in initData from ViewModelProviders.of(this), so it is the same instance
     * checkIfNeedShowCloseDialog fetches.
     */
    NikoLivingRoomFragmentForAudioViewModel mViewModel;
    /**
     * Created lazily on the first upMic and reused afterwards.
     */
    NikoMediaCallPermissionHelper mPermissionHelper;

    /**
     * Registered with observeForever, so it is not tied to the lifecycle: it checks the lifecycle
     * state itself and must be removed in onDestroyView.
     */
    Observer<Void> mAcceptedInviteLiveDataObserver;
    /**
     * The close-confirmation dialog shown most recently; it is dismissed and cleared when PK stops
     * or the view is destroyed.
     */
    private NikoNormalDialog mCloseRoomDialog;
    /**
     * Kept so that game-state changes and Zilch rule requests can be forwarded to the content
     * fragment.
     */
    private NikoLivingRoomContentFragmentForAudio mNikoLivingRoomContentFragment;

    /**
     * Hosts the Zilch game views handed to initZilch.
     */
    @BindView(R.id.vZilchContainer)
    FrameLayout vZilchContainer;
    /**
     * Null until initZilch runs, and replaced on every later call.
     */
    ZilchAudience zilchAudience;

    @Override
    protected int getContentViewLayoutID() {
        // The layout must contain the layout_audio_room and vZilchContainer ids for the BindView
        // fields to resolve.
        return R.layout.niko_liviving_room_fragment_audio;
    }

    @Override
    public NikoBaseLivingRoomContentFragment createContentFragment() {
        // Game state is passed as 1 when the seats report a started game and 0 otherwise; if the
        // seats do not exist yet, nothing is set here and the stored reference receives later
        // changes through onGameState.
        mNikoLivingRoomContentFragment = NikoLivingRoomContentFragmentForAudio.newInstance();
        if(mSeatsLayout != null){
            mNikoLivingRoomContentFragment.setGameState(mSeatsLayout.isGameStart()?1:0);
        }
        return mNikoLivingRoomContentFragment;
    }

    /**
     * Callbacks a caller of interceptCloseLivingRoomActivity supplies to react to the close
     * dialog's buttons instead of the default finish.
     */
    public interface DialogListener {
        void onNegativeButtonClick(View view);

        void onPositiveButtonClick(View view);
    }

    @Override
    public boolean interceptCloseLivingRoomActivity(@Nullable final DialogListener listener) {
        // True means a dialog is now showing and the close should wait for the user; false lets
        // the close go ahead.
        return checkIfNeedShowCloseDialog(listener);
    }

    // (上麦中退房 - 二次确认)
    private boolean checkIfNeedShowCloseDialog(@Nullable final DialogListener listener) {
        // When detached or logged out, no dialog is shown. The checks run in priority order:
        // zilching first, then being on mic.
        if (getActivity() == null || !UserMgr.getInstance().isLogged()) {
            return false;
        }
        // An ongoing Zilch game wins over the mic checks. The positive button forwards to the
        // listener, or finishes the activity when there is none; the negative button only forwards
        // and never dismisses here.
        if (isZilching()) {
            mCloseRoomDialog = new NikoNormalDialog(getActivity())
                    .setMessage(getString(R.string.niko_close_living_room_zilching))
                    .setPositiveButtonText(getString(R.string.button_sure_default))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .setListener(new NikoNormalDialog.Listener() {
                        @Override
                        public void onPositiveButtonClick(View v) {
                            if (listener != null) {
                                listener.onPositiveButtonClick(v);
                            } else {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(View v) {
                            if (listener != null) {
                                listener.onNegativeButtonClick(v);
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
            mCloseRoomDialog.show();
            return true;
        }
        // Fetched with this fragment as owner, which gives the same instance as mViewModel once
        // initData has run.
        NikoLivingRoomFragmentForAudioViewModel viewModel = ViewModelProviders.of(this).get(NikoLivingRoomFragmentForAudioViewModel.class);
        if (viewModel.isOnMic(UserMgr.getInstance().getUserUdbId())) {
            // Being on mic always returns true below. Inside a PK team during PK, punishment or
            // inviting, the PK dialog is built; otherwise the plain on-mic dialog is shown.
            if (AudioPkMgr.getInstance().isMeInTeam() && (AudioPkMgr.getInstance().isPK() || AudioPkMgr.getInstance().isPunishment() || AudioPkMgr.getInstance().isInviting())) {
                if(AudioPkMgr.getInstance().isPK() || AudioPkMgr.getInstance().isPunishment() || AudioPkMgr.getInstance().isInviting()){
                    // Text depends on the PK status. PK gives the leave-team title with the quit
                    // message, punishment gives the in-PK title with the leave-team message, and
                    // inviting gives no title with only the third quit message. An empty title
                    // leaves the dialog untitled through the isEmpty check below.
                    String messageTitle = "";
                    String content = "";
                    if(AudioPkMgr.getInstance().isPK()){
                        messageTitle = getString(R.string.niko_audio_pk_leave_team);
                        content = getString(R.string.niko_audio_pk_quit_pk_msg);
                    }else if(AudioPkMgr.getInstance().isPunishment()){
                        messageTitle = getString(R.string.niko_audio_pk_ing);
                        content = getString(R.string.niko_audio_pk_leave_team);
                    }else{
                        content = getString(R.string.niko_audio_pk_quit_pk_msg3);
                    }
                    // Assigned to the field before the listener is set, because the negative
                    // callback dismisses through this field.
                    mCloseRoomDialog = new NikoNormalDialog(getActivity());

                    if(!TextUtils.isEmpty(messageTitle)){
                        mCloseRoomDialog.setTitleText(messageTitle);
                        mCloseRoomDialog.setTitleColor(getResources().getColor(R.color.color_FF5364));
                    }
                    mCloseRoomDialog
                            .setMessage(content)
                            .setPositiveButtonText(getString(R.string.button_sure_default))
                            .setNegativeButtonText(getString(R.string.cancel))
                            .setListener(new NikoNormalDialog.Listener() {
                                @Override
                                public void onPositiveButtonClick(View v) {
                                    if (listener != null) {
                                        listener.onPositiveButtonClick(v);
                                    } else {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(View v) {
                                    // Dismisses explicitly before forwarding, unlike the Zilch
                                    // dialog's negative button.
                                    mCloseRoomDialog.dismissDialog();
                                    if (listener != null) {
                                        listener.onNegativeButtonClick(v);
                                    }
                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show();
                }

            } else {
                // Plain on-mic case: the positive button is labelled with the close-room string,
                // and the same listener-or-finish fallback applies.
                mCloseRoomDialog = new NikoNormalDialog(getActivity())
                        .setMessage(ResourceUtils.getString(R.string.niko_on_mic_close_room_tips))
                        .setNegativeButtonText(ResourceUtils.getString(R.string.cancel))
                        .setPositiveButtonText(ResourceUtils.getString(R.string.niko_close_auido_room))
                        .setListener(new NikoNormalDialog.Listener() {
                            @Override
                            public void onNegativeButtonClick(View v) {
                                mCloseRoomDialog.dismissDialog();
                                if (listener != null) {
                                    listener.onNegativeButtonClick(v);
                                }
                            }

                            @Override
                            public void onPositiveButtonClick(View v) {

                                if (listener != null) {
                                    listener.onPositiveButtonClick(v);
                                } else {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                mCloseRoomDialog.show();

            }
            return true;

        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initSeats creates mSeatsLayout, which initRoomSeatsLayoutTopPadding then
        // pads, and bindData needs mViewModel from initData.
        super.onViewCreated(view, savedInstanceState);
        initSeats();
        bindData();
        initRoomSeatsLayoutTopPadding();
        initZilch();
    }

    /**
     * Left empty; the view setup happens in onViewCreated.
     */
    @Override
    protected void initViewsAndEvents() {

    }

    private void initRoomSeatsLayoutTopPadding() {
        //handle status bar
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());//系统状态栏
        // The top padding equals the status bar height so the seats sit below the bar; left, right
        // and bottom are set to zero, overriding any padding the layout had.
        mSeatsLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    private void initSeats() {
        // Added with match-parent width and wrap-content height.
        mSeatsLayout = new NikoLivingRoomSeatsLayout(false, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayout.addView(mSeatsLayout, params);
        mSeatsLayout.setOnSeatClickListener(new IOnSeatClickListener() {
            @Override
            public void onSeatClick(@NonNull SeatInfo info, int position) {
                // Clicks on locked seats are ignored entirely.
                if(info.isLocked){
                    return;
                }

                if (info.isEmptySeat) {
                    onEmptySeatClick(position);
                } else {
                    // Tapping your own seat opens your user data card. Tapping another occupant
                    // posts a gift-panel event with that seat's index under "audio_seat_index".
                    if (info.mcUser.lUid == UserMgr.getInstance().getUserUdbId()) {
                        LivingRoomUtil.showUserDataCardDialog(getFragmentManager(),
                                info.mcUser.lUid,
                                "follow_liveroom_userdata",
                                2,
                                true);
                    } else {
                        EventCenter<Bundle> eventCenter = new EventCenter<>(EventCodeConst.EVENT_LIVING_SHOW_GIFT_PANEL);
                        Bundle bundle = new Bundle();
                        bundle.putInt("audio_seat_index", info.index);
                        eventCenter.setData(bundle);
                        EventBusManager.post(eventCenter);
                    }
                }

            }

            @Override
            public void onAnchorSeatClick(@NonNull SeatInfo info) {
                // The anchor seat always posts the gift-panel event with its index, with no self
                // check.
                EventCenter<Bundle> eventCenter = new EventCenter<>(EventCodeConst.EVENT_LIVING_SHOW_GIFT_PANEL);
                Bundle bundle = new Bundle();
                bundle.putInt("audio_seat_index", info.index);
                eventCenter.setData(bundle);
                EventBusManager.post(eventCenter);
            }
        });
    }

    private void bindData() {
        mAcceptedInviteLiveDataObserver = new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // only show the invite dialog while the fragment is started or resumed
                if (getLifecycle().getCurrentState() != Lifecycle.State.STARTED
                        && getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                    // The invite is logged and dropped without any response, so the view model
                    // receives neither allow nor reject.
                    KLog.error(TAG, " receive AcceptedInvite but fragment.state = " + getLifecycle().getCurrentState() + " reject invite");
                    return;
                }
                // Allow records the join source as 3 and then responds true; reject responds
                // false.
                NikoLivingRoomInviteMicDialog.showInviteMicDialog(getFragmentManager(), mViewModel.getAnchorName(), new NikoLivingRoomInviteMicDialog.OnEventListener() {
                    @Override
                    public void onReject() {
                        mViewModel.responseAnchorInvite(false);
                    }

                    @Override
                    public void onAllow() {
                        AudioRoomEventHelper.setJoinAsAuestEventFrom(mAnchorId, 3);
                        mViewModel.responseAnchorInvite(true);
                    }
                });
            }
        };

        // Only this observer uses observeForever; the others below use observe(this) and stop with
        // the lifecycle.
        mViewModel.getAcceptedInviteLiveData().observeForever(mAcceptedInviteLiveDataObserver);
        mViewModel.getKickOutLiveData().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // Kick-out only shows a toast; nothing else here reacts to it.
                ToastUtil.show(R.string.niko_living_room_be_kick_out_tip, 0);
            }
        });

        mViewModel.getUpMicErrorLiveData().observe(this, new Observer<NikoLivingRoomFragmentForAudioViewModel.UpMicError>() {
            @Override
            public void onChanged(NikoLivingRoomFragmentForAudioViewModel.UpMicError upMicError) {
                // Codes map to toasts: 1 no empty mic, 2 no empty request queue, 3 already on mic,
                // 6 seat occupied, 7 already in the request queue, 102 cross-room illegal. Any
                // other code shows the server message or a fallback.
                switch (upMicError.mErrorCode) {
                    case 1: {
                        ToastUtil.show(R.string.niko_no_empty_mic, 0);
                        break;
                    }

                    case 2: {
                        ToastUtil.show(R.string.niko_no_empty_request_queue, 0);
                        break;
                    }

                    case 3: {
                        ToastUtil.show(R.string.niko_user_already_on_mic, 0);
                        break;
                    }

                    case 4: {
                        // For code 4, a full room shows the no-empty-mic toast. Otherwise PK_NONE
                        // or PK_END gives the not-free tip and any other PK status gives the PK
                        // up-mic tip.
                        if (mViewModel.isFullSeat()) {
                            ToastUtil.show(R.string.niko_no_empty_mic, 0);
                        } else {
                            if(AudioPkMgr.getInstance().getPKStatusSubject().getPropertiesValue() == PKStatus.PK_NONE ||
                            AudioPkMgr.getInstance().getPKStatusSubject().getPropertiesValue() == PKStatus.PK_END){
                                ToastUtil.show(R.string.niko_living_room_not_free_up_mic_tip, 0);
                            }else{
                                ToastUtil.show(R.string.niko_audio_pk_up_mic_tips, 0);
                            }
                        }
                        break;
                    }

                    case 6: {
                        ToastUtil.show(R.string.niko_livingroom_up_mic_occupy_tip, 0);
                        break;
                    }

                    case 7: {
                        ToastUtil.show(R.string.niko_user_already_on_request_queue, 0);
                        break;
                    }

                    case 102:{
                        ToastUtil.showShort(ResourceUtils.getString(R.string.niko_cross_room_illegal_tips));
                        break;
                    }
                    default: {
                        // Fallback example: code 9 with an empty message shows the fail tip
                        // formatted with "9".
                        ToastUtil.show(TextUtils.isEmpty(upMicError.mErrorMsg) ?
                                getString(R.string.niko_living_room_up_mic_fail_tip, upMicError.mErrorCode + "") :
                                upMicError.mErrorMsg, 0);
                    }
                }
            }
        });

        mViewModel.getSpeakChanged().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // true shows the close-mic message and false shows the open-mic message.
                if (aBoolean) {
                    ToastUtil.show(R.string.niko_public_message_audio_close_mic, 0);
                } else {
                    ToastUtil.show(R.string.niko_public_message_audio_open_mic, 0);
                }
            }
        });

        mViewModel.getUpMicSuccess().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // Mic success and failure events are forwarded to Zilch only once initZilch has
                // created the audience.
                if(zilchAudience != null){
                    zilchAudience.onUpMicSuccess();
                }
            }
        });

        mViewModel.getDownMicSuccess().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                if(zilchAudience != null){
                    zilchAudience.onDownMicSuccess();
                }
            }
        });
        mViewModel.getAudioPkStop().observe(this, (info) -> {
            // When PK stops, any visible close dialog is dismissed and cleared, so the next close
            // attempt rebuilds it from the current state.
            if (mCloseRoomDialog != null && mCloseRoomDialog.isShowing()) {
                mCloseRoomDialog.dismissDialog();
                mCloseRoomDialog = null;
            }
        });

    }

    private void onEmptySeatClick(int index) {
        // Rapid repeat taps are dropped. A logged-out user is sent to login with request code 0
        // and an empty Bundle instead of requesting a seat.
        if (RxClickUtils.isFastClick()) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            LoginActivity.launch(getActivity(), 0, new Bundle());
            return;
        }
        upMic(index);
    }

    private void upMic(int index) {
        // Shows the same toast as error code 3 without contacting the view model.
        if (mViewModel.isOnMic(UserMgr.getInstance().getUserUdbId())) {
            ToastUtil.show(R.string.niko_user_already_on_mic, 0);
            return;
        }

        if(mPermissionHelper == null){
            mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getFragmentManager());
        }
        // On grant, records the join source as 1 and requests the given seat index; on denial,
        // only a toast is shown and no request is made.
        mPermissionHelper.checkAudioPermission((result) -> {
            if (result) {
                AudioRoomEventHelper.setJoinAsAuestEventFrom(mAnchorId, 1);
                mViewModel.requestUpMic(index);
            } else {
                ToastUtil.show(R.string.niko_audio_call_no_permission, 0);
            }
        });
    }


    @Override
    public AbsBasePresenter createPresenter() {
        // No presenter is used; state comes from the view model.
        return null;
    }

    @Override
    protected void initData() {
        // The view model is initialised with mRoomId first, then given the accept-invite flag from
        // LivingRoomManager.
        mViewModel = ViewModelProviders.of(this).get(NikoLivingRoomFragmentForAudioViewModel.class);
        mViewModel.init(mRoomId);
        mViewModel.doAcceptUpMicInvite(LivingRoomManager.getInstance().isAcceptUpMicInvite());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The dialog is closed before the view goes. The forever observer has to be removed here,
        // or it would keep firing and keep a reference to this fragment after the view is gone.
        if (mCloseRoomDialog != null && mCloseRoomDialog.isShowing()) {
            mCloseRoomDialog.dismissDialog();
            mCloseRoomDialog = null;
        }
        mViewModel.getAcceptedInviteLiveData().removeObserver(mAcceptedInviteLiveDataObserver);
        // Lets the view model release its per-view work.
        mViewModel.onDestroyView();
    }

    private void initZilch() {
        // Releases the previous audience's observers before replacing it, so a recreated view does
        // not leave the old set running.
        if(zilchAudience != null){
            zilchAudience.destroyZilchObserver();
        }
        zilchAudience = new ZilchAudience();
        zilchAudience.initZilch(this, vZilchContainer, new ZilchAudience.ZilchAudienceListner() {
            @Override
            public void onGameState(boolean state) {
                if(mSeatsLayout != null){
                    mSeatsLayout.setGameState(state);
                }
                if(mNikoLivingRoomContentFragment != null){
                    mNikoLivingRoomContentFragment.setGameState(state?1:0);
                }
            }

            @Override
            public void showZilchRule() {
                if(mNikoLivingRoomContentFragment != null){
                    mNikoLivingRoomContentFragment.showZilchRule();
                }
            }

            @Override
            public void onReqUpMic(Integer index) {
                // Zilch requests reuse upMic, so the on-mic check and the permission flow apply,
                // but the fast-click and login checks of an empty-seat tap do not.
                upMic(index);
            }
        });
    }

    /**
     * Reports false until initZilch has created the audience.
     */
    protected boolean isZilching() {
        if(zilchAudience != null){
            return zilchAudience.isZilching();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zilch observers are released in onDestroy, not onDestroyView; a view recreation
        // releases the previous set when initZilch replaces it.
        if(zilchAudience != null){
            zilchAudience.destroyZilchObserver();
        }
    }
}

/*
 * Bottom-sheet dialog for an audience member that shows the waiting list for mic seats. A title
 * shows the list's count, and a bottom bar holds a cancel view that leaves the queue. The
 * waiting-list child fragment is added once and reused after recreation, and its count callback
 * drives the title. A room event listener shows or hides the bottom bar when the current user
 * joins or leaves the queue or takes a seat. It is registered on the anchor or audience room
 * manager from initView and removed in onDestroyView.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.McUser;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.manager.audio_room.listener.SimpleAudioRoomEventListener;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class NikoAudioViewerListAudienceDialog extends FixedDialogFragment  {

    @BindView(R.id.flWaitingListContainer)
    FrameLayout flWaitingListContainer;
    @BindView(R.id.tvTitle)
    TextView    tvTitle;
    @BindView(R.id.vWaitingCancle)
    TextView    vWaitingCancle;
    @BindView(R.id.vBottom)
    View        vBottom;
    /**
     * Kept so the same instance can be removed in onDestroyView.
     */
    AudioRoomEventListener mAudioRoomEventListener;

    public static NikoAudioViewerListAudienceDialog newInstance(Bundle bundle) {
        NikoAudioViewerListAudienceDialog dialog = new NikoAudioViewerListAudienceDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom_TransparentBg);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.niko_audio_viewer_list_audience, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        tvTitle.setText(getString(R.string.niko_waiting_tips, String.valueOf(0)));
        // Looks the child fragment up by its class-name tag, so a fragment the manager restored is
        // reused rather than added a second time.
        NikoAudioWaitingUpMicFragment newInstance = (NikoAudioWaitingUpMicFragment) getChildFragmentManager().findFragmentByTag(NikoAudioWaitingUpMicFragment.class.getName());
        boolean restored = newInstance != null;
        if (!restored) {
            newInstance = NikoAudioWaitingUpMicFragment.newInstance(new Bundle());
        }
        // Set in both cases, because a restored fragment does not come back with this listener.
        newInstance.setListener(new IAudioViewerListListener() {
            @Override
            public void onCount(int count, Object data) {
                tvTitle.setText(getString(R.string.niko_waiting_tips, String.valueOf(count)));
                // Hides the bar when zero or fewer are waiting. Nothing here shows it again; only
                // onUserJoinWaitingList does.
                if (count <= 0) {
                    vBottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMicInfo(GetRoomMcInfoRsp rsp, Object data) {
            }
        });
        if (!restored) {
            // Added under the same tag the lookup above uses. The state-loss variant lets the
            // commit go through after state is saved.
            getChildFragmentManager().beginTransaction().add(R.id.flWaitingListContainer, newInstance, NikoAudioWaitingUpMicFragment.class.getName()).commitAllowingStateLoss();
        }
        // Registered on each view creation and paired with the removal in onDestroyView.
        addRoomEventListener();
    }


    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @OnClick(R.id.vWaitingCancle)
    public void onWaitingCancle() {
        // Sends the click event before the request, whatever its outcome.
        NikoTrackerManager.getInstance().onEvent(EventEnum.WAITING_LIST_CLICK_AUDIENCE, "action", "1");
        AudienceAudioRoomMgr.getInstance().requestStopWait(new Consumer<Void>() {
            @Override
            public void accept(Void aVoid) {
                ToastUtil.showShort(R.string.niko_quit_waiting_queue_success);
                // Closes only on success. On failure a toast is shown and the dialog stays open.
                dismissAllowingStateLoss();
            }
        }, throwable -> ToastUtil.showShort(R.string.niko_quit_waiting_queue_fail));
    }


    private void addRoomEventListener() {
        mAudioRoomEventListener = new AudioRoomEventListener();
        // The add and the remove use the same isBroadcast check. It must give the same answer both
        // times, or the listener stays on the other manager.
        if (LivingRoomManager.getInstance().isBroadcast()) {
            AnchorAudioRoomMgr.getInstance().addOnAudioRoomEventListener(mAudioRoomEventListener);
        } else {
            AudienceAudioRoomMgr.getInstance().addOnAudioRoomEventListener(mAudioRoomEventListener);
        }
    }

    private void removeRoomEventListener() {
        if (LivingRoomManager.getInstance().isBroadcast()) {
            AnchorAudioRoomMgr.getInstance().removeOnAudioRoomEventListener(mAudioRoomEventListener);
        } else {
            AudienceAudioRoomMgr.getInstance().removeOnAudioRoomEventListener(mAudioRoomEventListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pins the sheet to the bottom, full width and 450 dp tall.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = CommonUtil.dp2px(450.0F);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so that room events no longer reach views that are being torn down.
        removeRoomEventListener();
    }

    /**
     * Each handler acts only on events about the signed-in user, matched by comparing lUid with
     * the user's udb id.
     */
    private class AudioRoomEventListener extends SimpleAudioRoomEventListener {


        @Override
        public void onUserUpMic(SeatInfo info) {
            // Taking a seat ends the wait, so the cancel bar is hidden.
            if (info != null && info.mcUser != null
                    && info.mcUser.lUid == UserMgr.getInstance().getUserUdbId()) {
                vBottom.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUserDownMic(SeatInfo info) {
        }

        @Override
        public void onUserJoinWaitingList(McUser user) {
            if (user != null && user.lUid == UserMgr.getInstance().getUserUdbId()) {
                vBottom.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUserLeaveWaitingList(McUser user) {
            if (user != null && user.lUid == UserMgr.getInstance().getUserUdbId()) {
                vBottom.setVisibility(View.GONE);
            }
        }
    }
}

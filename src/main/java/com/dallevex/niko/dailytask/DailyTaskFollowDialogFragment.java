/*
 * Shows a prompt asking the viewer to follow the current anchor, and closes itself on the outcome.
 * Its OK button posts a follow-click event without animation instead of following directly. The
 * result comes back as a follow event, which closes the dialog with a success toast or leaves it
 * open with a failure toast. A subscription to the room player's state also closes the dialog when
 * playback stops, and onDestroy releases that subscription and the event bus registration.
 */
package com.dallevex.niko.dailytask;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.event.NikoOnFocusAnchorClickEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

/**
 * 关注主播弹窗
 */
public class DailyTaskFollowDialogFragment extends NikoBaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "DailyTaskFollowDialogFragment";

    public static final String ARCHOR_ID = "ARCHOR_ID";

    /**
     * Player-state subscription created in onViewCreated and disposed in onDestroy.
     */
    private Disposable mRoomStatusDisposable;

    public DailyTaskFollowDialogFragment() {
    }

    public static DailyTaskFollowDialogFragment newInstance(Bundle args) {
        DailyTaskFollowDialogFragment fragment = new DailyTaskFollowDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.btnOk)
    TextView btnOk;


    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.daily_task_follow_anchor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        initView();

        // Observing on the main thread lets the callback dismiss the dialog directly; only the
        // STOP state acts, and every state is logged.
        mRoomStatusDisposable = MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    KLog.info(TAG, "listenStreamState: " + state);
                    switch (state) {
                        case STOP:
                            // The isAdded check skips the dismiss once the fragment has left its
                            // activity.
                            if (isAdded())
                                dismissAllowingStateLoss();
                            break;
                    }
                }, error -> {
                    // Errors are only printed, and after an error the stream ends, so later
                    // playback stops no longer close the dialog.
                    error.printStackTrace();
                });
    }

    private void initView(){
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The follow itself is left to whichever subscriber handles this event; the dialog
                // stays open until the follow result arrives.
                NikoOnFocusAnchorClickEvent event = new NikoOnFocusAnchorClickEvent();
                event.setNeedAnimation(false);
                EventBusManager.post(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }

        // Dismisses for any view whose click reaches this listener; the empty switch makes the
        // view id irrelevant.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart once the window exists: 268dp wide, wrapping its height, centred, with
        // the background dimmed to half.
        Window window = getDialog().getWindow();
        if (window == null || getContext() == null)
            return;
        window.setLayout(CommonUtil.dp2px(268), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the player-state callback from dismissing a destroyed fragment; the null
        // check covers a view that was never created.
        EventBusManager.unregister(this);
        if (null != mRoomStatusDisposable && !mRoomStatusDisposable.isDisposed())
            mRoomStatusDisposable.dispose();
    }

    /**
     * 关注主播返回
     *
     * @param event event
     */
    @Subscribe
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        if (null != event) {
            // Only follow results for the room's current anchor count; on failure the dialog stays
            // open so the button can be tapped again.
            if (event.anchorId == LivingRoomManager.getInstance().getAnchorId()/*去dialog关联是主播的关注*/) {
                if (event.isSuccess) {
                    dismissAllowingStateLoss();
                    ToastUtil.showLong(R.string.follow_success_full_live_toast);
                } else {
                    ToastUtil.showLong(R.string.follow_failed);
                }
            }
        }
    }
}

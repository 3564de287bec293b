/*
 * Bottom dialog built from three arguments. isAnchor, isFollow and liveType decide which task rows
 * show. Each row either closes the dialog and posts an event, or starts its own request. The level
 * header is filled when DailyTaskMgr hands the star info to showInfo. That callback is not
 * tracked, so showInfo guards against a destroyed view. The batch-follow request lives in
 * mDisposables, and onDestroyView clears it and nulls mTvLevel, the field showInfo checks.
 */
package com.dallevex.niko.dailytask;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.duowan.Show.DailyActivityStarInfoRsp;

import huya.com.libcommon.eventbus.EventBusManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The room's daily tasks: the level reached and its progress, and the tasks to do. A task tapped
 * closes the dialog and asks the room to start it (DailyTaskEvent). The anchor's tasks: link mic,
 * and in a video room cross-room and PK, and following back his fans; a viewer's: send a gift, and
 * follow the anchor while he doesn't.
 */
public class NikoDailyTaskDialog extends DialogFragment {

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private TextView mTvLevel;
    private ProgressBar mPbProgress;

    public static NikoDailyTaskDialog newInstance(Bundle args) {
        NikoDailyTaskDialog dialog = new NikoDailyTaskDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.niko_dialog_daily_task, container, false);
        // Throws IllegalStateException when the dialog was made without arguments, for example via
        // newInstance(null).
        Bundle args = requireArguments();
        boolean isAnchor = args.getBoolean("isAnchor");
        // Defaults to true, so without the key the follow-anchor row stays hidden.
        boolean isFollow = args.getBoolean("isFollow", true);
        // A missing liveType reads as null, which is not Audio, so only an explicit LiveType.Audio
        // hides the cross-room and PK rows.
        boolean video = args.getSerializable("liveType") != LiveType.Audio;
        mTvLevel = root.findViewById(R.id.tv_daily_task_level);
        mPbProgress = root.findViewById(R.id.pb_daily_task_progress);

        task(root, R.id.tv_task_link_mic, isAnchor, DailyTaskEvent.Type.LINK_MIC);
        task(root, R.id.tv_task_cross_room, isAnchor && video, DailyTaskEvent.Type.CROOSE_ROOM);
        task(root, R.id.tv_task_pk, isAnchor && video, DailyTaskEvent.Type.PK);
        task(root, R.id.tv_task_gift, !isAnchor, DailyTaskEvent.Type.GIFT);
        View batchFollow = root.findViewById(R.id.tv_task_batch_follow);
        batchFollow.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        // Unlike the other rows, this one keeps the dialog open until the request ends. Success
        // and failure both close it, but only success posts the event.
        batchFollow.setOnClickListener(v -> batchFollow());
        View follow = root.findViewById(R.id.tv_task_follow);
        follow.setVisibility(!isAnchor && !isFollow ? View.VISIBLE : View.GONE);
        follow.setOnClickListener(v -> {
            // dismissAllowingStateLoss only commits the removal, so the parent manager is still
            // reachable for showing the next dialog.
            dismissAllowingStateLoss();
            DailyTaskFollowDialogFragment.newInstance(new Bundle())
                    .show(getParentFragmentManager(), DailyTaskFollowDialogFragment.TAG);
        });
        root.findViewById(R.id.tv_daily_task_info).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            EventBusManager.post(new DailyTaskShowInfoEvent());
        });
        DailyTaskMgr.getInstance().getDailyActivityInfo(LivingRoomManager.getInstance().getAnchorId(), false, this::showInfo);
        return root;
    }

    private void task(View root, int id, boolean shown, DailyTaskEvent.Type type) {
        View view = root.findViewById(id);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            EventBusManager.post(new DailyTaskEvent(type));
        });
    }

    /** Follows back the fans who followed the anchor today, then tells the room. */
    private void batchFollow() {
        mDisposables.add(DailyTaskMgr.getInstance().dailyBatchFollow(LivingRoomManager.getInstance().getAnchorId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    EventBusManager.post(new DailyTaskEvent(DailyTaskEvent.Type.ANCHOR_BATCH_FOLLOW));
                    dismissAllowingStateLoss();
                }, throwable -> dismissAllowingStateLoss()));
    }

    private void showInfo(DailyActivityStarInfoRsp rsp) {
        // mTvLevel is null after onDestroyView and isAdded is false after detach; in either case a
        // late reply is dropped.
        if (mTvLevel == null || !isAdded()) {
            return;
        }
        if (rsp.bSuper) {
            mTvLevel.setText(R.string.niko_daily_task_info26);
        } else {
            // The level is shown one higher than iLevel: iLevel 2 gives "Lv.3".
            mTvLevel.setText(getString(R.string.niko_daily_task_info15, "Lv." + (rsp.iLevel + 1)));
        }
        // The max is kept at least 1 and the progress is capped at the max. With need 0 and
        // current 5 the max is 1 and the progress is 1, a full bar.
        mPbProgress.setMax(Math.max(1, rsp.iLevelNeedExp));
        mPbProgress.setProgress(Math.min(rsp.iLevelCurExp, mPbProgress.getMax()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear rather than dispose, so the composite can take a new request if the view is
        // created again.
        mDisposables.clear();
        mTvLevel = null;
    }
}

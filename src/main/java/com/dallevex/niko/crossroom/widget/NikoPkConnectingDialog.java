/*
 * Shown while this anchor's PK invitation is pending. On view creation it fills the title, the
 * button text and the invitee's avatar and name from the controller's cross-room info, and
 * subscribes to the controller's PK status. It dismisses itself on any status other than
 * PK_INVITING, including the PK_NONE that cancelInvite sets. The cancel button sends a cancel
 * request for the cross-room id and resets the status without waiting for the reply. Bindings and
 * the status subscription last from view creation to onDestroyView.
 */
package com.dallevex.niko.crossroom.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * While this anchor's PK invitation waits for the linked anchor: who was invited, and a button that
 * withdraws the invitation. It closes by itself once the PK starts or the invitation ends.
 */
public class NikoPkConnectingDialog extends FixedDialogFragment {
    @BindView(R.id.niko_cross_room_dialog_title)
    TextView mTitleTextView;
    @BindView(R.id.niko_cross_room_dialog_avatar)
    NikoAvatarView mAvatarImageView;
    @BindView(R.id.niko_cross_room_dialog_nick_name)
    TextView mNickNameTextView;
    @BindView(R.id.niko_cross_room_dialog_negative)
    TextView mNegativeButton;
    @BindView(R.id.iv_medal)
    ImageView mIvMedal;

    /**
     * This is set in onCreateView and unbound in onDestroyView, so the fragment stops referencing
     * views it may outlive.
     */
    private Unbinder mUnbinder;
    /**
     * This holds only the status subscription. It is cleared, not disposed, in onDestroyView, so a
     * re-created view can add a new subscription to the same container.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.niko_cross_room_dialog_connecting, container, false);
        // Binding happens here because onViewCreated uses the bound fields right after.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleTextView.setText(R.string.niko_cross_room_connecting_dialog_title_inviting);
        mNegativeButton.setText(R.string.cancel);
        NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        // Without info, the avatar and name keep the layout's defaults, but the title and button
        // text are still set.
        if (info != null) {
            mAvatarImageView.setAvatarUrl(info.getOtherRoomCrossPkUser().sImageUrl);
            mNickNameTextView.setText(info.getOtherRoomCrossPkUser().sName);
        }
        mNegativeButton.setOnClickListener(v -> cancelInvite());
        mDisposables.add(NikoAnchorPKController.getInstance().getPKStatusSubject().subscribe(status -> {
            // isAdded avoids dismissing a fragment that is no longer attached.
            // dismissAllowingStateLoss tolerates a status change that arrives after the state has
            // been saved.
            if (status != NikoAnchorPKController.PKStatus.PK_INVITING && isAdded()) {
                dismissAllowingStateLoss();
            }
        }, throwable -> KLog.error("CrossRoom-->pk connecting " + throwable.getMessage())));
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, so the window lookup checks it first.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // The dialog is sized in onStart to span the full width and sit at the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void cancelInvite() {
        NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        if (info != null) {
            // The request is not added to mDisposables, so it keeps running even if the view is
            // destroyed, and its reply is only logged.
            CrossRoomApi.getInstance().CrossPkInvitaCancel(info.mCrossRoomId)
                    .subscribe(rsp -> { }, throwable -> KLog.error("CrossRoom-->pk cancel " + throwable.getMessage()));
        }
        // The status is reset at once, whatever the info or the request's outcome; any status
        // other than PK_INVITING is what the subscription above dismisses on.
        NikoAnchorPKController.getInstance().changePKStatus(NikoAnchorPKController.PKStatus.PK_NONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing before unbind stops status updates from reaching views that are about to be
        // released.
        mDisposables.clear();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}

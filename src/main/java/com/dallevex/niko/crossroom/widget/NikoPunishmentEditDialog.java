/*
 * Bottom sheet where a linked anchor types the loser's punishment and sends a PK invite. Send
 * trims the text and calls invite. invite reads the cross-room info from the shared
 * NikoAnchorPKController and posts the invite. Once the server answers, it stores the punishment
 * on that info and moves the controller to PK_INVITING. The request's subscription sits in
 * mDisposables, which onDestroyView clears, so a reply after the view is gone runs neither
 * handler.
 */
package com.dallevex.niko.crossroom.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;

import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;

/** Invites the linked anchor to a PK: the anchor writes the loser's punishment (may be empty) and sends. */
public class NikoPunishmentEditDialog extends FixedDialogFragment {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_punishment_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText edit = view.findViewById(R.id.et_punishment);
        view.findViewById(R.id.btn_punishment_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        // The text is read at tap time, and a string that is empty after trimming is still sent.
        view.findViewById(R.id.btn_punishment_send).setOnClickListener(v -> invite(edit.getText().toString().trim()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Done after super.onStart, once the dialog's window exists, so the sheet spans the
            // full width and sits at the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void invite(String punishment) {
        NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        // Without info or a live cross-room link there is no one to invite, so the dialog just
        // closes and sends nothing.
        if (info == null || !NikoAnchorPKController.getInstance().isCrossRoom()) {
            dismissAllowingStateLoss();
            return;
        }
        mDisposables.add(CrossRoomApi.getInstance().CrossPkInvita(info.mCrossRoomId, punishment).subscribe(rsp -> {
            info.mPunishmentComment = punishment;
            NikoAnchorPKController.getInstance().changePKStatus(NikoAnchorPKController.PKStatus.PK_INVITING);
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }, throwable -> {
            // On failure the dialog stays open with the typed text, so the anchor can send again.
            KLog.error("CrossRoom-->pk invite " + throwable.getMessage());
            ToastUtil.showShort(R.string.network_error);
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDisposables.clear();
    }
}

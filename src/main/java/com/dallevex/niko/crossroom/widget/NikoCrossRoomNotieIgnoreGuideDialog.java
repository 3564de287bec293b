/*
 * Shows a title-less dialog fragment from a fixed layout whose OK button dismisses it. Every
 * dismissal, whether from the button or any other way the dialog closes, is forwarded to the
 * listener given to newInstance.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.dallevex.niko.R;

/**
 * One-time guide shown over the link-anchor list: explains that the notice switch stops link
 * invitations from other streamers. The dismiss listener runs however the guide closes.
 */
public class NikoCrossRoomNotieIgnoreGuideDialog extends FixedDialogFragment {

    /**
     * The listener is kept only in memory, not in arguments. A fragment re-created by the system
     * therefore comes back without it, and the null check in onDismiss skips the call.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * The empty public constructor lets the fragment manager re-create the dialog.
     */
    public NikoCrossRoomNotieIgnoreGuideDialog() {
    }

    public static NikoCrossRoomNotieIgnoreGuideDialog newInstance(DialogInterface.OnDismissListener listener) {
        NikoCrossRoomNotieIgnoreGuideDialog dialog = new NikoCrossRoomNotieIgnoreGuideDialog();
        dialog.mOnDismissListener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the title bar and keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_cross_room_notice_ignore_guide_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dismissAllowingStateLoss avoids an exception when the tap lands after the host's state
        // has been saved.
        view.findViewById(R.id.tv_cross_room_guide_ok).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first, so the dialog is already closing when the listener reacts.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}

/*
 * Shows a dialog pinned to the bottom of the screen at full width that lists which of camera,
 * microphone and album access are needed, with one text row per flag passed to the factory. The
 * flags travel in the arguments Bundle and are read back in onViewCreated. The agree button hands
 * control to the listener's gotoPermissionSettings and then dismisses. Every dismissal, including
 * that one, ends in the listener's onClose.
 */
package com.dallevex.niko.broadcast.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dallevex.niko.R;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

public class AVPermissionDialog extends NikoBaseDialogFragment {

    /**
     * Null until setOnClickListener is called; each callback checks it first, so a dialog without
     * a listener just closes.
     */
    private Listener mListener;

    /**
     * Two-flag form for callers that never need the album row; it stores album as false.
     */
    public static AVPermissionDialog newInstance(boolean camera, boolean microphone) {
        Bundle bundle = new Bundle();
        AVPermissionDialog instance = new AVPermissionDialog();
        bundle.putBoolean("camera", camera);
        bundle.putBoolean("microphone", microphone);
        bundle.putBoolean("album", false);
        instance.setArguments(bundle);
        return instance;
    }

    public static AVPermissionDialog newInstance(boolean camera, boolean microphone, boolean album) {
        Bundle bundle = new Bundle();
        AVPermissionDialog instance = new AVPermissionDialog();
        bundle.putBoolean("camera", camera);
        bundle.putBoolean("microphone", microphone);
        bundle.putBoolean("album", album);
        instance.setArguments(bundle);
        return instance;
    }

    public void setOnClickListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the Dialog_Bottom style with no title bar; the window's position and size are
        // set later in onStart.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_av_permission_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, whether by back press, outside touch or the agree button, so
        // the agree path calls gotoPermissionSettings first and onClose second.
        if (mListener != null) {
            mListener.onClose();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean camera = getArguments().getBoolean("camera");
        boolean microphone = getArguments().getBoolean("microphone");
        boolean album = getArguments().getBoolean("album");
        // Each flag controls one row: true shows it and false removes it from layout with GONE.
        // For example, newInstance(true, false) leaves only the camera row.
        view.findViewById(R.id.txt_camera).setVisibility(camera ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.txt_microphone).setVisibility(microphone ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.txt_album).setVisibility(album ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.gotoPermissionSettings();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart because the dialog's window exists by then; it anchors the dialog to the
        // bottom edge, full width and as tall as its content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // This dialog uses neither a presenter nor a loading view.
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    public interface Listener {
        void gotoPermissionSettings();

        void onClose();
    }
}

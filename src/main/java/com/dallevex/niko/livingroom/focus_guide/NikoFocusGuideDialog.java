/*
 * Modal follow-guide dialog with a positive and a negative button that reports clicks and
 * dismissal to an optional Listener. onCreate sets a no-title, half-black, full-screen style and
 * onCreateView inflates the layout. onViewCreated wires both bound buttons to this click handler.
 * onStart sizes and centres the window and installs the dismiss callback. Each button notifies the
 * listener first and then dismisses the dialog.
 */
package com.dallevex.niko.livingroom.focus_guide;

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

import com.dallevex.niko.R;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

public class NikoFocusGuideDialog extends NikoBaseDialogFragment implements View.OnClickListener {

    /**
     * Optional: every callback checks it for null, so the dialog also works without one.
     */
    private Listener mListener;
    @BindView(R.id.niko_cross_room_dialog_pk_invited_negative)
    TextView mTvNegative;
    @BindView(R.id.niko_cross_room_dialog_pk_invited_positive)
    TextView mTvPositive;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_focus_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is re-sized on every start: 295dp wide, content height, centred, with the
        // background dimmed to half.
        Window window = getDialog().getWindow();
        if (window == null || getContext() == null) {
            return;
        }
        window.setLayout(getResources().getDimensionPixelSize(R.dimen.dp295), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        // Replaces the dialog's dismiss listener, so the listener hears onDismiss before dismiss()
        // removes the fragment.
        getDialog().setOnDismissListener(dialog -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
            dismiss();
        });
    }

    private void initView() {
        mTvPositive.setOnClickListener(this);
        mTvNegative.setOnClickListener(this);
    }

    /**
     * This dialog uses no presenter and no loading target view.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Ids not matched here are ignored. Both branches call the listener before dismiss, so the
        // listener still gets a live view.
        switch (view.getId()) {
            case R.id.niko_cross_room_dialog_pk_invited_negative:
                if (mListener != null) {
                    mListener.onNegativeButtonClick(view);
                }
                dismiss();
                break;
            case R.id.niko_cross_room_dialog_pk_invited_positive:
                if (mListener != null) {
                    mListener.onPositiveButtonClick(view);
                }
                dismiss();
                break;
        }
    }

    public interface Listener {
        /**
         * The dialog was dismissed
         */
        void onDismiss();
        void onNegativeButtonClick(View v);
        void onPositiveButtonClick(View v);
    }
}

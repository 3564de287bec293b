/*
 * Shows a failure popup for the burst bonus flow, created and shown in one call through
 * newInstance. onCreate applies a title-less transparent style, onCreateView inflates the layout,
 * and onStart sets the window to a fixed width and wrap-content height, dims what lies behind it
 * at half strength, and turns off cancelling. The click binding routes the close view to onClick,
 * which dismisses the dialog.
 */
package com.dallevex.niko.livingroom.widget.burst;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.dallevex.niko.R;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

public class NikoBurstFailedDialog extends NikoBaseDialogFragment {

    /**
     * Returns nothing because the dialog is shown at once, with its simple class name as the
     * fragment tag.
     */
    public static void newInstance(FragmentManager fm) {
        NikoBurstFailedDialog dialog = new NikoBurstFailedDialog();
        dialog.show(fm, NikoBurstFailedDialog.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_living_room_burst_dialog_failed, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        int dimenResId = R.dimen.dp268;
        int w = getResources().getDimensionPixelOffset(dimenResId);
        window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        // Back presses and outside touches no longer close the dialog, so the close button's
        // dismiss is the only exit.
        setCancelable(false);
    }

    /**
     * This dialog gives the base class no loading target view, and createPresenter below gives it
     * no presenter.
     */
    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @OnClick({R.id.niko_dialog_failed_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.niko_dialog_failed_close:
                dismiss();
                break;
        }
    }
}

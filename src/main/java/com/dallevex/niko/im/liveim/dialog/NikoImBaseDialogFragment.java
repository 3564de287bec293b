/*
 * A base for IM dialogs. onCreate applies a transparent, untitled full-screen style and caches the
 * host activity for subclasses. Once the activity is created, the dialog window is anchored to the
 * bottom, sized to the screen width in pixels and made full height.
 */
package com.dallevex.niko.im.liveim.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.CommonUtil;

public class NikoImBaseDialogFragment extends FixedDialogFragment {
    private static final String TAG = "NikoImBaseDialogFragment";

    /**
     * Captured in onCreate, so subclasses can use it to inflate from onCreateView onward but not
     * before.
     */
    protected Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen_im);
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            // The width is an explicit pixel value taken from the screen width, not MATCH_PARENT,
            // so the dialog spans the screen regardless of the style's window insets.
            attributes.width = CommonUtil.getScreenWidth(mActivity);
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(attributes);
        }
    }
}

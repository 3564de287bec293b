/*
 * Shows a bottom-anchored, full-width dialog that hosts either a caller's Fragment or a caller's
 * View, configured through Builder. Builder.create() collects options, and show() hands the
 * builder by reference to a new fragment instance. onCreateView and onViewCreated then read it to
 * place the window, wire outside-tap dismissal, apply a background color and insert the content
 * into a frame with id frame_layout_content. A custom fragment takes precedence over a custom view
 * when both are set. The root's bottom padding grows by the navigation bar height so the content
 * sits above that bar.
 */
package com.dallevex.niko.livingroom.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.SystemUI;

public class ActionSheetFragment extends FixedDialogFragment {

    private FrameLayout mRootView;
    private Builder builder;

    /**
     * The arguments Bundle stays empty; all configuration is held only in the builder field.
     */
    private static ActionSheetFragment newInstance(Builder builder) {
        Bundle args = new Bundle();
        ActionSheetFragment fragment = new ActionSheetFragment();
        fragment.builder = builder;
        fragment.setArguments(args);
        return fragment;
    }

    public static Builder create() {
        return new Builder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The builder is not kept across recreation; a sheet restored without it closes at once.
        if (builder == null) {
            dismiss();
        }
        // BOTTOM gravity with MATCH_PARENT width pins the dialog to the bottom edge across the
        // full screen width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        StatusBarUtil.immersiveStatusBar(window);
        mRootView = new FrameLayout(getContext());
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener sits on the root that fills the window, so a tap that no child view handles
        // dismisses the sheet.
        if (builder != null && builder.isTouchOutSide) {
            view.setOnClickListener(v -> dismiss());
        }

        // -1 marks an unset color, so a color equal to -1 (opaque white, 0xFFFFFFFF) is treated as
        // unset; a set color replaces the window background and the system dim is switched off so
        // only that color shows.
        if (builder != null && builder.dimenColor != -1) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(builder.dimenColor));
            getDialog().getWindow().setDimAmount(0f);
        }
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setId(R.id.frame_layout_content);
        // viewHeight is used only when positive; the default 0 or a negative value falls back to
        // WRAP_CONTENT, and BOTTOM gravity keeps the frame at the foot of the full-screen root.
        mRootView.addView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                builder != null && builder.viewHeight > 0 ? builder.viewHeight : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // commitAllowingStateLoss lets the child transaction run even after the host has saved its
        // state.
        if (builder != null && builder.customFragment != null) {
            final FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_layout_content, builder.customFragment);
            transaction.commitAllowingStateLoss();
        } else if (builder != null && builder.customView != null) {
            // Translation and visibility left by earlier use are reset, and the view is detached
            // from any old parent, because addView throws when the child already has a parent.
            builder.customView.setTranslationX(0);
            builder.customView.setVisibility(View.VISIBLE);
            if (builder.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            }
            frameLayout.addView(builder.customView);
        }
        // Adds the navigation bar height to whatever bottom padding the root already has.
        int activityHeight = SystemUI.getRealNavigationBarHeight(getActivity());
        mRootView.setPaddingRelative(mRootView.getPaddingStart(), mRootView.getPaddingTop(),
                mRootView.getPaddingEnd(), activityHeight + mRootView.getPaddingBottom());

    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is stretched to full screen once the dialog starts, so the root and its tap
        // listener cover the screen while the content frame stays at the bottom.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Options are package-private fields that the fragment reads directly, and each setter returns
     * this for chaining.
     */
    public static class Builder {
        boolean isTouchOutSide;
        Fragment customFragment;
        View customView;
        int viewHeight;
        @ColorInt
        int dimenColor = -1;

        public Builder setTouchOutSide(boolean outSide) {
            this.isTouchOutSide = outSide;
            return this;
        }

        public Builder setCustomFragment(Fragment fragment) {
            this.customFragment = fragment;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setViewHeight(int height) {
            this.viewHeight = height;
            return this;
        }

        public Builder setBackgroudDim(@ColorInt int dimenColor) {
            this.dimenColor = dimenColor;
            return this;
        }

        /**
         * Each call creates a new fragment sharing this builder and shows it under the tag
         * livingActivities.
         */
        public DialogFragment show(FragmentManager manager) {
            DialogFragment f = ActionSheetFragment.newInstance(this);
            f.show(manager, "livingActivities");
            return f;
        }
    }
}

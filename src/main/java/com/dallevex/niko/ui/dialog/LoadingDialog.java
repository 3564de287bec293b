/*
 * Shows and hides a single app-wide loading dialog with a looping Lottie animation, keeping the
 * dialog and its animation view in static fields so any caller can close what another opened. The
 * two shorter show overloads check for an Activity context and then fall through to the full
 * overload, which builds a fresh dialog unless one is already on screen. hide() stops the
 * animation first and then dismisses the dialog.
 */
package com.dallevex.niko.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;

public class LoadingDialog {
    private static final String TAG = "LoadingDialog";

    /**
     * Shared by every caller; at most one loading dialog is tracked at a time, and hide() clears
     * this only when the dialog is still showing.
     */
    private static Dialog dialog;
    private static NiMoAnimationView lottieAnimationView;

    public static void show(Context context) {
        if (!(context instanceof Activity)) return;
        show(context, false);
    }

    /**
     * The dialog built here is always cancelable; canCancel only decides whether the window is
     * stretched to fill the screen. Both listeners call hide(), so a back press or any dismissal
     * also stops the animation.
     */
    public static void show(Context context, boolean canCancel) {
        if (!(context instanceof Activity)) return;
        show(context, true, new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hide();
            }
        }, new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hide();
            }
        }, canCancel);
    }

    public static void show(Context context, boolean cancelable, OnCancelListener cancelListener, OnDismissListener dismissListener, boolean canCancel) {
        try {
            // A second show() while the dialog is visible is a no-op, so overlapping callers do
            // not stack dialogs.
            if (dialog != null && dialog.isShowing()) return;
            // A dialog that is tracked but no longer showing is dismissed and dropped here before
            // a new one is built.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (lottieAnimationView != null) {
                if (lottieAnimationView.isAnimating()) {
                    lottieAnimationView.cancelAnimation();
                }
                lottieAnimationView = null;
            }
            LayoutInflater inflate = LayoutInflater.from(context);
            View view = inflate.inflate(R.layout.dialog_loading_layout, null);
            dialog = new Dialog(context, R.style.dialog);
            if (canCancel){
                // The window layout is set before setContentView, so the full-screen size applies
                // to the inflated content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            dialog.setContentView(view);
            lottieAnimationView = view.findViewById(R.id.dialog_loading_lottie_view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
            // The animation starts only after dialog.show(), once the view is attached; it loops
            // until hide() cancels it.
            lottieAnimationView.setAnimation("niko_common_loading.json");
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            KLog.error(TAG, "show exception :" + e.getMessage());
        }
    }

    public static void hide() {
        try {
            if (lottieAnimationView!=null&&lottieAnimationView.isAnimating()){
                lottieAnimationView.cancelAnimation();
            }
            lottieAnimationView = null;
            if (dialog != null && dialog.isShowing()) {
                // If the owning Activity is already finishing, the reference is only dropped
                // without calling dismiss().
                Activity activity = dialog.getOwnerActivity();
                if (activity != null && activity.isFinishing()) {
                    dialog = null;
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        } catch (Exception e) {
            KLog.error(TAG, "hide exception :" + e.getMessage());
        }
    }
}

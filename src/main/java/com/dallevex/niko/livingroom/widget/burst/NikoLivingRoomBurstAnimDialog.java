/*
 * A full-screen dialog that plays the gift burst's lottie animation and dismisses itself.
 * newInstance stores the animation's JSON and image folder paths in the arguments. onCreateView
 * rebuilds the path from them and plays it when its files exist, dismissing when the animation
 * ends. Otherwise it dismisses after a fixed delay. Show and dismiss listeners are kept on the
 * fragment and handed to the dialog or called from onDismiss. show either queues the dialog behind
 * the room's other dialogs or shows it at once.
 */
package com.dallevex.niko.livingroom.widget.burst;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.NikoDialogQueueManager;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.utils.note.SimpleAnimationListener;

/**
 * Plays the gift burst's opening animation full screen, then closes itself.
 */
public class NikoLivingRoomBurstAnimDialog extends FixedDialogFragment {
    /**
     * Argument keys for the animation's JSON file and its image folder.
     */
    private static final String KEY_JSON = "json";
    private static final String KEY_IMAGES = "images";
    /**
     * Without an animation the dialog stays this long.
     */
    private static final long NO_ANIMATION_MILLIS = 1500;

    /**
     * Held on this fragment object, not in the arguments; set them before showing.
     */
    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * path may be null: no animation to play.
     */
    public static NikoLivingRoomBurstAnimDialog newInstance(@Nullable GiftAnimationEffectPath path) {
        NikoLivingRoomBurstAnimDialog dialog = new NikoLivingRoomBurstAnimDialog();
        Bundle args = new Bundle();
        // A null path leaves both keys out, so onCreateView reads nulls and takes the timed branch
        // if isFileExist fails for them.
        if (path != null) {
            args.putString(KEY_JSON, path.json);
            args.putString(KEY_IMAGES, path.imagesFolder);
        }
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mOnShowListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is built in code: one animation view filling a frame.
        FrameLayout root = new FrameLayout(inflater.getContext());
        NiMoAnimationView animationView = new NiMoAnimationView(inflater.getContext());
        root.addView(animationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A fresh path object is filled from the arguments, so the animation is chosen only by the
        // two stored strings.
        GiftAnimationEffectPath path = new GiftAnimationEffectPath();
        path.json = args.getString(KEY_JSON);
        path.imagesFolder = args.getString(KEY_IMAGES);
        // Plays the animation only when its files are on disk; otherwise the dialog closes after
        // the fixed delay.
        if (path.isFileExist()) {
            // Ends the dialog when the animation ends, so its length sets how long the dialog
            // stays.
            animationView.addAnimatorListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    dismissAllowingStateLoss();
                }
            });
            path.bindToLottieView(animationView);
        } else {
            // Posted on the root view: 1500 ms after it runs, the dialog dismisses allowing state
            // loss.
            root.postDelayed(this::dismissAllowingStateLoss, NO_ANIMATION_MILLIS);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here because the dialog exists by now but is shown only in onStart, so the listener
        // still sees the show.
        if (getDialog() != null && mOnShowListener != null) {
            getDialog().setOnShowListener(mOnShowListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Runs after super.onStart so the window exists; it stretches the dialog window to the
            // full screen, since the theme alone may not size it.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base dismiss runs first, then the caller's listener is told.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Shows through the room's dialog queue (after the dialogs before it), or at once without one.
     */
    public void show(NikoDialogQueueManager dialogQueueManager, FragmentManager fragmentManager, String tag) {
        // Without a queue manager it shows at once, allowing state loss; with one it offers the
        // dialog to the queue, which shows it later.
        if (dialogQueueManager == null) {
            showAllowingStateLoss(fragmentManager, tag);
        } else {
            dialogQueueManager.offer(fragmentManager, this, tag);
        }
    }
}

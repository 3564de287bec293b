package androidx.fragment.app;

import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * A DialogFragment that doesn't crash when shown or dismissed after its activity saved its state:
 * it then shows and dismisses allowing state loss. It tells the NikoDialogQueueManager that
 * showed it when it goes away.
 */
public class FixedDialogFragment extends DialogFragment {

    private static final String TAG = "FixedDialogFragment";

    private boolean mShownByMe;

    /** True from a show until the dialog is dismissed. */
    public boolean isShownByMe() {
        return mShownByMe;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        mShownByMe = true;
        if (manager.isStateSaved()) {
            showAllowingStateLoss(manager, tag);
            return;
        }
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.w(TAG, "show failed, retried allowing state loss", e);
            showAllowingStateLoss(manager, tag);
        }
    }

    /** Shows the dialog even after the state was saved (the change may then be lost). */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        if (manager == null || manager.isDestroyed() || isAdded()) {
            return;
        }
        mShownByMe = true;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        if (getFragmentManager() == null) {
            return;
        }
        if (getFragmentManager().isStateSaved()) {
            dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    /** Whether the dialog is on screen. */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShownByMe = false;
        NikoDialogQueueManager.onDialogGone(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mShownByMe = false;
        NikoDialogQueueManager.onDialogGone(this);
    }
}

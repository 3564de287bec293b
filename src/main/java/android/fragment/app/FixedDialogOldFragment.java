package android.fragment.app;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.util.Log;

/**
 * The framework DialogFragment (android.app), made not to crash when shown or dismissed after its
 * activity saved its state: it then does so allowing state loss.
 */
public class FixedDialogOldFragment extends DialogFragment {

    private static final String TAG = "FixedDialogOldFragment";

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.w(TAG, "show failed, retried allowing state loss", e);
            if (!isAdded()) {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            Log.w(TAG, "dismiss failed, retried allowing state loss", e);
            dismissAllowingStateLoss();
        }
    }
}

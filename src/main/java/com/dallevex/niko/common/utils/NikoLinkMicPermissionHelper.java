package com.dallevex.niko.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Checks the camera and microphone permissions that a mic link needs, and asks for the missing
 * ones through a fragment without a view added to the given fragment manager.
 */
public class NikoLinkMicPermissionHelper {

    public interface OnPermissionListener {
        void onResult(boolean granted);
    }

    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String TAG = "NikoLinkMicPermissionHelper";

    private final Activity mActivity;
    private final FragmentManager mFragmentManager;

    public NikoLinkMicPermissionHelper(Activity activity, FragmentManager fragmentManager) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
    }

    public boolean hasCameraPermission() {
        return granted(Manifest.permission.CAMERA);
    }

    /** Tells the listener at once when both are granted, else after the user has answered. */
    public void startPermissionCheck(OnPermissionListener listener) {
        if (granted(PERMISSIONS[0]) && granted(PERMISSIONS[1])) {
            listener.onResult(true);
            return;
        }
        if (mFragmentManager == null || mFragmentManager.isStateSaved()) {
            listener.onResult(false);
            return;
        }
        RequestFragment fragment = (RequestFragment) mFragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            mFragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.request(listener);
    }

    private boolean granted(String permission) {
        return mActivity != null
                && ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The fragment that asks the system for the permissions and hands the answer on. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4C4D;
        private OnPermissionListener mListener;

        void request(OnPermissionListener listener) {
            mListener = listener;
            requestPermissions(PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || mListener == null) {
                return;
            }
            boolean granted = grantResults.length == PERMISSIONS.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            OnPermissionListener listener = mListener;
            mListener = null;
            listener.onResult(granted);
        }
    }
}

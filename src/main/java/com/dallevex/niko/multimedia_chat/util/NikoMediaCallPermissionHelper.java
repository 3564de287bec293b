package com.dallevex.niko.multimedia_chat.util;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.permission.RxPermissionHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

/** Asks for the microphone (and camera) a call or a mic seat needs, and says whether all were granted. */
public class NikoMediaCallPermissionHelper {

    public interface OnPermissionListener {
        void onResult(boolean hasPermission);
    }

    /** The same answer under another name (the mic invitation dialog's). */
    public interface PermissionCallBack extends OnPermissionListener {
        void onPermissionState(boolean isGranted);

        @Override
        default void onResult(boolean hasPermission) {
            onPermissionState(hasPermission);
        }
    }

    private final RxPermissionHelper mHelper;
    private Disposable mRequest;

    public NikoMediaCallPermissionHelper(FragmentActivity activity, FragmentManager fragmentManager) {
        mHelper = new RxPermissionHelper(activity);
    }

    public boolean hasCameraPermission() {
        return mHelper.hasCameraPermission();
    }

    public boolean hasMicrophonePermission() {
        return mHelper.hasMicrophonePermission();
    }

    public void checkAudioPermission(OnPermissionListener listener) {
        check(listener, Manifest.permission.RECORD_AUDIO);
    }

    public void checkCameraAndAudioPermission(OnPermissionListener listener) {
        check(listener, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void check(final OnPermissionListener listener, String... permissions) {
        if (mRequest != null && !mRequest.isDisposed()) {
            mRequest.dispose();
        }
        mRequest = mHelper.requestNoRationale(permissions).subscribe(values -> {
            if (listener != null) {
                listener.onResult(allGranted(values));
            }
        }, throwable -> {
            KLog.error("Call--> permission " + throwable.getMessage());
            if (listener != null) {
                listener.onResult(false);
            }
        });
    }

    private static boolean allGranted(List<PermissionValue> values) {
        for (PermissionValue value : values) {
            if (value.type != PermissionValue.TYPE_GRANTED) {
                return false;
            }
        }
        return !values.isEmpty();
    }
}

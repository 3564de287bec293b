/*
 * Turns a runtime-permission request into an Observable of per-permission answers. The work is
 * deferred to subscription time: below Android M, or when everything is already held, every
 * permission is answered granted at once; with no usable activity every one is answered denied;
 * otherwise a headless RequestFragment, found or added under a fixed tag, calls
 * requestPermissions, and its result callback emits one list and completes. Answers on the
 * fragment path are classed granted, denied (a rationale would show) or never-ask (no rationale
 * after a refusal).
 */
package huya.com.libcommon.permission;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions and gives the answers as a stream, through a hidden fragment of
 * the activity that receives the system's results. Permissions already held answer at once.
 */
public class RxPermissionHelper {

    private static final String TAG = "RxPermissionHelper";
    private static final int REQUEST_CODE = 0x4e4b;

    private final FragmentActivity mActivity;

    /** The activity must be a FragmentActivity; with another one every request is refused. */
    public RxPermissionHelper(android.app.Activity activity) {
        // A null here makes requestFragment return null, so requests are answered denied unless
        // every permission is already held.
        mActivity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public RxPermissionHelper(Fragment fragment) {
        mActivity = fragment.requireActivity();
    }

    public boolean hasCameraPermission() {
        return PermissionUtils.hasSelfPermissions(mActivity, Manifest.permission.CAMERA);
    }

    public boolean hasMicrophonePermission() {
        return PermissionUtils.hasSelfPermissions(mActivity, Manifest.permission.RECORD_AUDIO);
    }

    /** One permission: one answer. */
    public Observable<PermissionValue> requestNoRationale(String permission) {
        // get(0) relies on request giving one answer per permission asked, here exactly one.
        return request(new String[]{permission}).map(list -> list.get(0));
    }

    /** Several permissions: one list of answers, in the order asked. */
    public Observable<List<PermissionValue>> requestNoRationale(String... permissions) {
        return request(permissions);
    }

    private Observable<List<PermissionValue>> request(final String[] permissions) {
        // defer makes the held-permission check and the fragment lookup happen on each
        // subscription, not when the Observable is built.
        return Observable.defer(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || PermissionUtils.hasSelfPermissions(mActivity, permissions)) {
                List<PermissionValue> values = new ArrayList<>();
                for (String p : permissions) {
                    values.add(new PermissionValue(p, PermissionValue.TYPE_GRANTED));
                }
                return Observable.just(values);
            }
            RequestFragment fragment = requestFragment();
            if (fragment == null) {
                List<PermissionValue> values = new ArrayList<>();
                for (String p : permissions) {
                    values.add(new PermissionValue(p, PermissionValue.TYPE_DENIED));
                }
                return Observable.just(values);
            }
            return fragment.ask(permissions);
        });
    }

    private RequestFragment requestFragment() {
        if (mActivity == null || mActivity.isFinishing()) {
            return null;
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNowAllowingStateLoss adds the fragment synchronously, so requestPermissions
            // can be called on it straight away, even after the activity's state was saved.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** The hidden fragment that asks the system and hears its answer. */
    public static class RequestFragment extends Fragment {

        private PublishSubject<List<PermissionValue>> mSubject;
        private String[] mPermissions;

        Observable<List<PermissionValue>> ask(String[] permissions) {
            // A new subject per call means only the latest ask hears the result; a subscriber to
            // an earlier, still pending ask never gets one.
            mSubject = PublishSubject.create();
            mPermissions = permissions;
            requestPermissions(permissions, REQUEST_CODE);
            return mSubject.take(1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || mSubject == null) {
                return;
            }
            List<PermissionValue> values = new ArrayList<>();
            // An empty permissions array, as after a cancelled request, falls back to what was
            // asked, and missing results count as denied; for example asking CAMERA and
            // RECORD_AUDIO with no results gives two denied answers.
            String[] asked = permissions.length > 0 ? permissions : mPermissions;
            for (int i = 0; i < asked.length; i++) {
                values.add(new PermissionValue(asked[i], i < grantResults.length ? typeOf(asked[i], grantResults[i]) : PermissionValue.TYPE_DENIED));
            }
            mSubject.onNext(values);
            mSubject.onComplete();
        }

        private int typeOf(String permission, int result) {
            if (result == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return PermissionValue.TYPE_GRANTED;
            }
            // A refusal with no rationale to show is classed as never-ask.
            return shouldShowRequestPermissionRationale(permission) ? PermissionValue.TYPE_DENIED : PermissionValue.TYPE_NEVER_ASK;
        }
    }
}

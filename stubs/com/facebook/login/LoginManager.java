// Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-android-sdk). Sign-in
// services are not rebuilt: every login answers as on a device with no Facebook account (the login
// screen can't sign anyone in). The answer arrives through the CallbackManager, as the real SDK's
// activity result would.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    /** The request code the SDK uses for its login activity. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static LoginManager sInstance;
    private CallbackManager.Impl mCallbackManager;
    private boolean mPendingLogin;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mPendingLogin = true;
        // The login screen ends without a login (RESULT_CANCELED): deliver it once the caller has registered.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPendingLogin && mCallbackManager != null) {
                mPendingLogin = false;
                mCallbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            return;
        }
        mCallbackManager = (CallbackManager.Impl) callbackManager;
        mCallbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            callback.onError(new com.facebook.FacebookException("no Facebook account on this device"));
            return true;
        });
    }

    public void logOut() {
        mPendingLogin = false;
    }
}

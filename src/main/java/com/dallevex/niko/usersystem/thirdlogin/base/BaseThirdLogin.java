/*
 * Abstract base for one third-party login provider: subclasses implement doInit, doLogin, logout
 * and onActivityResult, and report outcomes through doSuccess or doError. Callers first call init
 * with the host activity, then login with a listener, forward activity results, and call destroy
 * when done. The activity is held only through a soft reference, so getActivity can return null
 * once it is reclaimed. The listener passed to login is the one that doSuccess and doError call.
 */
package com.dallevex.niko.usersystem.thirdlogin.base;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginThrowable;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;

import huya.com.libcommon.utils.ResourceUtils;

import java.lang.ref.SoftReference;

public abstract class BaseThirdLogin {
    private static String TAG = "Login_" + BaseThirdLogin.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;

    private SoftReference<FragmentActivity> mActivityWeakReference;
    protected OnLoginListener mLoginListener;

    protected abstract void doInit();

    public void init(FragmentActivity activity) {
        mActivityWeakReference=new SoftReference<>(activity);
        doInit();
    }

    /**
     * Returns null before init, after destroy, or once the soft reference has been cleared, so
     * subclasses must check the result.
     */
    protected FragmentActivity getActivity() {
        if (mActivityWeakReference != null) {
            return mActivityWeakReference.get();
        }
        return null;
    }

    protected abstract void doLogin();

    public abstract void logout();

    protected void doSuccess(ThirdLoginResult result) {
        if (mLoginListener != null) {
            mLoginListener.onSuccess(result);
        }
    }

    /**
     * The original throwable is only logged; the listener gets a new ThirdLoginThrowable with a
     * fixed localized failure text and clientSrc, not the original throwable.
     */
    protected void doError(Throwable throwable, String clientSrc) {
        LogUtils.e(throwable);
        KLog.error(TAG_ERROR, throwable);
        if (mLoginListener != null) {
            mLoginListener.onError(new ThirdLoginThrowable(
                    ResourceUtils.getString(R.string.third_login_failed), clientSrc));
        }
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Replaces any earlier listener before starting the flow, so a late result from a previous
     * login reaches the newest listener.
     */
    public void login(OnLoginListener onLoginListener) {
        mLoginListener=null;
        mLoginListener = onLoginListener;
        doLogin();
    }

    /**
     * After this, getActivity returns null and doSuccess/doError deliver nothing until init and
     * login are called again.
     */
    public void destroy() {
        if (mActivityWeakReference != null) {
            mActivityWeakReference.clear();
            mActivityWeakReference = null;
        }
        mLoginListener = null;
    }

    public interface OnLoginListener {
        void onSuccess(ThirdLoginResult result);

        void onError(Throwable e);
    }

}

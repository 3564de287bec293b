/*
 * Runs a Google sign-in for BaseThirdLogin through a GoogleApiClient that is auto-managed by the
 * current activity and requests email, profile and an ID token. doInit builds or reuses that
 * client. doLogin launches the sign-in intent with RC_GET_TOKEN. onActivityResult turns the
 * returned result into a ThirdLoginResult, or into an error message built from the status code and
 * message. logout releases the client so that the next doInit creates a new one.
 */
package com.dallevex.niko.usersystem.thirdlogin;

import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dallevex.niko.usersystem.login.util.ObjectUtil;
import com.dallevex.niko.usersystem.thirdlogin.base.BaseThirdLogin;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;

import huya.com.libcommon.http.udb.util.UdbConstant;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.monitor.NikoThirdLoginCollector;

public class GoogleLoginMgr extends BaseThirdLogin {

    /**
     * Request code that ties the sign-in intent started in doLogin to the result handled in
     * onActivityResult. Results with any other code are ignored.
     */
    private static final int RC_GET_TOKEN = 9002;

    private GoogleApiClient mGoogleApiClient;

    /**
     * A weak reference keeps the manager from holding the activity alive. It is still enough to
     * tell whether the client belongs to the current activity.
     */
    private WeakReference<FragmentActivity> mClientActivity;

    private GoogleSignInOptions mGoogleSignInOptions;

    private static String TAG = "Login_" + GoogleLoginMgr.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;

    @Override
    protected void doInit() {
        // Reuses the client while it is bound to the current activity. Otherwise the old client
        // is released and a new one is built for the current activity.
        FragmentActivity activity = getActivity();
        // For example, a client bound to activity A with A still alive, when init is called with
        // activity B: auto-management is stopped on A, the client is disconnected, and a new
        // client is built for B.
        if (mGoogleApiClient != null) {
            FragmentActivity bound = mClientActivity != null ? mClientActivity.get() : null;
            if (activity == null || bound == activity) {
                return;
            }
            // stopAutoManage is called only on a live activity. A collected or destroyed one is
            // skipped, and the client is just disconnected.
            if (bound != null && !bound.isDestroyed()) {
                mGoogleApiClient.stopAutoManage(bound);
            }
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }

        // requestIdToken makes the result carry an ID token for the configured web client id. That
        // token becomes result.token after sign-in.
        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestIdToken(UdbConstant.GG_WEB_CLIENT_ID)
                .requestProfile().build();

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                .enableAutoManage(getActivity(), new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        // Connection failures go straight to mLoginListener, not through doError.
                        // When no listener is set, they are dropped without logging.
                        if (mLoginListener != null) {
                            KLog.error(TAG, connectionResult.getErrorMessage());
                            mLoginListener.onError(new RuntimeException(connectionResult.getErrorMessage()));
                        }
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions)
                .build();
        mClientActivity = new WeakReference<>(getActivity());
    }

    @Override
    public void logout() {
        // Without an activity the client is left as it is. A later doInit then takes its
        // reuse-or-rebuild path.
        if (mGoogleApiClient != null && getActivity() != null) {
            // Releases the activity binding before disconnecting. The field is cleared, so a
            // later doInit builds a new client.
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
            mClientActivity = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results when no client exists or when the request code is not the sign-in code.
        // This lets the dispatcher forward every activity result here.
        if (mGoogleApiClient == null || requestCode != RC_GET_TOKEN) {
            return;
        }
        try {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (googleSignInResult != null && googleSignInResult.isSuccess()) {
                ThirdLoginResult result = new ThirdLoginResult();
                GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
                result.id = googleSignInAccount.getId();
                result.username = googleSignInAccount.getDisplayName();
                result.token = googleSignInAccount.getIdToken();
                result.email = googleSignInAccount.getEmail();
                // The account may have no photo. In that case avatorUrl keeps whatever default
                // ThirdLoginResult gives it.
                if (googleSignInAccount.getPhotoUrl() != null) {
                    result.avatorUrl = googleSignInAccount.getPhotoUrl().toString();
                }
                NikoMonitorManager.getInstance().getNikoThirdLoginCollector().reportLoginSuccess(NikoThirdLoginCollector.LoginType.Google);
                doSuccess(result);

            } else {
                // Built from the status. For example, status code 10 with an empty message gives
                // "StatusCode:10". A null result leaves the string empty.
                String statusMsg = "";

                LogUtils.e(googleSignInResult);
                KLog.error(TAG_ERROR, ObjectUtil.objectToString(googleSignInResult));
                if (googleSignInResult != null) {
                    statusMsg += "StatusCode:" + googleSignInResult.getStatus().getStatusCode();
                    String msg = googleSignInResult.getStatus().getStatusMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        statusMsg += "message:" + msg;
                    }
                }

                KLog.error(TAG_ERROR, statusMsg);
                NikoMonitorManager.getInstance().getNikoThirdLoginCollector().reportLoginFailed(NikoThirdLoginCollector.LoginType.Google, statusMsg);
                doError(new RuntimeException(statusMsg), "GG");
            }
        } catch (Exception e) {
            KLog.error(TAG_ERROR, e);
            LogUtils.e(e);
            NikoMonitorManager.getInstance().getNikoThirdLoginCollector().reportLoginFailed(NikoThirdLoginCollector.LoginType.Google, e.getMessage());
            doError(e, "GG");
        }
    }

    @Override
    protected void doLogin() {
        FragmentActivity activity = getActivity();
        // Requires an attached activity and a client built by doInit. Otherwise the login fails at
        // once through doError.
        if (activity != null && mGoogleApiClient != null) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            activity.startActivityForResult(signInIntent, RC_GET_TOKEN);
        } else {
            LogUtils.e("The GoogleApiClient must be initialized!");
            KLog.error(TAG_ERROR, "The GoogleApiClient must be initialized!");
            doError(new RuntimeException("The GoogleApiClient must be initialized!"), "GG");
        }
    }
}

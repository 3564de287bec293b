/*
 * Runs a Facebook login for BaseThirdLogin. doInit creates the callback manager and fetches the
 * login manager. doLogin starts the read-permission login and registers a callback on that
 * manager. Activity results must be forwarded to onActivityResult, which hands them to the
 * callback manager. On success, a Graph "me" request adds the display name and a profile picture
 * URL to the result before doSuccess is called. Cancellation, SDK errors and Graph errors all end
 * in doError with the tag "FB".
 */
package com.dallevex.niko.usersystem.thirdlogin;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dallevex.niko.usersystem.login.util.ObjectUtil;
import com.dallevex.niko.usersystem.thirdlogin.base.BaseThirdLogin;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;

import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.monitor.NikoThirdLoginCollector;

import java.util.Arrays;

import org.json.JSONObject;

public class FbLoginMgr extends BaseThirdLogin {

    /**
     * Set only by doInit. While it is null, onActivityResult and the login callback cannot receive
     * anything.
     */
    private CallbackManager mCallbackManager;
    private LoginManager mFacebookLoginManager;

    private static String TAG = "Login_" + FbLoginMgr.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;

    @Override
    protected void doInit() {
        // Both fields must be set before doLogin. doLogin registers its callback on
        // mFacebookLoginManager with mCallbackManager.
        mCallbackManager = CallbackManager.Factory.create();
        mFacebookLoginManager = LoginManager.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results that arrive before doInit. Otherwise the callback manager routes the
        // result to the FacebookCallback registered in doLogin.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Completes the result asynchronously. It fills username from the Graph "name" field and
     * avatorUrl from a 200x200 picture URI built from result.id, then calls doSuccess.
     */
    private void fetchFaceBookUserName(AccessToken token, final ThirdLoginResult result) {
        GraphRequest.GraphJSONObjectCallback graphjsonObjectCallback = new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // A Graph error is logged and turned into a RuntimeException that carries the
                    // Graph error message.
                    if (response.getError() != null) {
                        KLog.error(TAG_ERROR, ObjectUtil.objectToString(response));
                        LogUtils.e(response);
                        doError(new RuntimeException(response.getError().getErrorMessage()), "FB");
                    } else {
                        int code = response.getConnection().getResponseCode();
                        if (code == 200) {
                            // getString throws when "name" is absent. The catch below then reports
                            // that exception through doError.
                            String name = object.getString("name");
                            Uri uri = ImageRequest.getProfilePictureUri(result.id, 200, 200);
                            result.avatorUrl = uri.toString();
                            result.username = name;
                            doSuccess(result);
                        }
                    }
                } catch (Exception e) {
                    KLog.error(TAG_ERROR, e);
                    LogUtils.e(e);
                    doError(e, "FB");
                }
            }
        };
        // executeAsync returns right away. The callback runs when the Graph response arrives, so
        // doLogin's caller gets its result later.
        GraphRequest request = GraphRequest.newMeRequest(token, graphjsonObjectCallback);
        request.executeAsync();
    }

    @Override
    protected void doLogin() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The login is launched first and the callback registered right after. The outcome
            // only arrives later through onActivityResult, by which time the callback is already
            // in place.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            mFacebookLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    ThirdLoginResult result = new ThirdLoginResult();
                    AccessToken accessToken = loginResult.getAccessToken();
                    result.id = accessToken.getUserId();
                    result.token = accessToken.getToken();
                    fetchFaceBookUserName(accessToken, result);
                    // Reported as soon as the token arrives, before the profile request finishes.
                    // A Graph failure after this point still leaves a success on record.
                    NikoMonitorManager.getInstance().getNikoThirdLoginCollector().reportLoginSuccess(NikoThirdLoginCollector.LoginType.Facebook);
                }

                @Override
                public void onCancel() {
                    KLog.error(TAG_ERROR, "canceled");
                    // Cancellation reaches the listener as an error with the message "canceled!".
                    // It is not reported to the monitor as a failed login.
                    doError(new RuntimeException("canceled!"), "FB");
                }

                @Override
                public void onError(FacebookException e) {
                    KLog.error(TAG_ERROR, e);
                    LogUtils.e(e);
                    String msg = e.getMessage();
                    NikoMonitorManager.getInstance().getNikoThirdLoginCollector().reportLoginFailed(NikoThirdLoginCollector.LoginType.Facebook, msg);
                    doError(e, "FB");
                }

            });
        }
    }

    @Override
    public void logout() {
        // Before doInit the manager is null, so logout does nothing.
        if(mFacebookLoginManager != null) {
            mFacebookLoginManager.logOut();
        }
    }
}

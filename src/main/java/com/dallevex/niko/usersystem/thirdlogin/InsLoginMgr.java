/*
 * Runs the Instagram sign-in as a BaseThirdLogin. doInit builds the OAuth config from fixed client
 * values, and doLogin launches InstagramAuthActivity with that config. onActivityResult then turns
 * the activity's reply into a ThirdLoginResult, or into an error tagged "INS". doLogin depends on
 * doInit having run and on an activity being present; otherwise it reports an error instead of
 * launching.
 */
package com.dallevex.niko.usersystem.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.usersystem.thirdlogin.base.BaseThirdLogin;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;
import com.dallevex.niko.usersystem.thirdlogin.instagram.InsAccessToken;
import com.dallevex.niko.usersystem.thirdlogin.instagram.InstagramAuthActivity;
import com.dallevex.niko.usersystem.thirdlogin.instagram.InstagramAuthConfig;
import com.dallevex.niko.usersystem.thirdlogin.instagram.InstagramAuthHandler;

/**
 * Instagram login: opens InstagramAuthActivity on the OAuth page and reads its result back.
 */
public class InsLoginMgr extends BaseThirdLogin {
    private static final String CLIENT_ID = "niko-android";
    private static final String CLIENT_SECRET = "";
    private static final String REDIRECT_URI = "https://www.dallevex.com/oauth/instagram";

    private InstagramAuthConfig mAuthConfig;

    @Override
    protected void doInit() {
        mAuthConfig = new InstagramAuthConfig(CLIENT_ID, CLIENT_SECRET, REDIRECT_URI);
    }

    @Override
    protected void doLogin() {
        FragmentActivity activity = getActivity();
        if (activity != null && mAuthConfig != null) {
            InstagramAuthActivity.launch(activity, mAuthConfig);
        } else {
            doError(new RuntimeException("Instagram login is not initialized"), "INS");
        }
    }

    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes belong to other screens or logins and are left
        // untouched.
        if (requestCode != InstagramAuthActivity.REQUEST_CODE) {
            return;
        }
        // A null intent gives no token, so the call falls to the error branch even when resultCode
        // is RESULT_OK.
        InsAccessToken token = data == null ? null : data.getParcelableExtra(InstagramAuthHandler.AUTH_DATA);
        if (resultCode == Activity.RESULT_OK && token != null) {
            ThirdLoginResult result = new ThirdLoginResult();
            // Copies the token's id, access token, username and profile picture; secret and email
            // stay null, because Instagram provides neither here.
            result.id = token.getId();
            result.token = token.getAccess_token();
            result.username = token.getUsername();
            result.avatorUrl = token.getProfile_picture();
            doSuccess(result);
        } else {
            String message = data == null ? null : data.getStringExtra(InstagramAuthHandler.AUTH_FAIL_MESSAGE);
            // When the intent holds no failure message, the error text is "canceled".
            doError(new RuntimeException(message == null ? "canceled" : message), "INS");
        }
    }
}

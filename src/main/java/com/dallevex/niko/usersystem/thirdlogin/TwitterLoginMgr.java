/*
 * Runs the Twitter sign-in as a BaseThirdLogin through one TwitterAuthClient that doInit creates.
 * doLogin starts authorize on the current activity, and the kit's callback turns the resulting
 * session into a ThirdLoginResult or reports the failure tagged "TW". The kit returns its answer
 * through the activity result, so the host screen must pass its results to onActivityResult here
 * for either callback to fire.
 */
package com.dallevex.niko.usersystem.thirdlogin;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.usersystem.thirdlogin.base.BaseThirdLogin;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter login through the Twitter kit's auth client; the session's token and secret go on to
 * the account server.
 */
public class TwitterLoginMgr extends BaseThirdLogin {

    private TwitterAuthClient mAuthClient;

    @Override
    protected void doInit() {
        // Keeps one client across repeated doInit calls instead of replacing it.
        if (mAuthClient == null) {
            mAuthClient = new TwitterAuthClient();
        }
    }

    @Override
    protected void doLogin() {
        FragmentActivity activity = getActivity();
        if (activity == null || mAuthClient == null) {
            doError(new RuntimeException("Twitter login is not initialized"), "TW");
            return;
        }
        mAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                ThirdLoginResult loginResult = new ThirdLoginResult();
                // The numeric user id becomes a decimal string; for example, 12345 becomes
                // "12345".
                loginResult.id = String.valueOf(session.getUserId());
                loginResult.username = session.getUserName();
                loginResult.token = session.getAuthToken().token;
                // Twitter sessions use OAuth 1.0a tokens, so the secret has to travel along with
                // the token.
                loginResult.secret = session.getAuthToken().secret;
                doSuccess(loginResult);
            }

            @Override
            public void failure(TwitterException exception) {
                doError(exception, "TW");
            }
        });
    }

    @Override
    public void logout() {
        if (mAuthClient != null) {
            // Logout only cancels an authorization that is in progress; this method clears no
            // stored session itself.
            mAuthClient.cancelAuthorize();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only results that carry the client's own request code, so results meant for
        // other logins don't reach the kit.
        if (mAuthClient != null && requestCode == mAuthClient.getRequestCode()) {
            mAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}

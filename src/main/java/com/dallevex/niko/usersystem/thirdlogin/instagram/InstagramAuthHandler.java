/*
 * Decides which WebView URLs belong to the OAuth flow and completes the authorization-code
 * exchange. When a redirect URL carries a code, it posts client id, secret, redirect URI, code and
 * grant type to the Instagram access-token endpoint through Retrofit, maps the JSON reply into an
 * InsAccessToken and passes it to the listener. A missing code, an error parameter, or a request
 * or parse failure goes to onAuthFail instead. dispose drops the config and listener, after which
 * results are no longer delivered.
 */
package com.dallevex.niko.usersystem.thirdlogin.instagram;

import android.net.Uri;
import android.text.TextUtils;

import com.duowan.ark.util.KLog;
import com.google.gson.JsonObject;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class InstagramAuthHandler {
    public static final String AUTH_DATA = "auth_data";
    public static final String AUTH_FAIL_MESSAGE = "auth_fail_message";

    /**
     * Compared exactly against the URL authority, so "instagram.com" without www, or a host with a
     * port, does not match.
     */
    private static final String INSTAGRAM_INDEX = "www.instagram.com";
    private InstagramAuthConfig mAuthConfig;
    private AuthResultListener mAuthResultListener;

    InstagramAuthHandler(InstagramAuthConfig authConfig, AuthResultListener listener) {
        mAuthConfig = authConfig;
        mAuthResultListener = listener;
    }

    boolean isInstagramIndex(String url) {
        Uri uri = Uri.parse(url);
        return TextUtils.equals(uri.getAuthority(), INSTAGRAM_INDEX)
                && (TextUtils.isEmpty(uri.getPath()) || TextUtils.equals(uri.getPath(), "/"));
    }

    /**
     * Plain string prefix match on the whole URL, so a query such as "?code=..." after the
     * configured redirect URI still matches.
     */
    boolean isRedirectUri(String url) {
        return url.startsWith(mAuthConfig.redirectUri);
    }

    void handleAuthResult(String url) {
        Uri uri = Uri.parse(url);
        // This is null when the redirect has no code parameter, and that is reported as a
        // failure.
        String codeParam = uri.getQueryParameter("code");
        if (TextUtils.isEmpty(codeParam)) {
            // Example: a redirect ending "?error=access_denied" has no code, so the failure
            // message is "access_denied"; with neither parameter it is "no authorization code".
            String error = uri.getQueryParameter("error");
            handleAuthError(TextUtils.isEmpty(error) ? "no authorization code" : error);
            return;
        }
        // Capacity 5 fits the five form fields.
        HashMap<String, String> params = new HashMap<>(5);
        params.put("client_id", mAuthConfig.clientId);
        params.put("client_secret", mAuthConfig.secretId);
        params.put("redirect_uri", mAuthConfig.redirectUri);
        params.put("code", codeParam);
        params.put("grant_type", "authorization_code");

        // The response must hold a "user" object with id, full_name, profile_picture and username,
        // plus a top-level access_token. A missing field throws inside accept, and that goes to
        // the error consumer. The error consumer logs and reports the failure to the listener.
        RetrofitManager.getInstance().get(InsApi.class).accessToken(params)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        JsonObject user = jsonObject.getAsJsonObject("user");
                        InsAccessToken token = new InsAccessToken();
                        token.setId(user.get("id").getAsString());
                        token.setFull_name(user.get("full_name").getAsString());
                        token.setProfile_picture(user.get("profile_picture").getAsString());
                        token.setUsername(user.get("username").getAsString());
                        token.setAccess_token(jsonObject.get("access_token").getAsString());
                        if (mAuthResultListener != null) {
                            mAuthResultListener.onAuthSuccess(token);
                        }
                        // the response carries the access token, so only the user part is logged
                        KLog.info(user.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The throwable's message may be null, and it is passed on unchanged as
                        // the failure text.
                        KLog.error(throwable.getMessage());
                        handleAuthError(throwable.getMessage());
                    }
                });
    }

    /**
     * The activity also calls this directly for WebView load errors, so every failure reaches
     * onAuthFail through here.
     */
    void handleAuthError(String errorMsg) {
        if (mAuthResultListener != null) {
            mAuthResultListener.onAuthFail(errorMsg);
        }
    }

    /**
     * After this the listener checks in the callbacks suppress any late success or failure.
     */
    void dispose() {
        mAuthConfig = null;
        mAuthResultListener = null;
    }

    interface AuthResultListener {
        void onAuthSuccess(InsAccessToken token);

        void onAuthFail(String message);
    }

    /**
     * The annotation holds an absolute URL, so Retrofit ignores the RetrofitManager base URL for
     * this call.
     */
    interface InsApi {
        @FormUrlEncoded
        @POST("https://api.instagram.com/oauth/access_token")
        Observable<JsonObject> accessToken(@FieldMap Map<String, String> params);
    }
}

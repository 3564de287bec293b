// Stand-in for Google sign-in's Auth entry point (com.google.android.gms:play-services-auth).
// Sign-in services are not rebuilt: the sign-in screen is a plain intent nothing answers, and any
// result read back is the one of a device with no Google account signed in (status 4,
// SIGN_IN_REQUIRED, no account).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    /** Google's status code for a device on which no account is signed in. */
    public static final int SIGN_IN_REQUIRED = 4;

    private Auth() {
    }

    public static final class GoogleSignInApi {
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_SIGN_IN);
            GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(GOOGLE_SIGN_IN_API);
            if (options != null) {
                intent.putExtra("server_client_id", options.getServerClientId());
            }
            return intent;
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED, "no Google account on this device"));
        }
    }
}

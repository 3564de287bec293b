// Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-android-sdk): the sign-in
// stand-in never grants one, the class only carries what a real login would return.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

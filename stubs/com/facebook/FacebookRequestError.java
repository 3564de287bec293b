// Stand-in for the Facebook SDK's FacebookRequestError (com.facebook.android:facebook-android-sdk).
package com.facebook;

public final class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

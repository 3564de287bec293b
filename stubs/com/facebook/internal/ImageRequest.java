// Stand-in for the Facebook SDK's internal ImageRequest (com.facebook.android:facebook-android-sdk).
package com.facebook.internal;

import android.net.Uri;

public class ImageRequest {
    public static Uri getProfilePictureUri(String userId, int width, int height) {
        // A null id gives an empty path segment here, while the SDK throws.
        return new Uri.Builder().scheme("https").authority("graph.facebook.com")
                .appendPath(userId == null ? "" : userId).appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}

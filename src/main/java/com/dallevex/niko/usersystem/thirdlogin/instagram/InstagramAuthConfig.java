/*
 * Holds the OAuth client settings and derives the authorize url once, in the constructor. It is
 * Parcelable so that it can be passed to the auth activity, writing and reading its four strings
 * in the same order.
 */
package com.dallevex.niko.usersystem.thirdlogin.instagram;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's Instagram OAuth settings, handed to InstagramAuthActivity: the authorize page it
 * opens, the redirect it watches for, and the client id and secret the code is exchanged with.
 */
public class InstagramAuthConfig implements Parcelable {
    public final String clientId;
    public final String secretId;
    public final String redirectUri;
    public final String authorizeUrl;

    public InstagramAuthConfig(String clientId, String secretId, String redirectUri) {
        this.clientId = clientId;
        this.secretId = secretId;
        this.redirectUri = redirectUri;
        // appendQueryParameter encodes each value, so a redirect uri containing ? or & is escaped
        // instead of splitting the query; response_type=code asks for an authorization code rather
        // than a token.
        this.authorizeUrl = Uri.parse("https://api.instagram.com/oauth/authorize/").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code").build().toString();
    }

    /**
     * Reads the stored authorizeUrl back instead of rebuilding it, and must keep the order used by
     * writeToParcel: clientId, secretId, redirectUri, authorizeUrl.
     */
    protected InstagramAuthConfig(Parcel in) {
        clientId = in.readString();
        secretId = in.readString();
        redirectUri = in.readString();
        authorizeUrl = in.readString();
    }

    public static final Creator<InstagramAuthConfig> CREATOR = new Creator<InstagramAuthConfig>() {
        @Override
        public InstagramAuthConfig createFromParcel(Parcel in) {
            return new InstagramAuthConfig(in);
        }

        @Override
        public InstagramAuthConfig[] newArray(int size) {
            return new InstagramAuthConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(secretId);
        dest.writeString(redirectUri);
        dest.writeString(authorizeUrl);
    }
}

/*
 * Holds the Instagram user fields and the access token, and lets them travel inside an Intent as a
 * Parcelable. writeToParcel writes the five strings in a fixed order, and the Parcel constructor
 * reads them back in that same order, so the two must always change together. The getters and
 * setters are plain field access.
 */
package com.dallevex.niko.usersystem.thirdlogin.instagram;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Instagram user and access token that the OAuth code was exchanged for.
 */
public class InsAccessToken implements Parcelable {
    private String id;
    private String full_name;
    private String profile_picture;
    private String username;
    private String access_token;

    public InsAccessToken() {
    }

    /**
     * The order must match writeToParcel exactly: id, full_name, profile_picture, username,
     * access_token. Reading in any other order would shuffle the values between fields without
     * raising an error.
     */
    protected InsAccessToken(Parcel in) {
        id = in.readString();
        full_name = in.readString();
        profile_picture = in.readString();
        username = in.readString();
        access_token = in.readString();
    }

    /**
     * Android looks up this static field by name when rebuilding the object from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<InsAccessToken> CREATOR = new Creator<InsAccessToken>() {
        @Override
        public InsAccessToken createFromParcel(Parcel in) {
            return new InsAccessToken(in);
        }

        @Override
        public InsAccessToken[] newArray(int size) {
            return new InsAccessToken[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(full_name);
        dest.writeString(profile_picture);
        dest.writeString(username);
        dest.writeString(access_token);
    }
}

package com.dallevex.niko.usersystem.thirdlogin.bean;

/**
 * What a third-party sign-in hands back: the account id and token (plus the token secret for
 * Twitter), and the profile name, avatar and mail when the provider gives them.
 */
public class ThirdLoginResult {
    public String id;
    public String token;
    public String secret;
    public String username;
    public String avatorUrl;
    public String email;

    @Override
    public String toString() {
        return "ThirdLoginResult{id='" + id + "', username='" + username + "', avatorUrl='" + avatorUrl
                + "', email='" + email + "'}";
    }
}

package com.dallevex.niko.usersystem.login.bean;

/**
 * Where a login failed: the udb login service, the app's account server, or a third-party sign-in.
 */
public enum LoginFailReason {
    UdbAuthFail,
    UdbTimeOut,
    YoMeAuthFail,
    TokenInvalid,
    FacebookFail,
    GoogleFail,
    TwitterFail
}

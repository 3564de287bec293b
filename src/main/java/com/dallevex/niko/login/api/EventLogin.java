package com.dallevex.niko.login.api;

/** Sign-in events posted on the event bus. */
public class EventLogin {

    /** The user signed in. */
    public static class LoginSuccess {
        public final boolean isAutoLogin;
        public final Object userInfo;
        public final String from;

        public LoginSuccess(boolean isAutoLogin, Object userInfo, String from) {
            this.isAutoLogin = isAutoLogin;
            this.userInfo = userInfo;
            this.from = from;
        }
    }

    /** The user signed out (or was signed out, with a reason and a code). */
    public static class LoginOut {
        public final Object userInfo;
        public final String reason;
        public final int code;

        public LoginOut(Object userInfo, String reason, int code) {
            this.userInfo = userInfo;
            this.reason = reason;
            this.code = code;
        }
    }

    /** A guest (anonymous) session was set up. */
    public static class AnonymousLoginSucc {
    }
}

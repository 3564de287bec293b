// Stand-in for the transport SDK's user-info API (com.dallevex.mtp.hyns.api.NSUserInfoApi): what the
// signal connection says about the user and the app.
package com.dallevex.mtp.hyns.api;

public interface NSUserInfoApi {
    void updateAppSrc(String appSrc);

    NSUserInfo getUserInfo();

    /** The logged-in user, as the signal server knows it. */
    class NSUserInfo {
        public final long uid;
        public final String token;
        public final int tokenType;
        public final boolean login;

        private NSUserInfo(Builder b) {
            uid = b.uid;
            token = b.token;
            tokenType = b.tokenType;
            login = b.login;
        }

        public static class Builder {
            private long uid;
            private String token = "";
            private int tokenType;
            private boolean login;

            public Builder setUid(long uid) { this.uid = uid; return this; }
            public Builder setToken(String token) { this.token = token; return this; }
            public Builder setTokenType(int type) { this.tokenType = type; return this; }
            public Builder setLogin(boolean login) { this.login = login; return this; }

            public NSUserInfo build() {
                return new NSUserInfo(this);
            }
        }
    }
}

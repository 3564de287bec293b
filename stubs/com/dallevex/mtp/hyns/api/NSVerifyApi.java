// Stand-in for the transport SDK's token-verify API (com.dallevex.mtp.hyns.api.NSVerifyApi): binds the
// user's token to the signal connection, or unbinds it at logout.
package com.dallevex.mtp.hyns.api;

public interface NSVerifyApi {
    interface VerifyCallback {
        void onResult(boolean verified);
    }

    void verifyTokenIfNeed(VerifyCallback callback);

    void unVerifyTokenIfNeed(VerifyCallback callback);
}

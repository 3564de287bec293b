// Stand-in for the udb login SDK's event types (com.hysdkproxy.LoginEvent).
package com.hysdkproxy;

public class LoginEvent {
    /** Result of a login-service request; uSrvResCode 4 is the auth service. */
    public static class LoginResNGEvent {
        public int uSrvResCode;
    }
}

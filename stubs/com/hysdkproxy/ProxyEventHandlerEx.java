// Stand-in for the udb login SDK's event wrappers (com.hysdkproxy.ProxyEventHandlerEx).
package com.hysdkproxy;

import com.hysdkproxy.proxydata.AuthEvent;

public class ProxyEventHandlerEx {
    /** An auth-service result carrying the auth event. */
    public static class ProxyLoginResNGEvent extends LoginEvent.LoginResNGEvent {
        public AuthEvent.AuthBaseEvent event;

        public ProxyLoginResNGEvent(AuthEvent.AuthBaseEvent event) {
            this.uSrvResCode = 4;
            this.event = event;
        }
    }
}

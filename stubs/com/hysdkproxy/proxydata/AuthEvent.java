// Stand-in for the udb login SDK's auth events (com.hysdkproxy.proxydata.AuthEvent).
package com.hysdkproxy.proxydata;

public class AuthEvent {
    public static class AuthBaseEvent {
        public int errCode;
        public int uiAction;
        public String description = "";

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{errCode=" + errCode + ", uiAction=" + uiAction + ", description=" + description + '}';
        }
    }

    public static class AnonymousEvent extends AuthBaseEvent {
        public String uid = "";

        public String getUid() {
            return uid;
        }
    }

    public static class LoginEvent extends AuthBaseEvent {
        public String uid = "";
        public String mobileMask = "";
        public String emailMask = "";
        public String passport = "";

        public String getUid() {
            return uid;
        }
    }

    public static class TimeoutEvent extends AuthBaseEvent {
    }

    public static class SendSmsEvent extends AuthBaseEvent {
    }

    public static class VerifySmsCodeEvent extends AuthBaseEvent {
    }

    public static class SmsModPwdEvent extends AuthBaseEvent {
    }
}

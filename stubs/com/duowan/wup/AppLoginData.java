// Stand-in for the udb login SDK's login record (com.duowan.wup.AppLoginData): who is logged in and
// with what token, as the app keeps it (it is saved as JSON).
package com.duowan.wup;

public class AppLoginData {
    public long uid;
    public String mobileMask = "";
    public String emailMask = "";
    public String passport = "";
    public String biztoken = "";
    public int regOrigin;
    public String loginAccount = "";
    public String mStrMobile = "";
    public String avatarUrl = "";
    public String nickname = "";
    public String cookieVersion = "";
    /** The credential that lets the user log in again without a password, or null. */
    public byte[] cred;

    public AppLoginData() {
    }

    public AppLoginData(long uid, String mobileMask, String emailMask, String passport, String biztoken) {
        this.uid = uid;
        this.mobileMask = mobileMask;
        this.emailMask = emailMask;
        this.passport = passport;
        this.biztoken = biztoken;
    }

    @Override
    public String toString() {
        return "AppLoginData{uid=" + uid + ", passport=" + passport + ", regOrigin=" + regOrigin
                + ", loginAccount=" + loginAccount + '}';
    }
}

package huya.com.libcommon.http.udb.util;

/**
 * The app's ids at the sign-in providers. The real ids aren't part of this code; these are
 * placeholders that the sign-in stand-ins accept.
 */
public class UdbConstant {

    public static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String GG_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID";

    private UdbConstant() {
    }
}

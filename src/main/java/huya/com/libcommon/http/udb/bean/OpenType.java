package huya.com.libcommon.http.udb.bean;

/**
 * The third-party accounts a user can sign in with, by the user system's number.
 */
public enum OpenType {
    GOOGLE(0),
    FACEBOOK(1),
    TWITTER(2);

    private final int mValue;

    OpenType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}

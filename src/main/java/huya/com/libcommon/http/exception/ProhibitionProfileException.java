package huya.com.libcommon.http.exception;

/**
 * The user may not change the profile (avatar, name...) for now; the message tells until when.
 */
public class ProhibitionProfileException extends RuntimeCodeException {

    public ProhibitionProfileException(int code, String message) {
        super(code, message);
    }
}

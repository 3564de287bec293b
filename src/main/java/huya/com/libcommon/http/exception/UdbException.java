package huya.com.libcommon.http.exception;

/**
 * A failure of the user system (login, account): its code and the reason.
 */
public class UdbException extends RuntimeCodeException {

    /** Where in the sign-in the failure came from, e.g. "V1", "D"; may be empty. */
    public final String type;

    public UdbException(int code, String message) {
        this(code, message, "");
    }

    public UdbException(int code, String message, String type) {
        super(code, message);
        this.type = type;
    }
}

package huya.com.libcommon.http.exception;

/**
 * A failure of the user system (login, account): its code and the reason.
 */
public class UdbException extends RuntimeCodeException {

    public UdbException(int code, String message) {
        super(code, message);
    }
}

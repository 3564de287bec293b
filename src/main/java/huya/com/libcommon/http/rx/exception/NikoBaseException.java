package huya.com.libcommon.http.rx.exception;

/**
 * A failure with the app's error code (see ErrorCode).
 */
public class NikoBaseException extends Exception {

    private final int code;

    public NikoBaseException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

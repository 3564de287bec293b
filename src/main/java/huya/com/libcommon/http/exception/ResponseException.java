package huya.com.libcommon.http.exception;

/**
 * A reply that reports a failure in its own words; the message is the server's text, fit to show.
 */
public class ResponseException extends RuntimeException {

    private final int code;

    public ResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

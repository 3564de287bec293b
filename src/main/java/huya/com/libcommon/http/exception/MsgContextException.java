package huya.com.libcommon.http.exception;

/**
 * A message body that can't be built from its template and values.
 */
public class MsgContextException extends Exception {

    public MsgContextException(String message) {
        super(message);
    }

    public MsgContextException(String message, Throwable cause) {
        super(message, cause);
    }
}

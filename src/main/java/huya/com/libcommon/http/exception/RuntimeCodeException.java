package huya.com.libcommon.http.exception;

/**
 * A failed request with the code the server or the app gave it. The message is the code, or ends
 * with ":code", so ErrorCode.fromThrowable can read it back.
 */
public class RuntimeCodeException extends RuntimeException {

    public final int code;

    public RuntimeCodeException(int code) {
        super(String.valueOf(code));
        this.code = code;
    }

    public RuntimeCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

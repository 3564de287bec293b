package huya.com.libcommon.http.exception;

/**
 * The login token is no longer valid (code 305).
 */
public class TokenException extends RuntimeCodeException {

    public TokenException(int code) {
        super(code);
    }
}

package huya.com.libcommon.http.exception;

/**
 * The request carried no login token (code 304).
 */
public class TokenNotExistException extends RuntimeCodeException {

    public TokenNotExistException(int code) {
        super(code);
    }
}

package huya.com.libcommon.http.exception;

/**
 * The user's login has expired (code 10305).
 */
public class UserExpiredException extends RuntimeCodeException {

    public UserExpiredException(int code) {
        super(code);
    }
}

package huya.com.libcommon.http.exception;

/**
 * The user may not do this (code 405).
 */
public class UserNoPermissionException extends RuntimeCodeException {

    public UserNoPermissionException(int code) {
        super(code);
    }
}

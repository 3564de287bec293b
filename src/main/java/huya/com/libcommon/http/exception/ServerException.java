package huya.com.libcommon.http.exception;

/**
 * The server answered with a failure code.
 */
public class ServerException extends RuntimeCodeException {

    public ServerException(int code) {
        super(code);
    }
}

package huya.com.libcommon.http.exception;

/**
 * Comments were sent too often (code 409).
 */
public class CommentFrequencyException extends RuntimeCodeException {

    public CommentFrequencyException(int code) {
        super(code);
    }
}

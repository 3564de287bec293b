package huya.com.libcommon.http.exception;

/**
 * The same change was made too often (code 604).
 */
public class UpdateFrequencyException extends RuntimeCodeException {

    public UpdateFrequencyException(int code) {
        super(code);
    }
}

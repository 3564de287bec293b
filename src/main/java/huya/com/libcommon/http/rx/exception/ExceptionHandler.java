/*
 * A throwable that is already a NikoBaseException is returned unchanged. A RuntimeCodeException
 * keeps its own code field, and any other throwable gets the code that ErrorCode.fromThrowable
 * returns.
 */
package huya.com.libcommon.http.rx.exception;

import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.exception.RuntimeCodeException;

/**
 * Turns any failure of a request into a NikoBaseException with the app's error code.
 */
public class ExceptionHandler {

    private ExceptionHandler() {
    }

    public static NikoBaseException handleException(Throwable throwable) {
        if (throwable instanceof NikoBaseException) {
            return (NikoBaseException) throwable;
        }
        int code = throwable instanceof RuntimeCodeException
                ? ((RuntimeCodeException) throwable).code : ErrorCode.fromThrowable(throwable);
        // The original throwable becomes the cause and lends its message; the null check only
        // guards getMessage.
        return new NikoBaseException(code, throwable == null ? null : throwable.getMessage(), throwable);
    }
}

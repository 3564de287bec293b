/*
 * Checks how failure codes come back out of exceptions and replies. ErrorCode.fromThrowable reads
 * a TafException's code whether or not it was built with a message and an index name.
 * HttpResultFunc hands back a reply with an ordinary code unchanged. It throws a TokenException
 * for TOKEN_INVALID, and a ServerException carrying SERVER_UNKNOWN_ERROR for a null reply.
 */
package huya.com.libcommon.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.exception.ServerException;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.exception.TokenException;
import huya.com.libcommon.http.rx.HttpResultFunc;

/** The failure codes a request carries, and how the app reads them back. */
public class HttpErrorsTest {

    /**
     * The reply type carries nothing but an int code, so the code is the only thing HttpResultFunc
     * can go by here.
     */
    static class Reply {
        int code;

        Reply(int code) {
            this.code = code;
        }
    }

    @Test
    public void tafExceptionCodeIsReadBackWithOrWithoutIndexName() {
        assertEquals(604, ErrorCode.fromThrowable(new TafException(604)));
        assertEquals(302, ErrorCode.fromThrowable(new TafException(302, "", "getUserInfo")));
        // A zero code still reads back as 0 when a message and an index name are present.
        assertEquals(0, ErrorCode.fromThrowable(new TafException(0, "bad packet", "getUserInfo")));
    }

    @Test
    public void httpResultFuncTurnsLoginCodesIntoExceptionsAndPassesOthers() throws Exception {
        HttpResultFunc<Reply> func = new HttpResultFunc<>();
        // 10412 is not turned into an exception, so apply returns the very same object.
        Reply ok = new Reply(10412);
        assertSame(ok, func.apply(ok));
        try {
            func.apply(new Reply(ErrorCode.TOKEN_INVALID));
            fail();
        } catch (TokenException e) {
            assertEquals(ErrorCode.TOKEN_INVALID, ErrorCode.fromThrowable(e));
        }
        try {
            // A null reply does not pass through; it becomes a ServerException with the
            // unknown-error code.
            func.apply(null);
            fail();
        } catch (ServerException e) {
            assertEquals(ErrorCode.SERVER_UNKNOWN_ERROR, e.code);
        }
    }
}

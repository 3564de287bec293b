package huya.com.libcommon.http.rx;

import java.lang.reflect.Field;

import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.exception.CommentFrequencyException;
import huya.com.libcommon.http.exception.ServerException;
import huya.com.libcommon.http.exception.TokenException;
import huya.com.libcommon.http.exception.TokenNotExistException;
import huya.com.libcommon.http.exception.UpdateFrequencyException;
import huya.com.libcommon.http.exception.UserExpiredException;
import huya.com.libcommon.http.exception.UserNoPermissionException;
import huya.com.libcommon.utils.ReflectUtil;
import io.reactivex.functions.Function;

/**
 * Checks a JSON reply before it goes on: no reply is a ServerException, and a reply whose int
 * "code" says the login or the rate is wrong becomes the matching exception. Other replies,
 * failures of the caller's own kind included, pass as they are.
 */
public class HttpResultFunc<T> implements Function<T, T> {

    @Override
    public T apply(T t) throws Exception {
        if (t == null) {
            throw new ServerException(ErrorCode.SERVER_UNKNOWN_ERROR);
        }
        Field field = ReflectUtil.getField(t.getClass(), "code");
        if (field != null && (field.getType() == int.class || field.getType() == Integer.class)) {
            Object value = ReflectUtil.getFiledValue(t, field);
            if (value != null) {
                RuntimeException e = exceptionOf((Integer) value);
                if (e != null) {
                    throw e;
                }
            }
        }
        return t;
    }

    static RuntimeException exceptionOf(int code) {
        switch (code) {
            case ErrorCode.TOKEN_INVALID:
                return new TokenException(code);
            case ErrorCode.TOKEN_NOT_EXIST:
                return new TokenNotExistException(code);
            case ErrorCode.UPDATE_FREQUENCY:
                return new UpdateFrequencyException(code);
            case ErrorCode.ACCOUNT_EXPIRED:
                return new UserExpiredException(code);
            case ErrorCode.COMMENT_FREQUENCY:
                return new CommentFrequencyException(code);
            case ErrorCode.USER_NO_PERMISSION:
                return new UserNoPermissionException(code);
            default:
                return null;
        }
    }
}

/*
 * Maps failures from the networking layer to integer error codes and turns those codes into
 * user-facing toast text. fromThrowable checks the throwable against known exception types in a
 * fixed order and pulls a numeric code from the exception's message or fields. Failing that, it
 * walks the cause chain for a WupError. A caller can then pass the result to showErrorMessage or
 * getErrorMessage. Several groups of constants reuse small numbers, so a code alone does not say
 * which service produced it.
 */
package huya.com.libcommon.http.api;

import com.dallevex.mtp.hyns.wup.WupError;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.R;
import huya.com.libcommon.http.exception.CommentFrequencyException;
import huya.com.libcommon.http.exception.ProhibitionProfileException;
import huya.com.libcommon.http.exception.ServerException;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.exception.TokenException;
import huya.com.libcommon.http.exception.TokenNotExistException;
import huya.com.libcommon.http.exception.UdbException;
import huya.com.libcommon.http.exception.UpdateFrequencyException;
import huya.com.libcommon.http.exception.UserExpiredException;
import huya.com.libcommon.http.exception.UserNoPermissionException;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ErrorCode {
    /**
     * server request
     */
    public static final int SERVER_RESOURCE_ERROR = 50000;
    public static final int ERR_DISK_NOT_ENOUGH = 50001;
    /**
     * Of the codes in this range, 50002 to 50004 are returned by fromThrowable itself when no
     * server code is available, as is SERVER_UNKNOWN_ERROR (59999).
     */
    public static final int ERR_OTHER_IO_EXCEPTION = 50002;
    public static final int SERVER_TIMEOUT = 50003;
    public static final int SERVER_CONNECT_ERROR = 50004;
    /**
     * api request
     */
    public static final int USER_OPERATION_ERROR = 400;
    public static final int NO_USER_LOGIN = 401;
    public static final int LIVINGG_ROOM_NOT_EXIST = 202;
    public static final int REQUEST_PARAM_ERROR = 301;
    /**
     * COMMENT_FREQUENCY and LOGIN_ERROR below both equal 409, so a comparison against either
     * constant also matches the other.
     */
    public static final int COMMENT_FREQUENCY = 409;

    public static final int SERVER_INTERNAL_ERROR = 500;
    public static final int USER_DEVICE_NO_PERMISSION = 408;

    public static final int NO_USER = 404;
    public static final int LOGIN_ERROR = 409;
    /**
     * token is invalid
     */
    public static final int TOKEN_INVALID = 305;
    public static final int TOKEN_NOT_EXIST = 304;
    public static final int UPDATE_FREQUENCY = 604;
    public static final int SERVER_UNKNOWN_ERROR = 59999;
    /**
     * ACCOUNT_EXPIRED is one of the three codes that showErrorMessage reports as an expired login.
     */
    public static final int ACCOUNT_EXPIRED = 10305;
    public static final int USER_NO_PERMISSION = 405;
    public static final int NICKNAME_CLOSURE = 10411;
    public static final int AVATAR_CLOSURE = 10412;
    /**
     * 获取验证码或者验证验证码发送频率太高
     */
    public static final int UDB_SMS_CODE_FREQUENCY_REQ = 210003;

    /**
     * 手机号当日发送数限制
     */
    public static final int UDB_SMS_CODE_MOBILE_SEND_COUNT_LIMIT = 210004;

    /**
     * 总发送数限制
     */
    public static final int UDB_SMS_CODE_TOTAL_SEND_COUNT_LIMIT = 210005;


    /**
     * 短信验证码过期
     */
    public static final int UDB_SMS_CODE_VERIFY_EXPIRE = 210007;

    /**
     * 短信验证码错误次数过多
     */
    public static final int UDB_SMS_CODE_VERIFY_LIMIT = 210008;

    /**
     * 验证码错误
     */
    public static final int UDB_SMS_CODE_WRONG = 210009;



    public static final int FOLLOW_ANCHOR_REQUEST_FREQUENTLY = 16003;
    public static final int FOLLOW_ANCHOR_REPEAT = 16004;
    /**
     * udb error
     */
    public static final int UDB_ERROR = 8000;
    public static final int UDB_ACCOUNT_NOT_EXIT = 2001;
    public static final int UDB_ACCOUNT_HAS_EXIT = 2002;
    public static final int UDB_MOBILE_HAS_REGISTER = 2003;
    public static final int UDB_MOBILE_NOT_REGISTER = 2004;
    public static final int UDB_USER_NOT_LOGIN = 2005;
    public static final int UDB_USER_NOT_LOGIN_THRID = 60006;

    //账号被封号
    public static final int UDB_ACCOUNT_CLOSURE = 2013;
    //账号未注册
    public static final int UDB_ACCOUNT_NOT_REGISTER = 2017;
    public static final int UDB_PASSWORD_ERROR = 10005;

    /**
     * 将Throwable转化为错误码code
     */
    public static int fromThrowable(Throwable throwable) {
        // Every branch returns, so the first matching instanceof check decides the code; a subtype
        // of several listed exceptions is handled by whichever of them comes first. The try covers
        // the parsing: a message that is not a plain integer, such as "abc", makes
        // Integer.parseInt throw NumberFormatException, and the method returns
        // SERVER_UNKNOWN_ERROR instead.
        try {
            if (throwable instanceof SocketTimeoutException) {
                return ErrorCode.SERVER_TIMEOUT;
            } else if (throwable instanceof ConnectException) {
                return ErrorCode.SERVER_CONNECT_ERROR;
            } else if (throwable instanceof TokenException) {
                return ErrorCode.TOKEN_INVALID;
            } else if (throwable instanceof TokenNotExistException) {
                return ErrorCode.TOKEN_NOT_EXIST;
            } else if (throwable instanceof ServerException) {
                // The server code travels as the exception message text; a null or empty message
                // keeps SERVER_UNKNOWN_ERROR.
                String msg = throwable.getMessage();
                int code = SERVER_UNKNOWN_ERROR;
                if (!CommonUtil.isEmpty(msg)) {
                    code = Integer.parseInt(msg);
                }
                return code;
            } else if (throwable instanceof UpdateFrequencyException) {
                String msg = ((UpdateFrequencyException) throwable).getMessage();
                int code = SERVER_UNKNOWN_ERROR;
                if (!CommonUtil.isEmpty(msg)) {
                    code = Integer.parseInt(msg);
                }
                return code;
            } else if (throwable instanceof UserExpiredException) {
                String msg = ((UserExpiredException) throwable).getMessage();
                int code = SERVER_UNKNOWN_ERROR;
                if (!CommonUtil.isEmpty(msg)) {
                    code = Integer.parseInt(msg);
                }
                return code;
            } else if (throwable instanceof CommentFrequencyException) {
                String msg = ((CommentFrequencyException) throwable).getMessage();
                int code = SERVER_UNKNOWN_ERROR;
                if (!CommonUtil.isEmpty(msg)) {
                    code = Integer.parseInt(msg);
                }
                return code;
            } else if (throwable instanceof UserNoPermissionException) {
                String msg = ((UserNoPermissionException) throwable).getMessage();
                int code = SERVER_UNKNOWN_ERROR;
                if (!CommonUtil.isEmpty(msg)) {
                    code = Integer.parseInt(msg);
                }
                return code;
            } else if (throwable instanceof TafException) {
                String msg = throwable.getMessage();
                int code = SERVER_UNKNOWN_ERROR;
                if (!CommonUtil.isEmpty(msg)) {
                    // Only the part after the last colon is parsed, so "wup:604" yields 604 and
                    // "a:b:305" yields 305; without a colon the whole message must be an integer.
                    if (msg.contains(":")) {
                        code = Integer.parseInt(msg.substring(msg.lastIndexOf(":") + 1));
                    } else {
                        code = Integer.parseInt(msg);
                    }
                }
                return code;
            } else if (throwable instanceof UdbException) {
                // The code field is read directly, so the initial SERVER_UNKNOWN_ERROR is always
                // overwritten.
                int code = SERVER_UNKNOWN_ERROR;
                code = ((UdbException) throwable).code;
                return code;
            } else if (throwable instanceof ProhibitionProfileException) {
                int code = SERVER_UNKNOWN_ERROR;
                code = ((ProhibitionProfileException) throwable).getCode();
                return code;
            } else if (isWupErrorException(throwable)) {
                return getIbaseErrorCode(throwable);
            }
            // Throwables matching none of the checks above are classified by connectivity: with no
            // network the result is SERVER_CONNECT_ERROR (50004), otherwise the generic
            // ERR_OTHER_IO_EXCEPTION (50002).
            if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                return ErrorCode.SERVER_CONNECT_ERROR;
            } else {
                return ErrorCode.ERR_OTHER_IO_EXCEPTION;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return SERVER_UNKNOWN_ERROR;
        }
    }

    /**
     * Follows getCause links until it finds a WupError or reaches a throwable with no cause;
     * returns false for null input.
     */
    private static boolean isWupErrorException(Throwable e) {
        while (e != null) {
            if (e instanceof WupError) {
                return true;
            }
            e = e.getCause();
        }
        return false;
    }

    /**
     * Same walk as isWupErrorException, but returns the first WupError's mCode. It falls back to
     * SERVER_UNKNOWN_ERROR only if no WupError is found, which does not happen when called after
     * isWupErrorException returned true.
     */
    private static int getIbaseErrorCode(Throwable e) {
        while (e != null) {
            if (e instanceof WupError) {
                return ((WupError) e).mCode;
            }
            e = e.getCause();
        }
        return ErrorCode.SERVER_UNKNOWN_ERROR;
    }


    /**
     * Shows a short toast. The three not-logged-in or expired codes (2005, 10305, 60006) get the
     * login-expired text. Every other code is inserted into the common format string, so 604
     * produces that template filled with "604".
     */
    public static void showErrorMessage(int errorCode) {
        if (errorCode == UDB_USER_NOT_LOGIN
                || errorCode == ACCOUNT_EXPIRED
                || errorCode == UDB_USER_NOT_LOGIN_THRID) {
            ToastUtil.showShort(R.string.nm_error_login_expired);
        } else {
            ToastUtil.showShort(String.format(ResourceUtils.getString(R.string.nm_error_common_format), String.valueOf(errorCode)));
        }
    }

    /**
     * Returns text instead of showing it. Unlike showErrorMessage, only ACCOUNT_EXPIRED gets the
     * login-expired text here, while 2005 and 60006 fall through to the formatted generic message.
     */
    public static String getErrorMessage(int errorCode) {
        String msg = null;
        if (errorCode == ACCOUNT_EXPIRED) {
            msg = CommonApplication.getContext().getResources().getString(R.string.nm_error_login_expired);
        } else {
            msg = String.format(ResourceUtils.getString(R.string.nm_error_common_format), String.valueOf(errorCode));
        }
        return msg;
    }

}

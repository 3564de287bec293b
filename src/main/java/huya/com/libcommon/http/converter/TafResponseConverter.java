/*
 * Decodes a TAF response body into the declared type and turns non-success status codes into
 * TafException. convert instantiates the raw declared type as a template and lets UdbDataUtil
 * decode the bytes and report the status. It then returns the decoded object, returns an empty
 * instance stamped with the status, or throws. UdbParam and IndexParam on the method are read only
 * for logging and to attach an index name to the thrown exception.
 */
package huya.com.libcommon.http.converter;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;

import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.base.annotation.IndexParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.udb.util.UdbDataUtil;
import huya.com.libcommon.utils.ReflectUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class TafResponseConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "TafResponseConverter";
    private Type type;
    private Annotation[] annotations;

    public TafResponseConverter(Type paramType, Annotation[] annotations) {
        this.type = paramType;
        this.annotations = annotations;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Class<?> clazz;
        UdbDataUtil<T> responseObject;
        int responseCode;
        T res;
        Object data;
        try {
            // The raw type must have an accessible no-argument constructor. If instantiation,
            // reading the body or decoding fails, the catch logs the cause and rethrows it as
            // TafException with code 0 and the original message.
            clazz = ReflectUtil.getRawType(type);
            responseObject = new UdbDataUtil<>((T) clazz.newInstance());
            data = responseObject.getData(value.bytes());
            responseCode = responseObject.getRspStatus();
        } catch (Exception e) {
            LogUtils.e(e);
            LogUtils.e(annotations);
            KLog.error(TAG, e);
            UdbParam udbParam = getUdbParam(annotations);
            if (udbParam != null) {
                KLog.error(TAG, udbParam.functionName());
                LogUtils.e(TAG + "  functionName:" + udbParam.functionName());
            }
            IndexParam indexParam = getIndexParam(annotations);
            if (indexParam != null) {
                throw new TafException(0, e.getMessage(), indexParam.indexName());
            } else {
                throw new TafException(0, e.getMessage());
            }
        }

        // Statuses 0, 302, 601 and UPDATE_FREQUENCY (604) count as success and return a value.
        // Every other status throws TafException carrying that status; for example, 500 becomes
        // TafException(500).
        if (responseCode == 0 || responseCode == 302 ||
                responseCode == ErrorCode.UPDATE_FREQUENCY || responseCode == 601) {
            if (data == null) {
                // With no decoded data the caller still gets an object: UdbDataUtil's empty
                // instance, with its "code" field set to the status, such as 604, so callers can
                // tell which success status came back. Decoded data is returned as is, without
                // that assignment.
                res = responseObject.getEmptyData();
                ReflectUtil.setFieldValue(res, "code", responseCode);
            } else {
                res = (T) data;
            }
        } else {
            if (data == null) {
                KLog.error(TAG, "res is null");
            } else {
                KLog.error(TAG, data.getClass().getName());
            }
            UdbParam udbParam = getUdbParam(annotations);
            if (udbParam != null) {
                KLog.error(TAG, udbParam.functionName() + "  responseCode: " + responseCode);
                LogUtils.e(TAG + "  functionName:" + udbParam.functionName() + "  responseCode: " + responseCode);
            }
            IndexParam indexParam = getIndexParam(annotations);
            if (indexParam != null) {
                throw new TafException(responseCode, "", indexParam.indexName());
            } else {
                throw new TafException(responseCode);
            }
        }


        return res;
    }

    /**
     * Each lookup returns the first matching annotation, or null; a null annotations array also
     * yields null.
     */
    private IndexParam getIndexParam(Annotation[] annotations) {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof IndexParam) {
                    return (IndexParam) annotation;
                }
            }
        }
        return null;
    }

    private UdbParam getUdbParam(Annotation[] annotations) {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof UdbParam) {
                    return (UdbParam) annotation;
                }
            }
        }

        return null;
    }
}

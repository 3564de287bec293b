/*
 * Converts a user-system reply into the return type of the Retrofit method. It instantiates the
 * raw type by reflection, hands it and the body's bytes to UdbDataUtil, and then checks the return
 * code. A failure to build or decode becomes a UdbException with code -1 that carries the function
 * name from the method's UdbParam. An IOException passes through unchanged.
 */
package huya.com.libcommon.http.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.exception.UdbException;
import huya.com.libcommon.http.udb.util.UdbDataUtil;
import huya.com.libcommon.utils.ReflectUtil;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Reads the user system's Jce answers: the reply struct when the return code is 0, else a
 * UdbException with that code and the function's name.
 */
public class UdbResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Type type;
    private final Annotation[] annotations;

    public UdbResponseConverter(Type paramType, Annotation[] annotations) {
        this.type = paramType;
        this.annotations = annotations;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convert(ResponseBody value) throws IOException {
        UdbDataUtil<T> util;
        Object data;
        try {
            // The raw type needs an accessible no-argument constructor; without one, newInstance
            // throws and the result is a UdbException with code -1.
            util = new UdbDataUtil<>((T) ReflectUtil.getRawType(type).newInstance());
            data = util.getData(value.bytes());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new UdbException(-1, "bad answer of " + functionName() + ": " + e.getMessage());
        } finally {
            value.close();
        }
        // The status is checked only after the body is closed. Any nonzero value, negative or
        // positive, becomes a UdbException that carries that code.
        int code = util.getRspStatus();
        if (code != 0) {
            throw new UdbException(code, functionName());
        }
        // A reply with code 0 and no data returns util.getEmptyData() instead of null.
        return data == null ? util.getEmptyData() : (T) data;
    }

    /**
     * Returns the functionName of the first UdbParam among the method's annotations, or an empty
     * string when there is none or annotations is null.
     */
    private String functionName() {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof UdbParam) {
                    return ((UdbParam) annotation).functionName();
                }
            }
        }
        return "";
    }
}

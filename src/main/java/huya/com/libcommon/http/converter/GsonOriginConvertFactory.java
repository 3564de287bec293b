/*
 * Retrofit converter factory that claims only endpoints whose method carries a ModuleParam named
 * "QA" or "NIMO_COMMISSION". For those it builds plain Gson request and response converters around
 * the adapter for the declared type. For every other method it returns null, which lets Retrofit
 * fall through to the next registered factory, so it can sit beside the TAF and UDB factories
 * without taking their endpoints.
 */
package huya.com.libcommon.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.utils.GsonUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonOriginConvertFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Uses the shared Gson from GsonUtil; the overload below rejects null with a
     * NullPointerException up front instead of failing at the first conversion.
     */
    public static GsonOriginConvertFactory create() {
        return create(GsonUtil.getInstance());
    }

    public static GsonOriginConvertFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonOriginConvertFactory(gson);
    }

    private GsonOriginConvertFactory(Gson gson) {
        this.gson = gson;
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        ModuleParam param = getModuleParam(annotations);
        if (param != null) {
            String tag = param.moduleName();
            if ("QA".equals(tag) || "NIMO_COMMISSION".equals(tag)) {
                // The adapter is looked up when the converter is created and then handed to it, so
                // conversions reuse it.
                TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                return new GsonOriginResponseBodyConverter(gson, adapter, type, annotations);
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] annotations, Retrofit retrofit) {
        ModuleParam param = getModuleParam(annotations);
        if (param != null) {
            String tag = param.moduleName();
            if ("QA".equals(tag) || "NIMO_COMMISSION".equals(tag)) {
                TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                return new GsonOriginRequestBodyConverter(gson, adapter, type, annotations);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first ModuleParam among the method annotations, or null when the array is null
     * or holds none.
     */
    private ModuleParam getModuleParam(Annotation[] annotations) {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof ModuleParam) {
                    return (ModuleParam) annotation;
                }
            }
        }
        return null;
    }
}

/*
 * Retrofit converter factory that accepts any request or response type assignable to JceStruct,
 * with no module check, and hands it to the UDB converters. Retrofit uses the first factory that
 * returns a converter. Factories added before this one therefore keep the endpoints they claim,
 * while any JceStruct endpoint not claimed earlier ends up here.
 */
package huya.com.libcommon.http.converter;

import com.duowan.taf.jce.JceStruct;

import huya.com.libcommon.utils.ReflectUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * user udb interface
 */
public class UdbConverterFactory extends Converter.Factory {

    public static UdbConverterFactory create() {
        return new UdbConverterFactory();
    }

    public UdbConverterFactory() {
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type paramType, Annotation[] annotations, Retrofit retrofit) {
        if (!isAssignableFromJceStruct(paramType)) {
            return null;
        }
        return new UdbResponseConverter<>(paramType, annotations);

    }

    private boolean isAssignableFromJceStruct(Type paramType) {
        return ReflectUtil.isAssignableFrom(paramType, JceStruct.class);

    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type paramType,
                                                          Annotation[] annotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        if (!isAssignableFromJceStruct(paramType)) {
            return null;
        }
        // The method annotations, not the parameter annotations, are passed on, because
        // UdbRequestConverter looks for UdbParam among them.
        return new UdbRequestConverter<>(paramType, methodAnnotations);
    }


}

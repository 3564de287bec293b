/*
 * Retrofit converter factory for endpoints tagged with ModuleParam "NIMO_TAF". It supplies
 * TafRequestConverter and TafResponseConverter, but only when the body type is assignable to
 * JceStruct or TafNoReturnRsp, checked through ReflectUtil. Any other module name, a missing
 * ModuleParam, or a NIMO_TAF method whose type fits neither class yields null, leaving the method
 * to later factories.
 */
package huya.com.libcommon.http.converter;

import com.duowan.taf.jce.JceStruct;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.utils.ReflectUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class TafConverterFactory extends Converter.Factory {

    public static TafConverterFactory create(){
        return new TafConverterFactory();
    }
    public TafConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        ModuleParam moduleParam =  getModuleParam(annotations);
        if (moduleParam!=null){
            String tag = moduleParam.moduleName();
            // A NIMO_TAF method whose type fits neither class skips the inner return and reaches
            // the final null below.
            if ("NIMO_TAF".equals(tag)){
                if (isAssignableFromJceStruct(type)){
                    return new TafResponseConverter<>(type,annotations);
                }
            }else {
                return null;
            }
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] annotations, Retrofit retrofit) {
        ModuleParam moduleParam =  getModuleParam(annotations);
        if (moduleParam!=null){
            String tag = moduleParam.moduleName();
            if ("NIMO_TAF".equals(tag)){
                if (isAssignableFromJceStruct(type)){
                    return new TafRequestConverter<>(type,annotations);
                }
            }else {
                return null;
            }
        }
        return null;
    }

    /**
     * Either class is enough; a type matching neither gets no TAF converter.
     */
    private boolean isAssignableFromJceStruct(Type paramType) {
        return ReflectUtil.isAssignableFrom(paramType,JceStruct.class) || ReflectUtil.isAssignableFrom(paramType,TafNoReturnRsp.class);
    }

    /**
     * Returns the first ModuleParam in the method annotations, or null if there is none or the
     * array is null.
     */
    private ModuleParam getModuleParam(Annotation[] annotations) {
        if (annotations!=null){
            for(Annotation annotation:annotations){
                if (annotation instanceof ModuleParam){
                    return (ModuleParam) annotation;
                }
            }
        }
        return null;
    }
}

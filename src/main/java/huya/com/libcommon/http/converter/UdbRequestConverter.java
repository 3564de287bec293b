/*
 * Encodes a UDB request struct into a WUP UniPacket body of type application/x-wup. Working
 * through reflection by field name, convert overwrites the struct's header, protoInfo and
 * deviceInfo fields with values built by UdbUtil and replaces bizAppids with a one-item list. It
 * also replaces password and newPassword with their SHA1 hashes before encoding. A finally block
 * then puts the plaintext passwords back, so the caller's object keeps its original passwords
 * whether encoding succeeds or throws.
 */
package huya.com.libcommon.http.converter;

import android.text.TextUtils;

import com.duowan.jce.wup.UniPacket;

import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.ReflectUtil;
import huya.com.libcommon.utils.SHA1Util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class UdbRequestConverter<T> implements Converter<T, RequestBody> {
    private static final String TAG = "UdbRequestConverter";
    private Type type;
    private Annotation[] annotations;

    public UdbRequestConverter(Type paramType, Annotation[] annotations) {
        this.type = paramType;
        this.annotations = annotations;
    }

    private UdbParam getUdbParam() {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof UdbParam) {
                    return (UdbParam) annotation;
                }
            }
        }
        return null;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        String servantName = "";
        String functionName = "";
        UdbParam udbParam = getUdbParam();
        if (udbParam != null) {
            servantName = udbParam.serverName();
            functionName = udbParam.functionName();
        }

        // Unlike TafRequestConverter, these fields are overwritten even when the caller already
        // set them; a class lacking a field simply skips it.
        Field header = ReflectUtil.getField(value.getClass(),"header");
        if (header!=null){
            ReflectUtil.setFieldValue(value,header, UdbUtil.createRequestHeader());
        }
        Field protoInfo = ReflectUtil.getField(value.getClass(),"protoInfo");
        if (protoInfo!=null){
            ReflectUtil.setFieldValue(value, protoInfo, UdbUtil.createProtoInfo());
        }
        Field deviceInfo = ReflectUtil.getField(value.getClass(),"deviceInfo");
        if (deviceInfo!=null){
            ReflectUtil.setFieldValue(value,deviceInfo, UdbUtil.createDeviceInfo());
        }
        Field bizAppids = ReflectUtil.getField(value.getClass(),"bizAppids");
        if (bizAppids!=null){
            ArrayList<String> strings = new ArrayList<String>(){{
                add("YOUR_BIZ_APP_ID");
            }};
            ReflectUtil.setFieldValue(value,"bizAppids",strings);
        }
        Field password = ReflectUtil.getField(value.getClass(),"password");
        String rawPassword = null;
        String rawNewPassword = null;
        try {
        // password is hashed whenever it is non-null, so an empty string is hashed too, while
        // newPassword below is skipped when empty. The raw value is kept only when a hash was
        // written, which is what the finally block checks.
        if(password != null){
            String pwd = (String) ReflectUtil.getFiledValue(value,password);
            if(pwd != null){
                rawPassword = pwd;
                ReflectUtil.setFieldValue(value,password, SHA1Util.SHA1(pwd));
            }
        }
        Field newPassword = ReflectUtil.getField(value.getClass(),"newPassword");
        if(newPassword != null){
            String pwd = (String) ReflectUtil.getFiledValue(value,newPassword);
            if(!TextUtils.isEmpty(pwd) ){
                rawNewPassword = pwd;
                ReflectUtil.setFieldValue(value,newPassword, SHA1Util.SHA1(pwd));
            }
        }
        UniPacket packet = UdbUtil.createUniPacket(servantName, functionName);
        packet.put("_wup_data", value);
        packet.put("tReq", value);

        return RequestBody.create(MediaType.parse("application/x-wup"), packet.encode());
        } finally {
            // Restoring runs after packet.encode has already serialized the hashed values, so the
            // sent body holds hashes while the object afterwards holds plaintext again.
            if (rawPassword != null) {
                ReflectUtil.setFieldValue(value, password, rawPassword);
            }
            if (rawNewPassword != null) {
                ReflectUtil.setFieldValue(value, ReflectUtil.getField(value.getClass(), "newPassword"), rawNewPassword);
            }
        }
    }
}

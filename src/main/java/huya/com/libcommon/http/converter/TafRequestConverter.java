/*
 * Encodes a TAF request object into a WUP UniPacket request body. convert reads the servant and
 * function names from the method's UdbParam. Where the object has "user" and "tId" fields that are
 * null, it fills them with a freshly created request user id. It then stores the object under the
 * key "tReq" and encodes the packet. The object passed in is modified in place, and values a
 * caller already set in those fields are kept.
 */
package huya.com.libcommon.http.converter;

import com.apkfuns.logutils.LogUtils;
import com.duowan.jce.wup.UniPacket;

import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.ReflectUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class TafRequestConverter<T> implements Converter<T, RequestBody> {
    private static final String TAG = "TafRequestConverter";
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/multipart-formdata; charset=UTF-8");
    private Type type;
    private Annotation[] annotations;

    public TafRequestConverter(Type paramType, Annotation[] annotations) {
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

        // Without a UdbParam both names stay empty, and the packet is still built and encoded.
        String servantName = "";
        String functionName = "";
        UdbParam udbParam = getUdbParam();
        if (udbParam != null) {
            servantName = udbParam.serverName();
            functionName = udbParam.functionName();
        }

        // Lookup is by field name through reflection; a request class without these fields skips
        // this step.
        Field userField = ReflectUtil.getField(value.getClass(), "user");
        if (userField != null) {
            Object user = ReflectUtil.getFiledValue(value, userField);
            if (user == null) {
                ReflectUtil.setFieldValue(value, "user", UdbUtil.createRequestUserId());
            }
        }

        Field tIdField = ReflectUtil.getField(value.getClass(), "tId");
        if (tIdField != null) {
            Object user = ReflectUtil.getFiledValue(value, tIdField);
            if (user == null) {
                ReflectUtil.setFieldValue(value, "tId", UdbUtil.createRequestUserId());
            }
        }
        LogUtils.d("TafRequestConverter functionName=" + functionName);
        UniPacket packet = UdbUtil.createUniPacket(servantName, functionName);
        // UdbRequestConverter stores its request struct under this same "tReq" key as well.
        packet.put("tReq", value);

        return RequestBody.create(MEDIA_TYPE, packet.encode());
    }
}

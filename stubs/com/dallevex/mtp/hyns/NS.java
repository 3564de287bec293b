// Stand-in for the transport SDK's entry point (com.dallevex.mtp.hyns.NS): NS.get gives the SDK's
// own APIs (registered by NSEasy), or, for a servant interface (methods that take a request struct
// and return Observable<response struct>), a proxy that sends each call as a UniPacket - servant =
// the interface's simple name, function = the method's name, the request as "tReq" - through the
// transporter, and decodes "tRsp" from the answer; a non-zero return code (key "") is a WupError.
package com.dallevex.mtp.hyns;

import com.dallevex.mtp.data.transporter.param.HttpParams;
import com.dallevex.mtp.hyns.wup.WupError;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class NS {
    public interface LazyTransporter {
        NSTransporter getTransporter(NSHttpProtocol protocol);
    }

    private static final Map<Class<?>, Object> sApis = new ConcurrentHashMap<>();
    private static final AtomicInteger sRequestId = new AtomicInteger();
    private static volatile LazyTransporter sLazy;
    private static volatile NSTransporter sTransporter;

    public static void setLazyTransporter(LazyTransporter lazy) {
        sLazy = lazy;
    }

    static void setTransporter(NSTransporter transporter) {
        sTransporter = transporter;
    }

    static <T> void register(Class<T> api, T impl) {
        sApis.put(api, impl);
    }

    private static synchronized NSTransporter transporter() {
        if (sTransporter == null && sLazy != null) {
            sTransporter = sLazy.getTransporter(NSHttpProtocol.WUP);
        }
        if (sTransporter == null) {
            throw new IllegalStateException("NS has no transporter");
        }
        return sTransporter;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(final Class<T> api) {
        Object impl = sApis.get(api);
        if (impl != null) {
            return (T) impl;
        }
        if (!api.isInterface()) {
            throw new IllegalArgumentException(api.getName() + " is not a servant interface");
        }
        impl = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(sApis, args);
            }
            final JceStruct req = args != null && args.length > 0 ? (JceStruct) args[0] : null;
            final Class<?> rspClass = responseClass(method);
            return Observable.fromCallable(() -> call(api.getSimpleName(), method.getName(), req,
                    rspClass.getDeclaredConstructor().newInstance()));
        });
        sApis.put(api, impl);
        return (T) impl;
    }

    private static Class<?> responseClass(Method method) {
        Type t = method.getGenericReturnType();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        throw new IllegalArgumentException(method + " does not return Observable<a struct>");
    }

    /** One TAF call, answered synchronously. */
    public static <Rsp> Rsp call(String servant, String func, JceStruct req, Rsp proto) throws Exception {
        UniPacket packet = new UniPacket();
        packet.setServantName(servant);
        packet.setFuncName(func);
        packet.setRequestId(sRequestId.incrementAndGet());
        if (req != null) {
            packet.put("tReq", req);
        }
        byte[] answer = transporter().send(new HttpParams(servant + "/" + func, packet.encode()));
        UniPacket rsp = new UniPacket();
        rsp.decode(answer);
        int code = rsp.getByClass("", 0);
        if (code != 0) {
            throw new WupError(code, servant + "." + func);
        }
        return rsp.getByClass("tRsp", proto);
    }
}

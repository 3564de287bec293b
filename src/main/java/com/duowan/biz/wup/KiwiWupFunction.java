package com.duowan.biz.wup;

import com.duowan.ark.data.exception.DataException;
import com.duowan.ark.http.v2.HttpFunction;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A TAF call over HTTP: the request struct goes as "tReq" in a UniPacket to the servant and
 * function that the subclass names; the answer's "tRsp" is decoded into Rsp, and a non-zero return
 * code (key "") is an error.
 */
public abstract class KiwiWupFunction<Req extends JceStruct, Rsp extends JceStruct> extends HttpFunction<Rsp> {
    private static final MediaType WUP = MediaType.parse("application/multipart-formdata; charset=UTF-8");
    private static final AtomicInteger sRequestId = new AtomicInteger();
    private static String sWupUrl = "https://wup.example/";

    private final Req mRequest;

    /** Sets the address of the WUP gateway; the system property niko.wup.url overrides it. */
    public static void init() {
        sWupUrl = System.getProperty("niko.wup.url", sWupUrl);
    }

    public KiwiWupFunction(Req request) {
        mRequest = request;
    }

    public Req getRequest() {
        return mRequest;
    }

    public abstract String getServantName();

    public abstract String getFuncName();

    /** An empty answer struct, the shape into which the answer is decoded. */
    protected abstract Rsp getRspProxy();

    @Override
    public String getUrl() {
        return sWupUrl;
    }

    @Override
    protected RequestBody getBody() {
        UniPacket packet = new UniPacket();
        packet.setServantName(getServantName());
        packet.setFuncName(getFuncName());
        packet.setRequestId(sRequestId.incrementAndGet());
        packet.put("tReq", mRequest);
        return RequestBody.create(WUP, packet.encode());
    }

    @Override
    protected Rsp parseResponse(byte[] body) throws Exception {
        UniPacket packet = new UniPacket();
        packet.decode(body);
        int code = packet.getByClass("", 0);
        if (code != 0) {
            throw new DataException(getFuncName() + " returned " + code, null, code);
        }
        return packet.getByClass("tRsp", getRspProxy());
    }
}

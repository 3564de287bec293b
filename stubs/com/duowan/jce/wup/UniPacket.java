// Stand-in for the WUP UniPacket of the maker's Jce library (com.duowan.jce.wup): the request and
// response envelope of the app's TAF calls. Written from its callers; real encoding over the Jce
// streams in com.duowan.taf.jce.
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * One call or answer: servant name, function name, request id and a map of named parameters, each
 * Jce-encoded at tag 0.
 *
 * Wire form: a 4-byte big-endian total length (itself included), then a Jce struct with
 * 1 version (short, 3), 2 packet type (byte), 3 message type (int), 4 request id (int),
 * 5 servant name, 6 function name, 7 body (bytes: the Jce map name -> encoded value at tag 0),
 * 8 timeout (int), 9 context (map), 10 status (map).
 */
public class UniPacket {
    public static final short VERSION = 3;

    private String servantName = "";
    private String funcName = "";
    private int requestId;
    private int timeout;
    private Map<String, String> context = new HashMap<>();
    private Map<String, String> status = new HashMap<>();
    private final HashMap<String, byte[]> data = new HashMap<>();
    private String encodeName = "UTF-8";

    public UniPacket() {
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void setServantName(String servantName) { this.servantName = servantName == null ? "" : servantName; }
    public String getServantName() { return servantName; }
    public void setFuncName(String funcName) { this.funcName = funcName == null ? "" : funcName; }
    public String getFuncName() { return funcName; }
    public void setRequestId(int requestId) { this.requestId = requestId; }
    public int getRequestId() { return requestId; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public int getTimeout() { return timeout; }
    public Map<String, String> getContext() { return context; }
    public Map<String, String> getStatus() { return status; }

    /** Puts a named parameter: a JceStruct, a boxed primitive, a String, a list, a map or an array. */
    public <T> void put(String name, T value) {
        if (name == null) {
            throw new IllegalArgumentException("put key can not be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("put value can not be null");
        }
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encodeName);
        out.write(value, 0);
        data.put(name, out.toByteArray());
    }

    public boolean containsKey(String name) {
        return data.containsKey(name);
    }

    public java.util.Set<String> getKeySet() {
        return data.keySet();
    }

    /** The encoded bytes of a parameter, or null. */
    public byte[] getBytes(String name) {
        return data.get(name);
    }

    /**
     * The named parameter decoded in the shape of the prototype (a JceStruct is filled in; a
     * primitive or String prototype gives its decoded value), or the prototype itself when the
     * name is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] bytes = data.get(name);
        if (bytes == null) {
            return proto;
        }
        JceInputStream in = new JceInputStream(bytes);
        in.setServerEncoding(encodeName);
        return (T) in.read(proto, 0, true);
    }

    public <T> T get(String name, T proto) {
        return getByClass(name, proto);
    }

    public byte[] encode() {
        JceOutputStream body = new JceOutputStream(0);
        body.setServerEncoding(encodeName);
        body.write(data, 0);
        byte[] buffer = body.toByteArray();

        JceOutputStream out = new JceOutputStream(0);
        out.setServerEncoding(encodeName);
        out.write(VERSION, 1);
        out.write((byte) 0, 2);
        out.write(0, 3);
        out.write(requestId, 4);
        out.write(servantName, 5);
        out.write(funcName, 6);
        out.write(buffer, 7);
        out.write(timeout, 8);
        out.write(context, 9);
        out.write(status, 10);
        byte[] packet = out.toByteArray();
        ByteBuffer bb = ByteBuffer.allocate(packet.length + 4);
        bb.putInt(packet.length + 4).put(packet);
        return bb.array();
    }

    public void decode(byte[] buffer) {
        if (buffer == null || buffer.length < 4) {
            throw new IllegalArgumentException("decode packet must include size head");
        }
        int size = ByteBuffer.wrap(buffer, 0, 4).getInt();
        if (size != buffer.length) {
            throw new IllegalArgumentException("packet size " + size + " does not match " + buffer.length + " bytes");
        }
        JceInputStream in = new JceInputStream(buffer, 4);
        in.setServerEncoding(encodeName);
        in.read((short) 0, 1, false);
        in.read((byte) 0, 2, false);
        in.read(0, 3, false);
        requestId = in.read(0, 4, false);
        servantName = in.readString(5, false);
        funcName = in.readString(6, false);
        byte[] body = in.read(new byte[0], 7, false);
        timeout = in.read(0, 8, false);
        Map<String, String> ctx = in.readStringMap(9, false);
        context = ctx == null ? new HashMap<String, String>() : ctx;
        Map<String, String> st = in.readStringMap(10, false);
        status = st == null ? new HashMap<String, String>() : st;
        if (servantName == null) servantName = "";
        if (funcName == null) funcName = "";

        data.clear();
        if (body != null && body.length > 0) {
            JceInputStream bodyIn = new JceInputStream(body);
            bodyIn.setServerEncoding(encodeName);
            HashMap<String, byte[]> proto = new HashMap<>();
            proto.put("", new byte[0]);
            Map<String, byte[]> m = bodyIn.readMap(proto, 0, false);
            if (m != null) {
                data.putAll(m);
            }
        }
    }
}

package huya.com.libcommon.http.udb.util;

import com.duowan.jce.wup.UniPacket;

/**
 * Reads the answer of a Jce call: the UniPacket's "" holds the return code (0 = ok), "tRsp" the
 * reply struct, decoded into a struct like the prototype.
 */
public class UdbDataUtil<T> {

    private final T mPrototype;
    private int mRspStatus;

    public UdbDataUtil(T prototype) {
        mPrototype = prototype;
    }

    /** The reply struct, or null when the answer has none. */
    public Object getData(byte[] bytes) {
        UniPacket packet = new UniPacket();
        packet.decode(bytes);
        Integer code = packet.containsKey("") ? packet.getByClass("", 0) : Integer.valueOf(0);
        mRspStatus = code == null ? 0 : code;
        if (!packet.containsKey("tRsp")) {
            return null;
        }
        return packet.getByClass("tRsp", mPrototype);
    }

    public int getRspStatus() {
        return mRspStatus;
    }

    /** The empty reply, for an answer that carried none. */
    public T getEmptyData() {
        return mPrototype;
    }
}

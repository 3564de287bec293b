/*
 * Sends a single room id as a long at Jce tag 0. writeTo always writes it, and readFrom keeps the
 * existing lRoomId if the tag is missing.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request SendHeartReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SendHeartReq extends JceStruct implements Cloneable {

    public long lRoomId = 0;

    public SendHeartReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current lRoomId, which is 0 on a fresh instance, is the fallback when tag 0 is
        // absent.
        lRoomId = _is.read(lRoomId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SendHeartReq t = (SendHeartReq) o;
        return JceUtil.equals(lRoomId, t.lRoomId);
    }

    @Override
    public int hashCode() {
        // One-element Arrays.hashCode, giving 31 plus the hash of lRoomId.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId)});
    }
}

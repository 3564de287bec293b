/*
 * Packs a user id, a room id, a type code, and both an integer and a string value into a Jce
 * request at tags 0 to 4. readFrom reads them back in the same order. equals and hashCode cover
 * all five fields, so two requests match only when every field agrees.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request SetRoomConfigReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SetRoomConfigReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lRoomId = 0;
    public int iType = 0;
    public int iValue = 0;
    public String sValue = "";

    public SetRoomConfigReq() {
    }

    public SetRoomConfigReq(UserId tId, long lRoomId, int iType, int iValue, String sValue) {
        this.tId = tId;
        this.lRoomId = lRoomId;
        this.iType = iType;
        this.iValue = iValue;
        this.sValue = sValue;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // tId and sValue are skipped when null. lRoomId, iType and iValue are primitives and are
        // always written, defaults included.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lRoomId, 1);
        _os.write(iType, 2);
        _os.write(iValue, 3);
        if (sValue != null) {
            _os.write(sValue, 4);
        }
    }

    /**
     * Static, shared by all instances and created on the first read. It only tells the stream
     * which struct type to decode at tag 0.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        // Each primitive passes its current value as the fallback for a missing tag. tId and
        // sValue are replaced outright by what the stream returns.
        lRoomId = _is.read(lRoomId, 1, false);
        iType = _is.read(iType, 2, false);
        iValue = _is.read(iValue, 3, false);
        sValue = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(iType, "iType");
        _ds.display(iValue, "iValue");
        _ds.display(sValue, "sValue");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SetRoomConfigReq t = (SetRoomConfigReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(iType, t.iType)
                && JceUtil.equals(iValue, t.iValue)
                && JceUtil.equals(sValue, t.sValue);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the five field hashes as ((((31 + h0)·31 + h1)·31 + h2)·31 +
        // h3)·31 + h4. Field order therefore matters, and the value wraps on int overflow.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lRoomId), JceUtil.hashCode(iType), JceUtil.hashCode(iValue), JceUtil.hashCode(sValue)});
    }
}

/*
 * Single message record with seven fields on tags 0 to 6: three longs and an int come before a
 * byte array at tag 4, followed by two more longs. writeTo always writes the numeric fields and
 * skips vData only when it is null. readFrom reads every tag in order, keeping each numeric
 * field's current value when its tag is absent. The getters return fields directly, so getVData
 * hands out the stored array itself.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class IMMsgItem extends JceStruct implements Cloneable {
    public long lMsgId = 0;
    public long lSndrUid = 0;
    public long lRcvrUid = 0;
    public int iDataType = 0;
    public byte[] vData = null;
    public long lTime = 0;
    public long lClientMsgId = 0;

    public IMMsgItem() {
    }

    public long getLMsgId() {
        return lMsgId;
    }

    public long getLSndrUid() {
        return lSndrUid;
    }

    public long getLRcvrUid() {
        return lRcvrUid;
    }

    public int getIDataType() {
        return iDataType;
    }

    public byte[] getVData() {
        return vData;
    }

    public long getLTime() {
        return lTime;
    }

    public long getLClientMsgId() {
        return lClientMsgId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lMsgId, 0);
        _os.write(lSndrUid, 1);
        _os.write(lRcvrUid, 2);
        _os.write(iDataType, 3);
        if (vData != null) {
            _os.write(vData, 4);
        }
        _os.write(lTime, 5);
        _os.write(lClientMsgId, 6);
    }

    /**
     * This static one-byte array, declared beside readFrom rather than with the fields, is the
     * template for tag 4. It is filled with a single zero on first use and shared by all
     * instances.
     */
    static byte[] cache_vData;

    @Override
    public void readFrom(JceInputStream _is) {
        this.lMsgId = _is.read(lMsgId, 0, false);
        this.lSndrUid = _is.read(lSndrUid, 1, false);
        this.lRcvrUid = _is.read(lRcvrUid, 2, false);
        this.iDataType = _is.read(iDataType, 3, false);
        if (cache_vData == null) {
            cache_vData = new byte[1];
            cache_vData[0] = 0;
        }
        // Passing the array tells the reader to decode tag 4 as bytes; the result is assigned to
        // vData, replacing whatever array it held.
        this.vData = _is.read(cache_vData, 4, false);
        this.lTime = _is.read(lTime, 5, false);
        this.lClientMsgId = _is.read(lClientMsgId, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lMsgId, "lMsgId");
        _ds.display(lSndrUid, "lSndrUid");
        _ds.display(lRcvrUid, "lRcvrUid");
        _ds.display(iDataType, "iDataType");
        _ds.display(vData, "vData");
        _ds.display(lTime, "lTime");
        _ds.display(lClientMsgId, "lClientMsgId");
    }
}

/*
 * Request holding a string at tag 0, set through setSSyncKey or directly. writeTo skips it when
 * null, and readFrom replaces it with readString's result for tag 0.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class IMMsgHistoryReq extends JceStruct implements Cloneable {
    public String sSyncKey = "";

    public IMMsgHistoryReq() {
    }

    /**
     * Stores the reference as given, including null, which leaves the request with no fields on
     * the wire.
     */
    public void setSSyncKey(String sSyncKey) {
        this.sSyncKey = sSyncKey;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sSyncKey != null) {
            _os.write(sSyncKey, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sSyncKey = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sSyncKey, "sSyncKey");
    }
}

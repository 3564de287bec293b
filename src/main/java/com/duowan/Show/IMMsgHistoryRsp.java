/*
 * History response with a list of IMMsgSession at tag 0, a string at tag 1 and a boolean at tag 2.
 * The list and string are dropped from the output when null; the boolean is written
 * unconditionally and, on read, keeps its current value if tag 2 is absent.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class IMMsgHistoryRsp extends JceStruct implements Cloneable {
    static ArrayList<IMMsgSession> cache_vMsgSession;

    public ArrayList<IMMsgSession> vMsgSession = null;
    public String sSyncKey = "";
    public boolean bOver = false;

    public IMMsgHistoryRsp() {
    }

    public ArrayList<IMMsgSession> getVMsgSession() {
        return vMsgSession;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vMsgSession != null) {
            _os.write(vMsgSession, 0);
        }
        if (sSyncKey != null) {
            _os.write(sSyncKey, 1);
        }
        _os.write(bOver, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // The shared one-element template tells the reader to decode tag 0 as IMMsgSession
        // elements; getVMsgSession later returns the field holding the decoded list.
        if (cache_vMsgSession == null) {
            cache_vMsgSession = new ArrayList<IMMsgSession>();
            cache_vMsgSession.add(new IMMsgSession());
        }
        this.vMsgSession = (ArrayList<IMMsgSession>) _is.read(cache_vMsgSession, 0, false);
        this.sSyncKey = _is.readString(1, false);
        this.bOver = _is.read(bOver, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vMsgSession, "vMsgSession");
        _ds.display(sSyncKey, "sSyncKey");
        _ds.display(bOver, "bOver");
    }
}

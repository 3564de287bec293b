/*
 * Request of lId at tag 0, sSyncKey at tag 1 and a UserId struct at tag 2. Callers fill these
 * through the setters, writeTo skips the string or the struct when null, and readFrom decodes all
 * three.
 */
package com.duowan.Nimo;

import com.duowan.Show.UserId;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MsgSessionReq extends JceStruct implements Cloneable {
    /**
     * Template UserId created on the first read and passed to the stream as the type for tag 2.
     */
    static UserId cache_tUserId;

    public long lId = 0;
    public String sSyncKey = "";
    /**
     * Null by default, so a request built without calling setTUserId omits tag 2 entirely.
     */
    public UserId tUserId = null;

    public MsgSessionReq() {
    }

    public void setLId(long lId) {
        this.lId = lId;
    }

    public void setSSyncKey(String sSyncKey) {
        this.sSyncKey = sSyncKey;
    }

    public void setTUserId(UserId tUserId) {
        this.tUserId = tUserId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lId, 0);
        if (sSyncKey != null) {
            _os.write(sSyncKey, 1);
        }
        if (tUserId != null) {
            _os.write(tUserId, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lId = _is.read(lId, 0, false);
        this.sSyncKey = _is.readString(1, false);
        if (cache_tUserId == null) {
            cache_tUserId = new UserId();
        }
        this.tUserId = (UserId) _is.read(cache_tUserId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lId, "lId");
        _ds.display(sSyncKey, "sSyncKey");
        _ds.display(tUserId, "tUserId");
    }
}

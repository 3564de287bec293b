/*
 * Jce request carrying tId, lRoomId, lUid and iType under tags 0 to 3. The four-argument
 * constructor fills all fields in one step. writeTo omits tId when it is null, and readFrom
 * decodes it through a shared prototype UserId.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class InvitaUpMcReq extends JceStruct implements Cloneable {
    /**
     * Prototype UserId the Jce reader uses to know the struct type at tag 0; it is created on the
     * first readFrom and shared by all instances.
     */
    static UserId cache_tId;

    public UserId tId = null;
    public long lRoomId = 0;
    public long lUid = 0;
    public int iType = 0;

    public InvitaUpMcReq() {
    }

    public InvitaUpMcReq(UserId tId, long lRoomId, long lUid, int iType) {
        this.tId = tId;
        this.lRoomId = lRoomId;
        this.lUid = lUid;
        this.iType = iType;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lRoomId, 1);
        _os.write(lUid, 2);
        _os.write(iType, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lRoomId = _is.read(lRoomId, 1, false);
        this.lUid = _is.read(lUid, 2, false);
        this.iType = _is.read(iType, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUid, "lUid");
        _ds.display(iType, "iType");
    }
}

/*
 * Carries a UserId, a room id, an int index and a boolean flag at Jce tags 0 to 3. writeTo leaves
 * out tId when it is null but always writes the other three. readFrom decodes tId against a static
 * UserId template that is created on the first read and shared by every instance.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request SetAudioForbiddenReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SetAudioForbiddenReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lRoomId = 0;
    public int iIndex = 0;
    public boolean bForbidden = false;

    public SetAudioForbiddenReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Skipping a null tId leaves tags 1 to 3 numbered as before, so the reader still finds
        // lRoomId at tag 1.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lRoomId, 1);
        _os.write(iIndex, 2);
        _os.write(bForbidden, 3);
    }

    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        lRoomId = _is.read(lRoomId, 1, false);
        iIndex = _is.read(iIndex, 2, false);
        // bForbidden falls back to its current value, false on a new instance, when tag 3 is
        // missing.
        bForbidden = _is.read(bForbidden, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(iIndex, "iIndex");
        _ds.display(bForbidden, "bForbidden");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SetAudioForbiddenReq t = (SetAudioForbiddenReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(iIndex, t.iIndex)
                && JceUtil.equals(bForbidden, t.bForbidden);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lRoomId), JceUtil.hashCode(iIndex), JceUtil.hashCode(bForbidden)});
    }
}

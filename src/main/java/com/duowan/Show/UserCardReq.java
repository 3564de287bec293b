/*
 * A five-field Jce request that callers fill either directly or through one setter per field.
 * writeTo and readFrom use tags 0 to 4 in declaration order. The user id struct comes last, at tag
 * 4, and is the only field that can be omitted.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request UserCardReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserCardReq extends JceStruct implements Cloneable {

    public long anchorId = 0;
    public int lcid = 0;
    public int iLx = 0;
    public int iLy = 0;
    public UserId tId = null;

    public UserCardReq() {
    }

    /**
     * The setters store their argument without any check, so any value is accepted, including a
     * null tId.
     */
    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void setLcid(int lcid) {
        this.lcid = lcid;
    }

    public void setILx(int iLx) {
        this.iLx = iLx;
    }

    public void setILy(int iLy) {
        this.iLy = iLy;
    }

    public void setTId(UserId tId) {
        this.tId = tId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(anchorId, 0);
        _os.write(lcid, 1);
        _os.write(iLx, 2);
        _os.write(iLy, 3);
        // A null tId leaves tag 4 out, while the four numbers before it are always written.
        if (tId != null) {
            _os.write(tId, 4);
        }
    }

    /**
     * Template for decoding tag 4, created on the first readFrom and shared by every instance.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        anchorId = _is.read(anchorId, 0, false);
        lcid = _is.read(lcid, 1, false);
        iLx = _is.read(iLx, 2, false);
        iLy = _is.read(iLy, 3, false);
        // The template is set up only after tags 0 to 3 are read, which keeps the reads in the
        // same ascending tag order as writeTo.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(anchorId, "anchorId");
        _ds.display(lcid, "lcid");
        _ds.display(iLx, "iLx");
        _ds.display(iLy, "iLy");
        _ds.display(tId, "tId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserCardReq t = (UserCardReq) o;
        return JceUtil.equals(anchorId, t.anchorId)
                && JceUtil.equals(lcid, t.lcid)
                && JceUtil.equals(iLx, t.iLx)
                && JceUtil.equals(iLy, t.iLy)
                && JceUtil.equals(tId, t.tId);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode runs over the five field hashes in tag order, matching the fields that
        // equals compares.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(anchorId), JceUtil.hashCode(lcid), JceUtil.hashCode(iLx), JceUtil.hashCode(iLy), JceUtil.hashCode(tId)});
    }
}

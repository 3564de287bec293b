/*
 * Carries two longs, two Strings and an int under tags 0 to 4 through JCE, prints them, and
 * compares and hashes them by value. Primitive fields are always written, and on read they use
 * their current value as the fallback. The two Strings are written only when non-null and are read
 * with readString. Tag numbers and order must stay the same in writeTo and readFrom.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request ReportUserJoinedReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ReportUserJoinedReq extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public long lUid = 0;
    public String sName = "";
    public String sImageUrl = "";
    public int iSex = 0;

    public ReportUserJoinedReq() {
    }

    public ReportUserJoinedReq(long lRoomId, long lUid, String sName, String sImageUrl, int iSex) {
        this.lRoomId = lRoomId;
        this.lUid = lUid;
        this.sName = sName;
        this.sImageUrl = sImageUrl;
        this.iSex = iSex;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        _os.write(lUid, 1);
        // Either String can be null on its own, so tag 2, tag 3 or both may be missing, while tags
        // 0, 1 and 4 are always present.
        if (sName != null) {
            _os.write(sName, 2);
        }
        if (sImageUrl != null) {
            _os.write(sImageUrl, 3);
        }
        _os.write(iSex, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lRoomId = _is.read(lRoomId, 0, false);
        lUid = _is.read(lUid, 1, false);
        // readString gets only the tag, so sName and sImageUrl do not keep their prior values the
        // way the numeric fields do.
        sName = _is.readString(2, false);
        sImageUrl = _is.readString(3, false);
        iSex = _is.read(iSex, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUid, "lUid");
        _ds.display(sName, "sName");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iSex, "iSex");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportUserJoinedReq t = (ReportUserJoinedReq) o;
        // The && chain stops at the first field that differs.
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iSex, t.iSex);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(lUid), JceUtil.hashCode(sName), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iSex)});
    }
}

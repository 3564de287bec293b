/*
 * Carries two longs, three Strings and an int under tags 0 to 5 through JCE, prints them, and
 * compares and hashes them by value. writeTo and readFrom step through the fields in the same
 * order, tag 0 first. Numeric fields are always written and fall back to their current values on
 * read, while a null String is left off the wire. equals and hashCode use all six fields, so they
 * agree.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request ReportUserUpMcReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ReportUserUpMcReq extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public long lUid = 0;
    public String sName = "";
    public String sImageUrl = "";
    public int iIndex = 0;
    public String sCountry = "";

    public ReportUserUpMcReq() {
    }

    /**
     * Stores all six arguments unchanged; null Strings are accepted and are handled by writeTo.
     */
    public ReportUserUpMcReq(long lRoomId, long lUid, String sName, String sImageUrl, int iIndex, String sCountry) {
        this.lRoomId = lRoomId;
        this.lUid = lUid;
        this.sName = sName;
        this.sImageUrl = sImageUrl;
        this.iIndex = iIndex;
        this.sCountry = sCountry;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        _os.write(lUid, 1);
        // For example, with sName and sCountry null, the stream carries only tags 0, 1, 3 and 4.
        if (sName != null) {
            _os.write(sName, 2);
        }
        if (sImageUrl != null) {
            _os.write(sImageUrl, 3);
        }
        _os.write(iIndex, 4);
        if (sCountry != null) {
            _os.write(sCountry, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lRoomId = _is.read(lRoomId, 0, false);
        lUid = _is.read(lUid, 1, false);
        sName = _is.readString(2, false);
        sImageUrl = _is.readString(3, false);
        iIndex = _is.read(iIndex, 4, false);
        // The three readString calls take no fallback, unlike the reads of lRoomId, lUid and
        // iIndex.
        sCountry = _is.readString(5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUid, "lUid");
        _ds.display(sName, "sName");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iIndex, "iIndex");
        _ds.display(sCountry, "sCountry");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only an object of exactly this class can be equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportUserUpMcReq t = (ReportUserUpMcReq) o;
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iIndex, t.iIndex)
                && JceUtil.equals(sCountry, t.sCountry);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the six hashes, multiplying the running value by 31 before adding
        // each next hash.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(lUid), JceUtil.hashCode(sName), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iIndex), JceUtil.hashCode(sCountry)});
    }
}

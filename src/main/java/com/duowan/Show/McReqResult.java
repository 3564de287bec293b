/*
 * Bundles a UserId, a room id, the boolean bAgree, and a profile made of uid, name, image URL,
 * sex, country and iIndex under Jce tags 0 to 8. Callers can fill it field by field or through the
 * all-fields constructor. writeTo, readFrom and display walk the fields in that same order, and
 * equals and hashCode cover all nine.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct McReqResult: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class McReqResult extends JceStruct implements Cloneable {

    /**
     * A nested struct that is null by default, in which case tag 0 is not written.
     */
    public UserId tId = null;
    public long lRoomId = 0;
    public boolean bAgree = false;
    public long lUid = 0;
    public String sName = "";
    public String sImageUrl = "";
    public int iSex = 0;
    public String sCountry = "";
    public int iIndex = 0;

    public McReqResult() {
    }

    /**
     * Stores each argument as given. The UserId reference is kept rather than copied, and null
     * strings passed here are later skipped by writeTo.
     */
    public McReqResult(UserId tId, long lRoomId, boolean bAgree, long lUid, String sName, String sImageUrl, int iSex, String sCountry, int iIndex) {
        this.tId = tId;
        this.lRoomId = lRoomId;
        this.bAgree = bAgree;
        this.lUid = lUid;
        this.sName = sName;
        this.sImageUrl = sImageUrl;
        this.iSex = iSex;
        this.sCountry = sCountry;
        this.iIndex = iIndex;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lRoomId, 1);
        // The boolean is always written at tag 2, so false is sent explicitly rather than omitted.
        _os.write(bAgree, 2);
        _os.write(lUid, 3);
        if (sName != null) {
            _os.write(sName, 4);
        }
        if (sImageUrl != null) {
            _os.write(sImageUrl, 5);
        }
        _os.write(iSex, 6);
        if (sCountry != null) {
            _os.write(sCountry, 7);
        }
        _os.write(iIndex, 8);
    }

    /**
     * A shared static template that tells readFrom which struct type tag 0 holds; it is created
     * once and never modified in this class.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The cast is needed because the stream's generic struct read returns the base JceStruct
        // type.
        tId = (UserId) _is.read(cache_tId, 0, false);
        lRoomId = _is.read(lRoomId, 1, false);
        bAgree = _is.read(bAgree, 2, false);
        lUid = _is.read(lUid, 3, false);
        // sName, sImageUrl and sCountry take whatever string is found in the stream, with no
        // fallback to their previous values.
        sName = _is.readString(4, false);
        sImageUrl = _is.readString(5, false);
        iSex = _is.read(iSex, 6, false);
        sCountry = _is.readString(7, false);
        iIndex = _is.read(iIndex, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(bAgree, "bAgree");
        _ds.display(lUid, "lUid");
        _ds.display(sName, "sName");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iSex, "iSex");
        _ds.display(sCountry, "sCountry");
        _ds.display(iIndex, "iIndex");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        McReqResult t = (McReqResult) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(bAgree, t.bAgree)
                && JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(sCountry, t.sCountry)
                && JceUtil.equals(iIndex, t.iIndex);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lRoomId), JceUtil.hashCode(bAgree), JceUtil.hashCode(lUid), JceUtil.hashCode(sName), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iSex), JceUtil.hashCode(sCountry), JceUtil.hashCode(iIndex)});
    }
}

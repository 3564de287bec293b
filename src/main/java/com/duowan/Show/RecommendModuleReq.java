/*
 * Holds fourteen fields as a Jce struct at tags 0 to 13 in declaration order: a long tab id, a set
 * of int codes including two e-prefixed ones, the ints iLx and iLy, country, device, jump-type and
 * tab-type strings, and a UserId at tag 13. writeTo and readFrom go through the tags in that
 * order. Strings and the UserId are written only when non-null, while the long and the ints are
 * always written. The static cache_tId is built on the first read and shared as the template for
 * tag 13. RecommendModulePageReq nests this struct under its own tag 0.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request RecommendModuleReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RecommendModuleReq extends JceStruct implements Cloneable {

    public long lTabId = 0;
    public int eRecommendTabUserType = 0;
    public int iClientType = 0;
    public String sCountryCode = "";
    public int iLanguage = 0;
    public int iLcid = 0;
    public String sDeviceId = "";
    public int iSex = 0;
    public int iLx = 0;
    public int iLy = 0;
    public String sJumpType = "";
    public int eListType = 0;
    public String sTabType = "";
    public UserId tId = null;

    public RecommendModuleReq() {
    }

    /**
     * This is the only setter; every other field is public and set by direct assignment. Passing
     * null makes writeTo leave tag 12 out.
     */
    public void setSTabType(String sTabType) {
        this.sTabType = sTabType;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lTabId, 0);
        _os.write(eRecommendTabUserType, 1);
        _os.write(iClientType, 2);
        // Null strings at tags 3, 6, 10 and 12 are skipped without shifting later fields, because
        // each write names its own fixed tag.
        if (sCountryCode != null) {
            _os.write(sCountryCode, 3);
        }
        _os.write(iLanguage, 4);
        _os.write(iLcid, 5);
        if (sDeviceId != null) {
            _os.write(sDeviceId, 6);
        }
        _os.write(iSex, 7);
        _os.write(iLx, 8);
        _os.write(iLy, 9);
        if (sJumpType != null) {
            _os.write(sJumpType, 10);
        }
        _os.write(eListType, 11);
        if (sTabType != null) {
            _os.write(sTabType, 12);
        }
        // tId is last, at tag 13, so it is written after every scalar field. Omitting it when it
        // is null leaves the earlier tags untouched.
        if (tId != null) {
            _os.write(tId, 13);
        }
    }

    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        // Numeric reads pass the current value as the default, while the readString calls below do
        // not. So absent string tags do not fall back to what the field held.
        lTabId = _is.read(lTabId, 0, false);
        eRecommendTabUserType = _is.read(eRecommendTabUserType, 1, false);
        iClientType = _is.read(iClientType, 2, false);
        sCountryCode = _is.readString(3, false);
        iLanguage = _is.read(iLanguage, 4, false);
        iLcid = _is.read(iLcid, 5, false);
        sDeviceId = _is.readString(6, false);
        iSex = _is.read(iSex, 7, false);
        iLx = _is.read(iLx, 8, false);
        iLy = _is.read(iLy, 9, false);
        sJumpType = _is.readString(10, false);
        eListType = _is.read(eListType, 11, false);
        sTabType = _is.readString(12, false);
        // The UserId template is created here, after the thirteen scalar reads, on the first
        // decode by any instance.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 13, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lTabId, "lTabId");
        _ds.display(eRecommendTabUserType, "eRecommendTabUserType");
        _ds.display(iClientType, "iClientType");
        _ds.display(sCountryCode, "sCountryCode");
        _ds.display(iLanguage, "iLanguage");
        _ds.display(iLcid, "iLcid");
        _ds.display(sDeviceId, "sDeviceId");
        _ds.display(iSex, "iSex");
        _ds.display(iLx, "iLx");
        _ds.display(iLy, "iLy");
        _ds.display(sJumpType, "sJumpType");
        _ds.display(eListType, "eListType");
        _ds.display(sTabType, "sTabType");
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
        RecommendModuleReq t = (RecommendModuleReq) o;
        // All fourteen fields must match. The && chain checks them in tag order and stops at the
        // first mismatch.
        return JceUtil.equals(lTabId, t.lTabId)
                && JceUtil.equals(eRecommendTabUserType, t.eRecommendTabUserType)
                && JceUtil.equals(iClientType, t.iClientType)
                && JceUtil.equals(sCountryCode, t.sCountryCode)
                && JceUtil.equals(iLanguage, t.iLanguage)
                && JceUtil.equals(iLcid, t.iLcid)
                && JceUtil.equals(sDeviceId, t.sDeviceId)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(iLx, t.iLx)
                && JceUtil.equals(iLy, t.iLy)
                && JceUtil.equals(sJumpType, t.sJumpType)
                && JceUtil.equals(eListType, t.eListType)
                && JceUtil.equals(sTabType, t.sTabType)
                && JceUtil.equals(tId, t.tId);
    }

    @Override
    public int hashCode() {
        // Fourteen per-field hashes in tag order, the same fields that equals compares, so equal
        // requests hash alike.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lTabId), JceUtil.hashCode(eRecommendTabUserType), JceUtil.hashCode(iClientType), JceUtil.hashCode(sCountryCode), JceUtil.hashCode(iLanguage), JceUtil.hashCode(iLcid), JceUtil.hashCode(sDeviceId), JceUtil.hashCode(iSex), JceUtil.hashCode(iLx), JceUtil.hashCode(iLy), JceUtil.hashCode(sJumpType), JceUtil.hashCode(eListType), JceUtil.hashCode(sTabType), JceUtil.hashCode(tId)});
    }
}

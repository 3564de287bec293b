/*
 * Describes a client identity as nine tagged fields, eight strings plus lUid at tag 5, and moves
 * them to and from the Jce wire. The request types shown here nest it as their tId. writeTo leaves
 * out any null string, and readFrom treats every tag as optional. The four setters each assign one
 * string field with no checking, so a null passed to a setter is later skipped on write.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct UserId: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserId extends JceStruct implements Cloneable {

    /**
     * Each string starts empty rather than null, so a freshly built UserId writes all nine tags.
     */
    public String sAndroidId = "";
    public String sImei = "";
    public String sMacAddr = "";
    public String sCountry = "";
    public String sLang = "";
    public long lUid = 0;
    public String sToken = "";
    public String sGuid = "";
    public String sUA = "";

    public UserId() {
    }

    /**
     * None of the setters reject null, and a null stored here makes writeTo drop tag 1.
     */
    public void setSImei(String sImei) {
        this.sImei = sImei;
    }

    public void setSMacAddr(String sMacAddr) {
        this.sMacAddr = sMacAddr;
    }

    public void setSCountry(String sCountry) {
        this.sCountry = sCountry;
    }

    public void setSLang(String sLang) {
        this.sLang = sLang;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sAndroidId != null) {
            _os.write(sAndroidId, 0);
        }
        if (sImei != null) {
            _os.write(sImei, 1);
        }
        if (sMacAddr != null) {
            _os.write(sMacAddr, 2);
        }
        if (sCountry != null) {
            _os.write(sCountry, 3);
        }
        if (sLang != null) {
            _os.write(sLang, 4);
        }
        // lUid is a primitive long, so it is written every time, even when it is 0.
        _os.write(lUid, 5);
        if (sToken != null) {
            _os.write(sToken, 6);
        }
        if (sGuid != null) {
            _os.write(sGuid, 7);
        }
        if (sUA != null) {
            _os.write(sUA, 8);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each readString result replaces its field outright, so a string field does not keep its
        // earlier value when its tag is missing, while lUid does.
        sAndroidId = _is.readString(0, false);
        sImei = _is.readString(1, false);
        sMacAddr = _is.readString(2, false);
        sCountry = _is.readString(3, false);
        sLang = _is.readString(4, false);
        lUid = _is.read(lUid, 5, false);
        sToken = _is.readString(6, false);
        sGuid = _is.readString(7, false);
        sUA = _is.readString(8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sAndroidId, "sAndroidId");
        _ds.display(sImei, "sImei");
        _ds.display(sMacAddr, "sMacAddr");
        _ds.display(sCountry, "sCountry");
        _ds.display(sLang, "sLang");
        _ds.display(lUid, "lUid");
        _ds.display(sToken, "sToken");
        _ds.display(sGuid, "sGuid");
        _ds.display(sUA, "sUA");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserId t = (UserId) o;
        // All nine fields take part, so two ids that differ only in sUA are unequal.
        return JceUtil.equals(sAndroidId, t.sAndroidId)
                && JceUtil.equals(sImei, t.sImei)
                && JceUtil.equals(sMacAddr, t.sMacAddr)
                && JceUtil.equals(sCountry, t.sCountry)
                && JceUtil.equals(sLang, t.sLang)
                && JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sToken, t.sToken)
                && JceUtil.equals(sGuid, t.sGuid)
                && JceUtil.equals(sUA, t.sUA);
    }

    @Override
    public int hashCode() {
        // Nine hashes are folded by Arrays.hashCode, and swapping two entries changes the result,
        // so this array covers exactly the fields equals compares.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sAndroidId), JceUtil.hashCode(sImei), JceUtil.hashCode(sMacAddr), JceUtil.hashCode(sCountry), JceUtil.hashCode(sLang), JceUtil.hashCode(lUid), JceUtil.hashCode(sToken), JceUtil.hashCode(sGuid), JceUtil.hashCode(sUA)});
    }
}

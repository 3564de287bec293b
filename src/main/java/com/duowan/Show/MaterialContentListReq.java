/*
 * Holds a request's device id, locale id, country code, sex and tab type, and moves them to and
 * from a Jce stream. equals and hashCode compare all five fields, so two requests with equal
 * fields are equal and hash alike.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request MaterialContentListReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MaterialContentListReq extends JceStruct implements Cloneable {

    public String sDeviceId = "";
    public int iLcid = 0;
    public String sCountryCode = "";
    public int iSex = 0;
    public long lTabType = 0;

    public MaterialContentListReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Null strings are skipped, so tags 0 and 2 may be missing from the output, while tags 1,
        // 3 and 4 are always present.
        if (sDeviceId != null) {
            _os.write(sDeviceId, 0);
        }
        _os.write(iLcid, 1);
        if (sCountryCode != null) {
            _os.write(sCountryCode, 2);
        }
        _os.write(iSex, 3);
        _os.write(lTabType, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Strings are read without a default, unlike the numeric fields, which keep their current
        // value when their tag is absent.
        sDeviceId = _is.readString(0, false);
        iLcid = _is.read(iLcid, 1, false);
        sCountryCode = _is.readString(2, false);
        iSex = _is.read(iSex, 3, false);
        lTabType = _is.read(lTabType, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sDeviceId, "sDeviceId");
        _ds.display(iLcid, "iLcid");
        _ds.display(sCountryCode, "sCountryCode");
        _ds.display(iSex, "iSex");
        _ds.display(lTabType, "lTabType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing with getClass rather than instanceof means an instance of a subclass never
        // equals a MaterialContentListReq.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MaterialContentListReq t = (MaterialContentListReq) o;
        return JceUtil.equals(sDeviceId, t.sDeviceId)
                && JceUtil.equals(iLcid, t.iLcid)
                && JceUtil.equals(sCountryCode, t.sCountryCode)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(lTabType, t.lTabType);
    }

    @Override
    public int hashCode() {
        // Each field's hash goes into an int array whose Arrays.hashCode mixes the values by
        // position, so swapping two field values usually changes the result.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sDeviceId), JceUtil.hashCode(iLcid), JceUtil.hashCode(sCountryCode), JceUtil.hashCode(iSex), JceUtil.hashCode(lTabType)});
    }
}

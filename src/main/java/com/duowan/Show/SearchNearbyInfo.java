/*
 * Holds a named place as five Jce fields: three strings at tags 0, 1 and 4, and two ints, iLy and
 * iLx, at tags 2 and 3. writeTo skips any null string and always writes both ints, and readFrom
 * reads the tags back in the same ascending order. No nested structs are involved, so no decoding
 * template is kept.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct SearchNearbyInfo: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SearchNearbyInfo extends JceStruct implements Cloneable {

    public String sName = "";
    public String sPlaceId = "";
    public int iLy = 0;
    public int iLx = 0;
    public String sVicinity = "";

    public SearchNearbyInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each string is guarded separately, so any subset of tags 0, 1 and 4 can be absent from
        // the output.
        if (sName != null) {
            _os.write(sName, 0);
        }
        if (sPlaceId != null) {
            _os.write(sPlaceId, 1);
        }
        _os.write(iLy, 2);
        _os.write(iLx, 3);
        if (sVicinity != null) {
            _os.write(sVicinity, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        sName = _is.readString(0, false);
        sPlaceId = _is.readString(1, false);
        // The ints are read with their current values as fallbacks, so a missing tag 2 or 3 leaves
        // iLy or iLx unchanged.
        iLy = _is.read(iLy, 2, false);
        iLx = _is.read(iLx, 3, false);
        sVicinity = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sName, "sName");
        _ds.display(sPlaceId, "sPlaceId");
        _ds.display(iLy, "iLy");
        _ds.display(iLx, "iLx");
        _ds.display(sVicinity, "sVicinity");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SearchNearbyInfo t = (SearchNearbyInfo) o;
        return JceUtil.equals(sName, t.sName)
                && JceUtil.equals(sPlaceId, t.sPlaceId)
                && JceUtil.equals(iLy, t.iLy)
                && JceUtil.equals(iLx, t.iLx)
                && JceUtil.equals(sVicinity, t.sVicinity);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sName), JceUtil.hashCode(sPlaceId), JceUtil.hashCode(iLy), JceUtil.hashCode(iLx), JceUtil.hashCode(sVicinity)});
    }
}

/*
 * Describes one column entry as a Jce struct of nine fields at tags 0 to 8: three ints (id, sort,
 * lcid) and six strings covering logo, title, jump type, country code, content and tab type.
 * writeTo skips any null string and always writes the ints; readFrom reads all nine back in the
 * same tag order. No field is a nested struct or a list, so unlike the other types here it needs
 * no static template cache. display, equals and hashCode cover every field.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct RecommendColumnInfo: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RecommendColumnInfo extends JceStruct implements Cloneable {

    public int iId = 0;
    public String sLogo = "";
    public String sTitleLang = "";
    public int iSort = 0;
    public String sJumpType = "";
    public int iLcid = 0;
    public String sCountryCode = "";
    public String sContent = "";
    public String sTabType = "";

    public RecommendColumnInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iId, 0);
        // Each string tag is written only when its field is non-null. A null sLogo, for instance,
        // leaves tag 1 out, and tag 2 still follows under its own number.
        if (sLogo != null) {
            _os.write(sLogo, 1);
        }
        if (sTitleLang != null) {
            _os.write(sTitleLang, 2);
        }
        _os.write(iSort, 3);
        if (sJumpType != null) {
            _os.write(sJumpType, 4);
        }
        _os.write(iLcid, 5);
        if (sCountryCode != null) {
            _os.write(sCountryCode, 6);
        }
        if (sContent != null) {
            _os.write(sContent, 7);
        }
        if (sTabType != null) {
            _os.write(sTabType, 8);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Int fields are read with their current value as the fallback, so a missing tag 0, 3 or 5
        // keeps the old number.
        iId = _is.read(iId, 0, false);
        // readString is given no default from the field, so an absent string tag does not fall
        // back to the string held before.
        sLogo = _is.readString(1, false);
        sTitleLang = _is.readString(2, false);
        iSort = _is.read(iSort, 3, false);
        sJumpType = _is.readString(4, false);
        iLcid = _is.read(iLcid, 5, false);
        sCountryCode = _is.readString(6, false);
        sContent = _is.readString(7, false);
        sTabType = _is.readString(8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iId, "iId");
        _ds.display(sLogo, "sLogo");
        _ds.display(sTitleLang, "sTitleLang");
        _ds.display(iSort, "iSort");
        _ds.display(sJumpType, "sJumpType");
        _ds.display(iLcid, "iLcid");
        _ds.display(sCountryCode, "sCountryCode");
        _ds.display(sContent, "sContent");
        _ds.display(sTabType, "sTabType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RecommendColumnInfo t = (RecommendColumnInfo) o;
        // All nine fields must match, and the && chain stops at the first one that differs.
        return JceUtil.equals(iId, t.iId)
                && JceUtil.equals(sLogo, t.sLogo)
                && JceUtil.equals(sTitleLang, t.sTitleLang)
                && JceUtil.equals(iSort, t.iSort)
                && JceUtil.equals(sJumpType, t.sJumpType)
                && JceUtil.equals(iLcid, t.iLcid)
                && JceUtil.equals(sCountryCode, t.sCountryCode)
                && JceUtil.equals(sContent, t.sContent)
                && JceUtil.equals(sTabType, t.sTabType);
    }

    @Override
    public int hashCode() {
        // Nine field hashes are combined in tag order, so any change to a field that equals
        // compares also feeds into the hash.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iId), JceUtil.hashCode(sLogo), JceUtil.hashCode(sTitleLang), JceUtil.hashCode(iSort), JceUtil.hashCode(sJumpType), JceUtil.hashCode(iLcid), JceUtil.hashCode(sCountryCode), JceUtil.hashCode(sContent), JceUtil.hashCode(sTabType)});
    }
}

/*
 * One privilege entry with four numbers and two strings under tags 0 to 5. It is the element type
 * decoded into the privilege lists of the treasure box and user data responses, which hand the
 * stream an instance of it as a template. Its sPicUrl is the string that UserActivityPrivilegeUtil
 * parses as a JSON list of resources.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct UserActivityPrivilege: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserActivityPrivilege extends JceStruct implements Cloneable {

    public int iTypeId = 0;
    public String sPicUrl = "";
    public int iPrivilegeId = 0;
    public String sMedalName = "";
    public int iMedalGrade = 0;
    public long lAnchorUdbId = 0;

    public UserActivityPrivilege() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iTypeId, 0);
        // Both strings are skipped when null, which leaves tags 1 and 3 out of the stream; every
        // number is written, even at zero.
        if (sPicUrl != null) {
            _os.write(sPicUrl, 1);
        }
        _os.write(iPrivilegeId, 2);
        if (sMedalName != null) {
            _os.write(sMedalName, 3);
        }
        _os.write(iMedalGrade, 4);
        _os.write(lAnchorUdbId, 5);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags are read in the same ascending order they are written, and each number falls back
        // to its current value if its tag is missing.
        iTypeId = _is.read(iTypeId, 0, false);
        sPicUrl = _is.readString(1, false);
        iPrivilegeId = _is.read(iPrivilegeId, 2, false);
        sMedalName = _is.readString(3, false);
        iMedalGrade = _is.read(iMedalGrade, 4, false);
        lAnchorUdbId = _is.read(lAnchorUdbId, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iTypeId, "iTypeId");
        _ds.display(sPicUrl, "sPicUrl");
        _ds.display(iPrivilegeId, "iPrivilegeId");
        _ds.display(sMedalName, "sMedalName");
        _ds.display(iMedalGrade, "iMedalGrade");
        _ds.display(lAnchorUdbId, "lAnchorUdbId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserActivityPrivilege t = (UserActivityPrivilege) o;
        // Compares all six fields in tag order, so two entries are equal only when every number
        // and both strings match.
        return JceUtil.equals(iTypeId, t.iTypeId)
                && JceUtil.equals(sPicUrl, t.sPicUrl)
                && JceUtil.equals(iPrivilegeId, t.iPrivilegeId)
                && JceUtil.equals(sMedalName, t.sMedalName)
                && JceUtil.equals(iMedalGrade, t.iMedalGrade)
                && JceUtil.equals(lAnchorUdbId, t.lAnchorUdbId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iTypeId), JceUtil.hashCode(sPicUrl), JceUtil.hashCode(iPrivilegeId), JceUtil.hashCode(sMedalName), JceUtil.hashCode(iMedalGrade), JceUtil.hashCode(lAnchorUdbId)});
    }
}

/*
 * Carries three long ids and an int count as a JCE struct. They are written under tags 0 to 3 in
 * declaration order and read back from the same tags, and display lists all four by name.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class SetUserCampSupportReq extends JceStruct implements Cloneable {
    public long lAnchorId = 0;
    public long lCampId = 0;
    public long lUid = 0;
    public int iSupportNum = 0;

    public SetUserCampSupportReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lAnchorId, 0);
        _os.write(lCampId, 1);
        _os.write(lUid, 2);
        _os.write(iSupportNum, 3);
    }

    /**
     * The tag passed to each read must match the one writeTo uses for that field. With isRequire
     * false, a missing tag keeps the field's current value, which is 0 for a fresh instance.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.lAnchorId = _is.read(lAnchorId, 0, false);
        this.lCampId = _is.read(lCampId, 1, false);
        this.lUid = _is.read(lUid, 2, false);
        this.iSupportNum = _is.read(iSupportNum, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(lCampId, "lCampId");
        _ds.display(lUid, "lUid");
        _ds.display(iSupportNum, "iSupportNum");
    }
}

/*
 * Carries seven primitive fields (four ints, two booleans and a long) at JCE tags 0 through 6.
 * writeTo emits every field unconditionally, readFrom reads each one as optional in the same tag
 * order, and display lists them all by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class DailyActivityStarInfoRsp extends JceStruct implements Cloneable {
    public int iLevel = 0;
    public boolean bSuper = false;
    public boolean bReward = false;
    public int iLevelNeedExp = 0;
    public int iLevelCurExp = 0;
    public int iSuperLevel = 0;
    public long lUid = 0;

    public DailyActivityStarInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each field is bound to a fixed tag number. Renumbering or reusing a tag makes this class
        // disagree with data encoded under the old numbers.
        _os.write(iLevel, 0);
        _os.write(bSuper, 1);
        _os.write(bReward, 2);
        _os.write(iLevelNeedExp, 3);
        _os.write(iLevelCurExp, 4);
        _os.write(iSuperLevel, 5);
        _os.write(lUid, 6);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every read passes the field itself as the default, so fields missing from the input keep
        // their current values instead of being reset.
        this.iLevel = _is.read(iLevel, 0, false);
        this.bSuper = _is.read(bSuper, 1, false);
        this.bReward = _is.read(bReward, 2, false);
        this.iLevelNeedExp = _is.read(iLevelNeedExp, 3, false);
        this.iLevelCurExp = _is.read(iLevelCurExp, 4, false);
        this.iSuperLevel = _is.read(iSuperLevel, 5, false);
        this.lUid = _is.read(lUid, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iLevel, "iLevel");
        _ds.display(bSuper, "bSuper");
        _ds.display(bReward, "bReward");
        _ds.display(iLevelNeedExp, "iLevelNeedExp");
        _ds.display(iLevelCurExp, "iLevelCurExp");
        _ds.display(iSuperLevel, "iSuperLevel");
        _ds.display(lUid, "lUid");
    }
}

/*
 * One tab of an activity, holding an int id and two strings as JCE tags 0 to 2. readFrom mirrors
 * writeTo and display prints each field.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ActivityTabEntity extends JceStruct implements Cloneable {
    public int iTabId = 0;
    public String sUrl = "";
    public String sTabName = "";

    public ActivityTabEntity() {
    }

    /**
     * The id is always written. sUrl and sTabName are written only when non-null, so a null string
     * leaves its tag absent.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iTabId, 0);
        if (sUrl != null) {
            _os.write(sUrl, 1);
        }
        if (sTabName != null) {
            _os.write(sTabName, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iTabId = _is.read(iTabId, 0, false);
        this.sUrl = _is.readString(1, false);
        this.sTabName = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iTabId, "iTabId");
        _ds.display(sUrl, "sUrl");
        _ds.display(sTabName, "sTabName");
    }
}

/*
 * Holds a single name string at JCE tag 0. writeTo omits it when null, readFrom reads it back as
 * an optional field, and display prints it under its field name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class CountryCodeSimpleInfo extends JceStruct implements Cloneable {
    public String sName = "";

    public CountryCodeSimpleInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sName != null) {
            _os.write(sName, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sName = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sName, "sName");
    }
}

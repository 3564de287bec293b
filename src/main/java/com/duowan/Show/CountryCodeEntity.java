/*
 * Holds a single String, valueLang, which getValueLang exposes, writeTo writes to JCE tag 0 when
 * non-null, readFrom reads back from tag 0, and display prints.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class CountryCodeEntity extends JceStruct implements Cloneable {
    public String valueLang = "";

    public CountryCodeEntity() {
    }

    public String getValueLang() {
        return valueLang;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null valueLang writes no tag at all, so the reader sees the field as absent.
        if (valueLang != null) {
            _os.write(valueLang, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.valueLang = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(valueLang, "valueLang");
    }
}

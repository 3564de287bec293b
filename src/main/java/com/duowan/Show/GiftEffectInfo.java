/*
 * Struct pairing an int at tag 0 with a string at tag 1; the int is written unconditionally, the
 * string only when it is not null.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GiftEffectInfo extends JceStruct implements Cloneable {
    public int iEffectType = 0;
    public String sResource = "";

    public GiftEffectInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iEffectType, 0);
        if (sResource != null) {
            _os.write(sResource, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iEffectType = _is.read(iEffectType, 0, false);
        // Unlike the int read, this assigns readString's result even when tag 1 is absent, so the
        // "" initializer does not survive a decode.
        this.sResource = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iEffectType, "iEffectType");
        _ds.display(sResource, "sResource");
    }
}

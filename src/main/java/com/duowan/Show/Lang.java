/*
 * Jce pair of an int iLangId at tag 0 and a string sValue at tag 1. It is the element type of the
 * sTabLang list in LiveRoomTagRsp, whose readFrom builds a prototype Lang for decoding.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class Lang extends JceStruct implements Cloneable {
    public int iLangId = 0;
    public String sValue = "";

    public Lang() {
    }

    public int getILangId() {
        return iLangId;
    }

    public String getSValue() {
        return sValue;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iLangId, 0);
        // A null sValue drops tag 1 from the output, leaving only iLangId.
        if (sValue != null) {
            _os.write(sValue, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iLangId = _is.read(iLangId, 0, false);
        this.sValue = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iLangId, "iLangId");
        _ds.display(sValue, "sValue");
    }
}

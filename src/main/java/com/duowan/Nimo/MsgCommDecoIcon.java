/*
 * Record with a single string at tag 0. writeTo encodes it only when non-null, readFrom decodes it
 * as an optional tag, and display prints it.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MsgCommDecoIcon extends JceStruct implements Cloneable {
    public String sUrl = "";

    public MsgCommDecoIcon() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null value leaves tag 0 out of the output entirely.
        if (sUrl != null) {
            _os.write(sUrl, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sUrl = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sUrl, "sUrl");
    }
}

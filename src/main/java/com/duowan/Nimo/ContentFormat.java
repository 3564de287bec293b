/*
 * Tagged record of three ints at tags 0, 1 and 2. The three-argument constructor fills all of
 * them, and writeTo, readFrom and display walk them in the same order.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ContentFormat extends JceStruct implements Cloneable {
    public int iFontColor = 0;
    public int iFontSize = 0;
    public int iPopupStyle = 0;

    public ContentFormat() {
    }

    public ContentFormat(int iFontColor, int iFontSize, int iPopupStyle) {
        this.iFontColor = iFontColor;
        this.iFontSize = iFontSize;
        this.iPopupStyle = iPopupStyle;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // All three ints are always written, even when zero, since primitives have no null case.
        _os.write(iFontColor, 0);
        _os.write(iFontSize, 1);
        _os.write(iPopupStyle, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The false flag makes each tag optional; a missing tag leaves the field at the value it
        // held before the call.
        this.iFontColor = _is.read(iFontColor, 0, false);
        this.iFontSize = _is.read(iFontSize, 1, false);
        this.iPopupStyle = _is.read(iPopupStyle, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iFontColor, "iFontColor");
        _ds.display(iFontSize, "iFontSize");
        _ds.display(iPopupStyle, "iPopupStyle");
    }
}

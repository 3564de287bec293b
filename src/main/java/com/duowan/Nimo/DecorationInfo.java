/*
 * Tagged record of an int at tag 0 and a byte array at tag 1. This class neither builds nor parses
 * the contents of the array.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class DecorationInfo extends JceStruct implements Cloneable {
    public int iViewType = 0;
    public byte[] vData = null;

    public DecorationInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iViewType, 0);
        // The byte array is written only when non-null, so tag 1 can be absent.
        if (vData != null) {
            _os.write(vData, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Decoding uses writeTo's tag numbers, and both tags are optional because of the false
        // flag.
        this.iViewType = _is.read(iViewType, 0, false);
        this.vData = _is.read(vData, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iViewType, "iViewType");
        _ds.display(vData, "vData");
    }
}

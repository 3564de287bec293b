/*
 * Carries a long, a string and an int through Jce tags 0, 1 and 2. readFrom reads the same tags in
 * the same order, and display prints the three fields by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class NoticeCrossPkRequest extends JceStruct implements Cloneable {
    public long lCrossRoomId = 0;
    public String sPunishment = "";
    public int iTimeOut = 0;

    public NoticeCrossPkRequest() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lCrossRoomId, 0);
        // A null sPunishment leaves tag 1 out, while the two numbers are always written.
        if (sPunishment != null) {
            _os.write(sPunishment, 1);
        }
        _os.write(iTimeOut, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The reads are not required, so any of the three tags may be missing from the stream.
        this.lCrossRoomId = _is.read(lCrossRoomId, 0, false);
        this.sPunishment = _is.readString(1, false);
        this.iTimeOut = _is.read(iTimeOut, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lCrossRoomId, "lCrossRoomId");
        _ds.display(sPunishment, "sPunishment");
        _ds.display(iTimeOut, "iTimeOut");
    }
}

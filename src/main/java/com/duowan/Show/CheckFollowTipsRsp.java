/*
 * Holds three int values, bFollowIsNew, bMomentIsNew and iNewCount. writeTo sends them under tags
 * 0, 1 and 2, readFrom reads them back from the same tags, and display lists them by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class CheckFollowTipsRsp extends JceStruct implements Cloneable {
    /**
     * Declared int although named like a flag, so it is encoded as a JCE integer, not a boolean;
     * its type must match the peer's definition of tag 0.
     */
    public int bFollowIsNew = 0;
    public int bMomentIsNew = 0;
    public int iNewCount = 0;

    public CheckFollowTipsRsp() {
    }

    public CheckFollowTipsRsp(int bFollowIsNew, int bMomentIsNew, int iNewCount) {
        this.bFollowIsNew = bFollowIsNew;
        this.bMomentIsNew = bMomentIsNew;
        this.iNewCount = iNewCount;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(bFollowIsNew, 0);
        _os.write(bMomentIsNew, 1);
        _os.write(iNewCount, 2);
    }

    /**
     * Each read passes the current field value as the fallback, so a tag missing from the stream
     * leaves that field unchanged, which is 0 on a fresh object.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.bFollowIsNew = _is.read(bFollowIsNew, 0, false);
        this.bMomentIsNew = _is.read(bMomentIsNew, 1, false);
        this.iNewCount = _is.read(iNewCount, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(bFollowIsNew, "bFollowIsNew");
        _ds.display(bMomentIsNew, "bMomentIsNew");
        _ds.display(iNewCount, "iNewCount");
    }
}

/*
 * Response carrying a single int result at JCE tag 0, written by writeTo, read back by readFrom
 * and printed by display.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class AudioPkStopRsp extends JceStruct implements Cloneable {
    public int iRet = 0;

    public AudioPkStopRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // With isRequire false, a missing tag keeps iRet at its current value.
        this.iRet = _is.read(iRet, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRet, "iRet");
    }
}

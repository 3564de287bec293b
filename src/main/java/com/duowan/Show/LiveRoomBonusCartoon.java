/*
 * Jce struct holding two strings, sCartoonUrlMd5 at tag 0 and sCartoonUrl at tag 1. Each is
 * written only when non-null and read back with neither required.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LiveRoomBonusCartoon extends JceStruct implements Cloneable {
    public String sCartoonUrlMd5 = "";
    public String sCartoonUrl = "";

    public LiveRoomBonusCartoon() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each string has its own null check, so either one can be absent from the encoding while
        // the other is still written under its tag.
        if (sCartoonUrlMd5 != null) {
            _os.write(sCartoonUrlMd5, 0);
        }
        if (sCartoonUrl != null) {
            _os.write(sCartoonUrl, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sCartoonUrlMd5 = _is.readString(0, false);
        this.sCartoonUrl = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sCartoonUrlMd5, "sCartoonUrlMd5");
        _ds.display(sCartoonUrl, "sCartoonUrl");
    }
}

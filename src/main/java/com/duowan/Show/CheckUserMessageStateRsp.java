/*
 * Wraps one boolean, bIsForbid, which writeTo emits under tag 0, readFrom restores from tag 0, and
 * display prints.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class CheckUserMessageStateRsp extends JceStruct implements Cloneable {
    public boolean bIsForbid = false;

    public CheckUserMessageStateRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(bIsForbid, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // If tag 0 is absent the current value is kept, so a fresh instance reads as false.
        this.bIsForbid = _is.read(bIsForbid, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(bIsForbid, "bIsForbid");
    }
}

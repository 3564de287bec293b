/*
 * Response holding a single int, iDiceNum, under JCE tag 0. readFrom treats the tag as optional
 * and passes the current value, 0 on a fresh object, as its fallback, and display prints the value
 * by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetDiceNumRsp extends JceStruct implements Cloneable {
    public int iDiceNum = 0;

    public GetDiceNumRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iDiceNum, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iDiceNum = _is.read(iDiceNum, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iDiceNum, "iDiceNum");
    }
}

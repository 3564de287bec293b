/*
 * Response with one boolean at tag 0. readFrom passes the current value as the default, so a
 * message without tag 0 decodes as false on a new object.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetUserKickStatusRsp extends JceStruct implements Cloneable {
    public boolean bIsKicked = false;

    public GetUserKickStatusRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(bIsKicked, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.bIsKicked = _is.read(bIsKicked, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(bIsKicked, "bIsKicked");
    }
}

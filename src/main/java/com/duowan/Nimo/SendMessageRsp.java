/*
 * Holds three int fields and moves them through the JCE wire format. writeTo puts them out under
 * tags 0, 1 and 2, readFrom takes them back from the same tags, and display prints them by name.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class SendMessageRsp extends JceStruct implements Cloneable {
    public int iFreeBulletMsgCnt = 0;
    public int reason = 0;
    public int retTime = 0;

    public SendMessageRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iFreeBulletMsgCnt, 0);
        _os.write(reason, 1);
        _os.write(retTime, 2);
    }

    /**
     * Each read is optional and passes the field's current value as the default, so a missing tag
     * leaves that field unchanged.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.iFreeBulletMsgCnt = _is.read(iFreeBulletMsgCnt, 0, false);
        this.reason = _is.read(reason, 1, false);
        this.retTime = _is.read(retTime, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iFreeBulletMsgCnt, "iFreeBulletMsgCnt");
        _ds.display(reason, "reason");
        _ds.display(retTime, "retTime");
    }
}

/*
 * Record combining a list of MsgItem at tag 0 with iSessionType at tag 1. Each decoded list
 * element is a MsgItem that reads its own four tagged fields.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class MsgSession extends JceStruct implements Cloneable {
    /**
     * One-element template list of MsgItem, built on the first decode and shared by all instances.
     */
    static ArrayList<MsgItem> cache_vMsgItem;

    public ArrayList<MsgItem> vMsgItem = null;
    public int iSessionType = 0;

    public MsgSession() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vMsgItem != null) {
            _os.write(vMsgItem, 0);
        }
        // The int follows the optional list and is always written.
        _os.write(iSessionType, 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vMsgItem == null) {
            cache_vMsgItem = new ArrayList<MsgItem>();
            cache_vMsgItem.add(new MsgItem());
        }
        this.vMsgItem = (ArrayList<MsgItem>) _is.read(cache_vMsgItem, 0, false);
        this.iSessionType = _is.read(iSessionType, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vMsgItem, "vMsgItem");
        _ds.display(iSessionType, "iSessionType");
    }
}

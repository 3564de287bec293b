package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class IMMsgSession extends JceStruct implements Cloneable {
    static ArrayList<IMMsgItem> cache_vMsgItem;

    public ArrayList<IMMsgItem> vMsgItem = null;
    public long lId = 0;
    public int iRelation = 0;

    public IMMsgSession() {
    }

    public ArrayList<IMMsgItem> getVMsgItem() {
        return vMsgItem;
    }

    public long getLId() {
        return lId;
    }

    public int getIRelation() {
        return iRelation;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vMsgItem != null) {
            _os.write(vMsgItem, 0);
        }
        _os.write(lId, 1);
        _os.write(iRelation, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vMsgItem == null) {
            cache_vMsgItem = new ArrayList<IMMsgItem>();
            cache_vMsgItem.add(new IMMsgItem());
        }
        this.vMsgItem = (ArrayList<IMMsgItem>) _is.read(cache_vMsgItem, 0, false);
        this.lId = _is.read(lId, 1, false);
        this.iRelation = _is.read(iRelation, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vMsgItem, "vMsgItem");
        _ds.display(lId, "lId");
        _ds.display(iRelation, "iRelation");
    }
}

package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class IMMsgItem extends JceStruct implements Cloneable {
    public long lMsgId = 0;

    public IMMsgItem() {
    }

    public long getLMsgId() {
        return lMsgId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lMsgId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lMsgId = _is.read(lMsgId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lMsgId, "lMsgId");
    }
}

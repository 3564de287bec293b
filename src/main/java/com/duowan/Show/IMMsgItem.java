package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class IMMsgItem extends JceStruct implements Cloneable {
    public long lMsgId = 0;
    public int msgType = 0;
    public byte[] datas = null;
    public long sessionId = 0;
    public long rcvrUid = 0;
    public long sndrUid = 0;

    public IMMsgItem() {
    }

    public long getLMsgId() {
        return lMsgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public byte[] getDatas() {
        return datas;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getRcvrUid() {
        return rcvrUid;
    }

    public long getSndrUid() {
        return sndrUid;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lMsgId, 0);
        _os.write(msgType, 1);
        if (datas != null) {
            _os.write(datas, 2);
        }
        _os.write(sessionId, 3);
        _os.write(rcvrUid, 4);
        _os.write(sndrUid, 5);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lMsgId = _is.read(lMsgId, 0, false);
        this.msgType = _is.read(msgType, 1, false);
        this.datas = _is.read(datas, 2, false);
        this.sessionId = _is.read(sessionId, 3, false);
        this.rcvrUid = _is.read(rcvrUid, 4, false);
        this.sndrUid = _is.read(sndrUid, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lMsgId, "lMsgId");
        _ds.display(msgType, "msgType");
        _ds.display(datas, "datas");
        _ds.display(sessionId, "sessionId");
        _ds.display(rcvrUid, "rcvrUid");
        _ds.display(sndrUid, "sndrUid");
    }
}

/*
 * Carries one int live type as JCE tag 0; writeTo always emits it, and readFrom passes the current
 * value as the fallback, so an absent tag leaves it unchanged.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetRoomInfoRsp extends JceStruct implements Cloneable {
    public int iLiveType = 0;

    public GetRoomInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iLiveType, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iLiveType = _is.read(iLiveType, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iLiveType, "iLiveType");
    }
}

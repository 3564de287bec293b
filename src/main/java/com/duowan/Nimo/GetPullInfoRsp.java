package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetPullInfoRsp extends JceStruct implements Cloneable {
    public String sStreamInfo = "";

    public GetPullInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sStreamInfo != null) {
            _os.write(sStreamInfo, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sStreamInfo = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sStreamInfo, "sStreamInfo");
    }
}

package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetAudioPkRoomInfoRsp extends JceStruct implements Cloneable {
    public int iRedTeamCount = 0;
    public int iBlueTeamCount = 0;

    public GetAudioPkRoomInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRedTeamCount, 0);
        _os.write(iBlueTeamCount, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iRedTeamCount = _is.read(iRedTeamCount, 0, false);
        this.iBlueTeamCount = _is.read(iBlueTeamCount, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRedTeamCount, "iRedTeamCount");
        _ds.display(iBlueTeamCount, "iBlueTeamCount");
    }
}
